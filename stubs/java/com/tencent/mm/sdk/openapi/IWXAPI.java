// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.IWXAPI), written for this app. No WeChat
// app is on the device: sendReq sends nothing and returns false. A run plays WeChat's answer by starting
// the app's WXEntryActivity with these extras, which handleIntent reads:
//   "_wxapi_command_type" (int: 1 = auth, 2 = share), "_wxapi_baseresp_errcode" (int),
//   "_wxapi_sendauth_resp_token" (String, the auth code).
// Type 1 gives onResp a SendAuth.Resp (errCode, code); type 2 a plain BaseResp of type 2.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

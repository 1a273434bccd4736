/*
 * Receives WeChat's callbacks. The SDK object is created with the app id, and each incoming
 * intent, whether at creation or on re-delivery, goes to handleIntent, which calls back onReq or
 * onResp on this activity. onResp reads the shared current handler and the WeChat flag from the
 * Global application object and routes a successful answer to the screen waiting for it. The
 * activity finishes after every request, every response and every intent the SDK does not handle.
 */
package com.example.jczp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.jczp.jingcai.Bind_wechat;
import com.example.variable.Global;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's answers. By Global.getWenXinFlag(): 1 the login code to Login's handler (what 2),
 * 2 a finished share to Hongbao's handler (what 0), 3 the wallet code to Bind_wechat ("token").
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final int WECHAT_RESULT = 2;
    private static final int SHARE_WEIXIN_SUCCESS = 0;
    private IWXAPI WXapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        if (!WXapi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery before that delivery is
        // handled.
        setIntent(intent);
        if (!WXapi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Global app = (Global) getApplication();
        // The handler belongs to whichever screen registered it in Global and may be null, so the
        // login and share cases check it.
        Handler handler = app.getCurrent_handler();
        // Cancelled or failed answers send nothing and only close the activity.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            switch (app.getWenXinFlag()) {
                case 1:
                    // Only an authorization response carries a code; for the login flag the code
                    // travels as the message object.
                    if (resp instanceof SendAuth.Resp && handler != null) {
                        Message msg = new Message();
                        msg.what = WECHAT_RESULT;
                        msg.obj = ((SendAuth.Resp) resp).code;
                        handler.sendMessage(msg);
                    }
                    break;
                case 2:
                    if (handler != null) {
                        handler.sendEmptyMessage(SHARE_WEIXIN_SUCCESS);
                    }
                    break;
                case 3:
                    // This case needs no handler, because the code goes straight into the started
                    // screen's intent.
                    if (resp instanceof SendAuth.Resp) {
                        Intent intent = new Intent(this, Bind_wechat.class);
                        intent.putExtra("token", ((SendAuth.Resp) resp).code);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
        finish();
    }
}

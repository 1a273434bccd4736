// Stand-in for the QQ open SDK (com.tencent.connect.UserInfo), written for this app. No QQ service:
// getUserInfo answers onError.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "未安装QQ", null));
    }
}

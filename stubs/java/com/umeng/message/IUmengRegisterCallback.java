// Stand-in for the Umeng push SDK (com.umeng.message.IUmengRegisterCallback), written for this app.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorDesc);
}

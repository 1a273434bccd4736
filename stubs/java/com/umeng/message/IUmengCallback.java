// Stand-in for the Umeng push SDK (com.umeng.message.IUmengCallback), written for this app.
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String errorCode, String errorDesc);
}

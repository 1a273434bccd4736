// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.BaseReq), written for this app.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}

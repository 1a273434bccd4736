// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.SendAuth), written for this app.
package com.tencent.mm.sdk.openapi;

public class SendAuth {
    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}

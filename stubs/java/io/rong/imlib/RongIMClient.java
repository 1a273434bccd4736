// Stand-in for the RongCloud IM SDK (io.rong.imlib.RongIMClient), written for this app:
// only the connect callback and its error code, used through io.rong.imkit.RongIM.connect.
package io.rong.imlib;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }
}

// Stand-in for the RongCloud IM SDK (io.rong.imlib.model.Message), written for this app.
package io.rong.imlib.model;

public class Message {

    public enum MessageDirection {
        SEND, RECEIVE
    }
}

// Stand-in for the RongCloud IMKit SDK (io.rong.imkit.model.UIMessage), written for this app:
// a shown message, here only its direction.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UIMessage {
    private Message.MessageDirection messageDirection;

    public UIMessage(Message.MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public Message.MessageDirection getMessageDirection() {
        return messageDirection;
    }

    @Override
    public String toString() {
        return "UIMessage{messageDirection=" + messageDirection + "}";
    }
}

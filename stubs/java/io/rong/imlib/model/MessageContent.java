// Stand-in for the RongCloud IM SDK (io.rong.imlib.model.MessageContent), written for this app.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    public MessageContent() {
    }

    public abstract byte[] encode();
}

// Stand-in for Autobahn Android (de.tavendo.autobahn) written for this app: the events of a connection,
// delivered on the main thread.
package de.tavendo.autobahn;

public class WebSocketHandler {

    public void onOpen() {
    }

    public void onTextMessage(String payload) {
    }

    public void onClose(int code, String reason) {
    }
}

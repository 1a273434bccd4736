// Stand-in for Autobahn Android (de.tavendo.autobahn) written for this app: a failed connect.
package de.tavendo.autobahn;

public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }
}

// Stand-in for Autobahn Android (de.tavendo.autobahn) written for this app: hands on to Java-WebSocket's client
// (Draft_10) and passes its events to the WebSocketHandler on the main thread.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_10;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

public class WebSocketConnection {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebSocketClient client;

    public void connect(String wsUri, final WebSocketHandler wsHandler) throws WebSocketException {
        if (isConnected()) {
            throw new WebSocketException("already connected");
        }
        URI uri;
        try {
            uri = new URI(wsUri);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid WebSockets URI");
        }
        if (!"ws".equals(uri.getScheme()) || uri.getHost() == null) {
            throw new WebSocketException("unsupported WebSockets URI " + wsUri);
        }
        client = new WebSocketClient(uri, new Draft_10()) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wsHandler.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(final String message) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wsHandler.onTextMessage(message);
                    }
                });
            }

            @Override
            public void onClose(final int code, final String reason, boolean remote) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // code is Java-WebSocket's close code, not one of Autobahn's own close
                        // constants, so tests against those constants do not match here.
                        wsHandler.onClose(code, reason);
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        };
        client.connect();
    }

    public boolean isConnected() {
        return client != null && client.getConnection() != null && client.getConnection().isOpen();
    }

    public void sendTextMessage(String payload) {
        if (isConnected()) {
            client.send(payload);
        }
    }

    public void disconnect() {
        if (client != null) {
            client.close();
            client = null;
        }
    }
}

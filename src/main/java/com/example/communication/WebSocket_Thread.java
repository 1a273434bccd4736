/*
 * Opens a WebSocket to a fixed URL as soon as it is constructed, using the Autobahn client, and
 * passes every text frame to the current Handler as a Message with what -1 and the text as obj.
 * sethandler swaps the receiver, and sendsocket_Message writes only while connected. init() builds
 * a second client based on Java-WebSocket on its own thread, and its callbacks only log. onDestroy
 * interrupts this thread and disconnects.
 */
package com.example.communication;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.variable.Global;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_10;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocket_Thread extends Thread{
	private WebSocketClient socketClient;
	private Global app;
    private WebSocketConnection mConnect = new WebSocketConnection();
    private static String TAG = "ZT_recruitemnt";
    private static final String wsurl = "ws://192.168.1.6:8091/app/ws/1";
    private String websocket_url = "ws://192.168.1.6:8091/app/ws/1";
    private Handler handler;

    
    
    
	/**
	 * The handler is stored before connect() runs, because frames can arrive once the connection
	 * opens.
	 */
	public WebSocket_Thread(Handler handler) {
		Log.v(TAG, "WebSocket_Thread start");
		this.handler = handler;
		connect();
	}
	/**
	 * onTextMessage reads this field at each frame, so later frames go to the new handler.
	 */
	public void sethandler(Handler handler){
		this.handler = handler;
	}
	private void init() {
	    //init config
	    new Thread(new Runnable() {
	        public void run() {
	        	
	            try
	            {

	            	// Draft_10 selects the hybi-10 handshake; this client's callbacks only log and
	            	// never reach the handler.
	            	socketClient = new WebSocketClient(new URI(websocket_url), new Draft_10()) {
	            	    @Override
	            	    public void onOpen(ServerHandshake serverHandshake) {
	            	        Log.d(TAG, "\u6253\u5f00\u901a\u9053" + serverHandshake.getHttpStatus());
	            	    }

	            	    @Override
	            	    public void onMessage(String s) {
	            	        Log.d(TAG, "\u63a5\u6536\u6d88\u606f" + s);
	            	    }

	            	    @Override
	            	    public void onClose(int i, String s, boolean b) {
	            	        Log.d(TAG, "\u901a\u9053\u5173\u95ed");
	            	    }

	            	    @Override
	            	    public void onError(Exception e) {
	            	        Log.d(TAG, "\u94fe\u63a5\u9519\u8bef");
	            	    }
	            	};
	            	socketClient.connect();	            	
	            } catch (URISyntaxException e)
	            {
	                e.printStackTrace();
	            }
	        }
	    }).start();
	}
	
	private void connect() {
		    Log.i(TAG, "ws connect....");
		    try {
		        // Failures are only printed and nothing reconnects; onClose only logs, so after a
		        // drop no more frames reach the handler.
		        mConnect.connect(wsurl, new WebSocketHandler() {

		            @Override
		            public void onOpen() {
		                Log.i(TAG, "Status:Connect to " + wsurl);
		            }

		            @Override
		            public void onTextMessage(String payload) {
		                Log.i(TAG, payload);
		        		Message msg = new Message();
		        		msg.what =  -1; //-1 marks a websocket message
						msg.obj = payload ;
						// Throws if handler is null, since it is used here without a check.
						handler.sendMessage(msg);
		            }

		            @Override
		            public void onClose(int code, String reason) {
		                Log.i(TAG, "Connection lost..");
		            }
		        });
		    } catch (WebSocketException e) {
		    	e.printStackTrace();
		        
		    }
	}
	
    private void sendUsername() {
    }
    private void sendsocket_Message(String message) {
        // While disconnected, messages are dropped after logging and are never queued.
        if (mConnect.isConnected()) {
            mConnect.sendTextMessage(message);
        }else {
        	Log.i(TAG, "no connection!!");
        }
    }
    
    protected void onDestroy() {
        super.interrupt();
        mConnect.disconnect();
    }
}

/*
 * Runs HTTP POST requests on new background threads and reports each result to the caller's
 * Handler as a Message whose what is the caller's msg_flag and whose obj is the response body or a
 * fixed error text. Every method builds a fresh DefaultHttpClient with 5-second connect and read
 * timeouts, and a non-200 status or any exception yields that same error text. post_thread and
 * post_info also parse the body as JSON and call Global.init() when its "code" field is "999".
 * post_info adds the login token from Global to the caller's map and sends the map as URL-encoded
 * JSON, and post_thread_1000 delivers its result one second late.
 */
package com.example.communication;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.function.JsonUtil;
import com.example.variable.Global;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/* network requests on worker threads */
public class Http_Thread {

	/**
	 * Receives every result Message; sendMessage queues to this Handler's own looper, so results
	 * reach callers on that thread rather than on the worker thread.
	 */
	public Handler mHandler;
	private Thread http_thread;
	/**
	 * Global singleton that supplies the login token for post_info and whose init() runs when a
	 * reply carries code "999".
	 */
	public Global app;
    private String client_result_String; //response text, or the network error text
    private static String TAG = "ZT_recruitemnt";
    /**
     * Used as the value of a Content-Type header passed to setContentEncoding, while each entity's
     * own content type is set to CONTENT_TYPE_TEXT_PLAIN.
     */
    private static final String APPLICATION_JSON = "application/json"; 
	private static final String CONTENT_TYPE_TEXT_PLAIN = "text/plain"; 
	private static final int TOKEN_ERROR = 2457;
    
    /**
     * The handler must be non-null, because every worker thread calls sendMessage on it without a
     * check.
     */
    public Http_Thread(Handler mHandler) {
		super();
		this.mHandler = mHandler;
		app = Global.getInstance();
	}

	/**
	 * Posts an empty UTF-8 form body and forwards the raw reply unparsed; returns at once, and the
	 * result arrives later through mHandler.
	 */
	public void Http_thread(final String api_url,final int msg_flag) {
    	http_thread = new Thread()     	
    	{
    		public void run() {
    			// A local result per request thread, so concurrent requests never overwrite one
    			// another's text.
    			String client_result_String = null;
    			
    			Log.v(TAG, "Http_thread,url ==" + api_url);
    			try {
    			HttpPost request = new HttpPost(api_url);  //http post request
        		DefaultHttpClient httpclient = new DefaultHttpClient();

        		// Both limits are 5000 ms, one for opening the connection and one for waiting on
        		// reads; hitting either throws and lands in the catch below.
        		httpclient.getParams().setParameter(
        		        CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        		 httpclient.getParams().setParameter(
        		    CoreConnectionPNames.SO_TIMEOUT, 5000);
        		 
        		 // An empty list gives an empty form body, but the request is still sent as a
        		 // POST.
        		 List<NameValuePair> params = new ArrayList<NameValuePair>(); 
        		 request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        		 
	        	HttpResponse response = httpclient.execute(request);//server response
	    		// Only status 200 counts as success; any other code, such as 201 or 404, is
	    		// replaced by the error text even though the server answered.
	    		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 			 {
	    			// Without a charset argument, HttpClient uses the charset the response
	    			// declares, or ISO-8859-1 when it declares none.
	    			client_result_String = EntityUtils.toString(response.getEntity());

	        	}else {
	        		client_result_String = "\u7f51\u7edc\u4e0d\u7ed9\u529b";
	        	}    			
	    		} catch (Exception e) {
	    			// Timeouts, unknown hosts and bad URLs all collapse into the same text, so the
	    			// caller cannot tell them apart.
	    			client_result_String = "\u7f51\u7edc\u4e0d\u7ed9\u529b";
	    		}
	    		
	    		Message msg = new Message();
	    		// Tagging with msg_flag lets one Handler tell apart replies to several requests
	    		// running at the same time.
	    		msg.what =  msg_flag;
				msg.obj = client_result_String ;
				mHandler.sendMessage(msg);
	    		
    			super.run();
    		}
    	};
    	
    	// The field now points at this newest thread, replacing any earlier one; earlier threads
    	// still run to the end.
    	http_thread.start();
    }
	
	/**
	 * Sends info as a URL-encoded body, then inspects the reply as JSON before forwarding it.
	 */
	public void post_thread(final String api_url,final int msg_flag,final String info) {
    	http_thread = new Thread()     	
    	{
    		public void run() {
    			String client_result_String = null;
    			
    			Log.v(TAG, "post_thread,url ==" + api_url);
    			try {
    			HttpPost request = new HttpPost(api_url);  //http post request
        		DefaultHttpClient httpclient = new DefaultHttpClient();

        		httpclient.getParams().setParameter(
        		        CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        		 httpclient.getParams().setParameter(
        		    CoreConnectionPNames.SO_TIMEOUT, 5000);
        		 
        		 // For example {"a":1} becomes %7B%22a%22%3A1%7D and spaces become +, so the
        		 // server must URL-decode the body; a null info throws here and yields the error
        		 // text.
        		 String info_utf_8 = URLEncoder.encode(info,"UTF-8");
        		 
        		 // The encoded text is pure ASCII, so the default charset of StringEntity cannot
        		 // alter it.
        		 StringEntity entity = new StringEntity(info_utf_8);  
        		 entity.setContentType(CONTENT_TYPE_TEXT_PLAIN);  
        		 entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, APPLICATION_JSON));  
        		 request.setEntity(entity);  
        		 
	        	HttpResponse response = httpclient.execute(request);//server response
	    		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 			 {
	    			client_result_String = EntityUtils.toString(response.getEntity());

	        	}else {
	        		client_result_String = "\u7f51\u7edc\u4e0d\u7ed9\u529b";
	        	}    			
	    		} catch (Exception e) {
	    			client_result_String = "\u7f51\u7edc\u4e0d\u7ed9\u529b";
	    		}
					// Error replies skip parsing and go straight to the handler; the variable is
					// never null here because every path above assigns it.
					if (client_result_String.equals("\u7f51\u7edc\u4e0d\u7ed9\u529b")) {
						Message msg = new Message();
				    	 msg.what =  msg_flag;
						 msg.obj = client_result_String ;
						 mHandler.sendMessage(msg);
					return;
					}
	    		try {
					JSONTokener jsonTokener_single = new JSONTokener(client_result_String);
			        //search for the root object
					 org.json.JSONObject jsonObject1 = (org.json.JSONObject)jsonTokener_single.nextValue();
					// getString throws JSONException when "code" is absent, which sends the body
					// down the first catch branch.
					if (jsonObject1.getString("code").equals("999")) {
						// The reply is still forwarded below after init() runs.
						app.init();
					}
					
					Log.v(TAG, "client_result_String ==" +client_result_String);
					 Message msg = new Message();
			    	 msg.what =  msg_flag;
					 msg.obj = client_result_String ;
					 mHandler.sendMessage(msg);
					
				} catch (JSONException e) {
					Log.v(TAG, "ex = "+e.toString());
					Message msg = new Message();
			    	 msg.what =  msg_flag;
					 msg.obj = client_result_String ;
					 mHandler.sendMessage(msg);
				} catch (ClassCastException e) {
					Message msg = new Message();
			    	 msg.what =  msg_flag;
					 msg.obj = "\u7f51\u7edc\u4e0d\u7ed9\u529b" ;
					 mHandler.sendMessage(msg);
				}
    			super.run();
    		}
    	};
    	
    	http_thread.start();
    }
	
	/**
	 * Like post_thread, but builds the body from map and adds the login token; the caller's map is
	 * changed on the worker thread.
	 */
	public void post_info(final String api_url,final int msg_flag,final Map<String, Object> map) {
    	http_thread = new Thread()     	
    	{
    		public void run() {
    			String client_result_String = null;
    			
    			Log.v(TAG, "post_thread,url ==" + api_url);
    			try {
    			HttpPost request = new HttpPost(api_url);  //http post request
        		DefaultHttpClient httpclient = new DefaultHttpClient();

        		httpclient.getParams().setParameter(
        		        CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        		 httpclient.getParams().setParameter(
        		    CoreConnectionPNames.SO_TIMEOUT, 5000);
        		 
        		   // Overwrites any existing "login_token" key; the map must be mutable, or the
        		   // put throws and the error text is sent.
        		   map.put("login_token", app.getToken());
        			Log.v(TAG, "json = "+ JsonUtil.ObjectToJson(map));
        		 
        		 // The same JSON that was just logged is URL-encoded exactly as post_thread
        		 // encodes info.
        		 String info_utf_8 = URLEncoder.encode(JsonUtil.ObjectToJson(map),"UTF-8");
        		 
        		 StringEntity entity = new StringEntity(info_utf_8);  
        		 entity.setContentType(CONTENT_TYPE_TEXT_PLAIN);  
        		 entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, APPLICATION_JSON));  
        		 request.setEntity(entity);  
        		 
	        	HttpResponse response = httpclient.execute(request);//server response
	    		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 			 {
	    			client_result_String = EntityUtils.toString(response.getEntity());

	        	}else {
	        		client_result_String = "\u7f51\u7edc\u4e0d\u7ed9\u529b";
	        	}    			
	    		} catch (Exception e) {
	    			client_result_String = "\u7f51\u7edc\u4e0d\u7ed9\u529b";
	    		}
	    		
					// Unlike post_thread, the result is logged before the error check, so failures
					// are logged too.
					Log.v(TAG, "client_result_String ==" +client_result_String);
					if (client_result_String.equals("\u7f51\u7edc\u4e0d\u7ed9\u529b")) {
						Message msg = new Message();
				    	 msg.what =  msg_flag;
						 msg.obj = client_result_String ;
						 mHandler.sendMessage(msg);
					return;
					}
	    		try {
					JSONTokener jsonTokener_single = new JSONTokener(client_result_String);
			        //search for the root object
					 org.json.JSONObject jsonObject1 = (org.json.JSONObject)jsonTokener_single.nextValue();
					 
					if (jsonObject1.getString("code").equals("999")) {
						app.init();
					}
					
					  Message msg = new Message();
			    	 msg.what =  msg_flag;
					 msg.obj = client_result_String ;
					 mHandler.sendMessage(msg);
					
				} catch (JSONException e) {
					Log.v(TAG, "ex = "+e.toString());
					Message msg = new Message();
			    	 msg.what =  msg_flag;
					 msg.obj = client_result_String ;
					 mHandler.sendMessage(msg);
				} catch (ClassCastException e) {
					Message msg = new Message();
			    	 msg.what =  msg_flag;
					 msg.obj = "\u7f51\u7edc\u4e0d\u7ed9\u529b" ;
					 mHandler.sendMessage(msg);
				}
    			super.run();
    		}
    	};
    	
    	http_thread.start();
    }
	
	/**
	 * Same request as post_thread, but with no JSON inspection and no code "999" handling.
	 */
	public void post_thread_1000(final String api_url,final int msg_flag,final String info) {
    	http_thread = new Thread()     	
    	{
    		public void run() {
    			String client_result_String = null;
    			
    			Log.v(TAG, "post_thread,url ==" + api_url);
    			try {
    			HttpPost request = new HttpPost(api_url);  //http post request
        		DefaultHttpClient httpclient = new DefaultHttpClient();

        		httpclient.getParams().setParameter(
        		        CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        		 httpclient.getParams().setParameter(
        		    CoreConnectionPNames.SO_TIMEOUT, 5000);
        		 
        		 String info_utf_8 = URLEncoder.encode(info,"UTF-8");
        		 
        		 StringEntity entity = new StringEntity(info_utf_8);  
        		 entity.setContentType(CONTENT_TYPE_TEXT_PLAIN);  
        		 entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, APPLICATION_JSON));  
        		 request.setEntity(entity);  
        		 
	        	HttpResponse response = httpclient.execute(request);//server response
	    		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 			 {
	    			client_result_String = EntityUtils.toString(response.getEntity());

	        	}else {
	        		client_result_String = "\u7f51\u7edc\u4e0d\u7ed9\u529b";
	        	}    			
	    		} catch (Exception e) {
	    			client_result_String = "\u7f51\u7edc\u4e0d\u7ed9\u529b";
	    		}
					
					Log.v(TAG, "client_result_String ==" +client_result_String);
					 Message msg = new Message();
			    	 msg.what =  msg_flag;
					 msg.obj = client_result_String ;
					 // The message sits in the queue for 1000 ms, counted from when this line
					 // runs, after the response has arrived.
					 mHandler.sendMessageDelayed(msg, 1000);
					
				
    			super.run();
    		}
    	};
    	
    	http_thread.start();
	}
	
	/**
	 * Same as Http_thread except that it writes no log and always decodes the reply as UTF-8.
	 */
	public void post_wechat_info(final String api_url,final int msg_flag) {
    	http_thread = new Thread()     	
    	{
    		public void run() {
    			String client_result_String = null;
    				
    				
    			try {
    			HttpPost request = new HttpPost(api_url);  //http post request
        		DefaultHttpClient httpclient = new DefaultHttpClient();

        		httpclient.getParams().setParameter(
        		        CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        		 httpclient.getParams().setParameter(
        		    CoreConnectionPNames.SO_TIMEOUT, 5000);
        		 
        		 List<NameValuePair> params = new ArrayList<NameValuePair>();
        		 request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        		 
	        	HttpResponse response = httpclient.execute(request);//server response
	    		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 			 {
	    			// The "UTF-8" argument applies only when the response declares no charset of
	    			// its own.
	    			client_result_String = EntityUtils.toString(response.getEntity(),"UTF-8");

	        	}else {
	        		client_result_String = "\u7f51\u7edc\u4e0d\u7ed9\u529b";
	        	}    			
	    		} catch (Exception e) {
	    			client_result_String = "\u7f51\u7edc\u4e0d\u7ed9\u529b";
	    		}
					
					Message msg = new Message();
			    	 msg.what =  msg_flag;
					 msg.obj = client_result_String ;
					 mHandler.sendMessage(msg);
					
				
    			super.run();
    		}
    	};
    	
    	http_thread.start();
	}
	

	

}

/*
 * Splash screen: when a login token is saved, it posts a user-info request and copies the returned
 * profile into the Global application object, then picks the next screen after two seconds. The
 * reply handler and the delayed runnable both run on the main thread and share the code field and
 * the application state. So the route depends on whether the reply was handled within those two
 * seconds. A saved version_code that differs from the installed versionCode sends the user to
 * Welcome, whatever the login state.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.communication.Http_Thread;
import com.example.jczp.complete_data.Complete_base_info;
import com.example.variable.Global;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Start extends Activity
{
	private static String TAG = "ZT_recruitemnt";
	
	private Http_Thread http_thread = null;
	private String basic_inf_url;
	private Global app = null;
	private static final int BASIC_INFO_RESULT        = 0;
	private static final int RONG_YUN_RESULT          = 1;
	
	private SharedPreferences sp =null;
	private String token = null;
	
	/**
	 * A message with this code resets the application state through app.init() instead of parsing
	 * a reply.
	 */
	private static final int TOKEN_ERROR = 2457;
	
	/**
	 * Stays "" until a reply is parsed; the routing check treats "" like any code other than "0".
	 */
	private String code = "";
	
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() 
	{	
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);			
			
			// A reply whose text equals this poor-network message is dropped, so code and the
			// profile stay as they were.
			if(msg.obj!=null&&msg.obj.toString().equals("网络不给力"))
			{
				return;
			}
			
			switch (msg.what) 
			{					
				case BASIC_INFO_RESULT:
					JSONObject result_data_json = null;
					String result = msg.obj.toString();	
					String s_code = "";
		
					try 
					{
						JSONTokener jsonParser = new JSONTokener(result);
						result_data_json = (JSONObject) jsonParser.nextValue();	
						// The code is stored before userInfo is read, so a reply without userInfo
						// still records its code while the JSONException skips the profile copy.
						s_code = result_data_json.getString("code");
						code = result_data_json.getString("code");						
						JSONObject d_data = (JSONObject)result_data_json.get("userInfo");
						// Profile fields are copied only for code "0"; has_hongbao is read from
						// the top-level object, not from userInfo.
						if(s_code.equals("0"))
						{
							app.setUser_city(d_data.getString("live_city"));
							app.setUser_phone(d_data.getString("phone"));
							app.setUser_sex(d_data.getString("sex"));
							app.setUser_nickname(d_data.getString("nickname"));
							app.setUser_id(d_data.getString("id"));
							app.setUser_name(d_data.getString("real_name"));
							app.setUser_ID_card(d_data.getString("ID_card"));
							app.setUser_head_image_path(d_data.getString("head_image_path"));
							app.setRuzhihongbao(result_data_json.getString("has_hongbao"));
							app.setLongitude(d_data.getString("longitude"));
							app.setLatitude(d_data.getString("latitude"));								
						}
						
						Log.v(TAG, "device_token =="+app.getdevice_token());

						
						
					} catch (JSONException ex) 
					{
						Log.v(TAG, "ex = " + ex.toString());
					}
					break;	
					
					
					case TOKEN_ERROR:
						app.init();
						break;

				default:
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_interface);
		
		app = (Global)getApplication();		
		sp = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		// An empty token means no user-info request is sent, so code stays "" and routing reaches
		// ZT_host or Welcome.
		token = sp.getString("login_token", "");
		String rc_token = sp.getString("rc_token", "");		
		
		if(!token.equals(""))
		{
			app.setToken(token);
			app.setRc_token(rc_token);			
			basic_inf_url = getString(R.string.IP_address) + "/app/rest/api/getUserInfo";			
			http_thread = new Http_Thread(handler);
			HashMap<String, Object> params_basic_info = new HashMap<String, Object>();				
			http_thread.post_info(basic_inf_url, BASIC_INFO_RESULT, params_basic_info);
		}
		
		// This Handler is created on the main thread, so the runnable runs there after 2000 ms,
		// after any reply messages already handled.
		new Handler().postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				PackageInfo pi = null;
	            try 
	            {
	            	pi = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) 
				{					
					e.printStackTrace();
				}
	            
	            // version_code defaults to "0" and is compared as text with versionCode, so with
	            // nothing stored, e.g. installed versionCode 5 gives "0" vs "5" and leads to
	            // Welcome.
	            if((sp.getString("version_code", "0")).equals(pi.versionCode + ""))
	            {
	            	// Order of checks: a known real name, no saved login token, or a code other than
	            	// "0" (no reply yet, a failed request, or "999") all lead to ZT_host. Only a reply
	            	// with code "0" and no real name leads to Complete_base_info.
	            	if((app.getUser_name()!=null&&!app.getUser_name().equals("")) || token.equals("")||!code.equals("0"))
					{
	            		Intent mainIntent = new Intent(Start.this, ZT_host.class);
						Start.this.startActivity(mainIntent);
						Start.this.finish();
					}else
					{
						Intent mainIntent = new Intent(Start.this, Complete_base_info.class);
						Start.this.startActivity(mainIntent);
						Start.this.finish();
					}
	            	
	            }else
	            {
	            	Intent mainIntent = new Intent(Start.this, Welcome.class);
					Start.this.startActivity(mainIntent);
					Start.this.finish();
	            }		
			}
			}, 2000);
	}
}

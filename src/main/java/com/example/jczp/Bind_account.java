/*
 * Links a QQ or WeChat login to an existing phone account, then loads the user's profile and opens
 * ZT_host. The bind button posts account, password and the third-party id as JSON. On code 0,
 * handler stores the returned login_token in the userinfo preferences and in Global, then posts
 * the profile request. The profile reply fills Global and sets the push alias. The profile request
 * is only sent after the token has been saved.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.example.function.JsonUtil;
import com.example.variable.Global;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UTrack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Bind_account extends Activity implements View.OnClickListener{
	private static String TAG = "ZT_recruitemnt";
	private Button back_button, bind_button;
	private EditText phone_edit, password_edit;
	private ImageView password_image;
	/**
	 * 0 means the password is masked and 1 means it is shown; password_image toggles it.
	 */
	private int password_flag = 0;
	
	//绑定地址
	private String bind_url, basic_info_url;
	private Http_Thread http_thread;
	
	private SharedPreferences sp;
	
	private static final int BIND_URL_RESULT = 0;
	private static final int BASIC_INFO_RESULT = 5;
	
	//网络返回结果处理
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// A reply matching the fixed failure string shows a toast and is otherwise ignored.
			if(msg.obj != null && msg.obj.toString().equals("网络不给力")){
				Toast.makeText(Bind_account.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
				return;
			}
			switch(msg.what){
			case BIND_URL_RESULT:
				try {
					JSONObject jsonObject = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
					// Code 0 continues the login and code 1 shows the server's errInfo. Any other
					// code is ignored without a message.
					if(jsonObject.getString("code").equals("0")){
						
                      
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("login_token", jsonObject.getString("login_token"));
                        // The token goes both to Global for this run and to the userinfo
                        // preferences. commit writes the preferences synchronously.
                        app.setToken( jsonObject.getString("login_token"));
                        editor.commit();
                        
                      //友盟用户统计
                        if(getIntent().getStringExtra("login_type").equals("1")){
                        	MobclickAgent.onProfileSignIn("QQ登录",jsonObject.getString("user_id"));
                        }else{
                        	MobclickAgent.onProfileSignIn("微信登录", jsonObject.getString("user_id"));
                        }
                        
                        
                        
                        Map<String, Object> map = new HashMap<String, Object>();     
                        http_thread.post_info(basic_info_url,BASIC_INFO_RESULT, map);
						
					}else if(jsonObject.getString("code").equals("1")){
						Toast.makeText(Bind_account.this, jsonObject.getString("errInfo"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Log.v(TAG, "ex = " + e.toString());
				}
				
				break;
			case BASIC_INFO_RESULT:
				try {
					JSONObject jsonObject = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
					String code = jsonObject.getString("code");
					// userInfo is read before the code is checked, so a reply without it throws
					// and is only logged, and the screen stays open.
					JSONObject user = (JSONObject) jsonObject.get("userInfo");
					if(code.equals("0")){
						app.setUser_city(user.getString("live_city"));
						app.setUser_phone(user.getString("phone"));
						app.setUser_sex(user.getString("sex"));
						app.setUser_nickname(user.getString("nickname"));
						app.setUser_id(user.getString("id"));
						app.setUser_name(user.getString("real_name"));
						app.setUser_head_image_path(user.getString("head_image_path"));
						
						// The push alias is the user id just stored in Global. The callback only
						// logs, whatever isSuccess is.
						app.getmPushAgent().setAlias(app.getUser_id(), "ALIASTYPE_USERID", new UTrack.ICallBack() {
							@Override
							public void onMessage(boolean isSuccess, String message) {
								Log.v(TAG, "success");
							}
						});  
						
						Intent user_intent = new Intent();
		                user_intent.setClass(Bind_account.this, ZT_host.class);
		                startActivity(user_intent); 
		                
		                // Finishing leaves ZT_host in place of this screen.
		                Bind_account.this.finish();	
					}
				} catch (JSONException e) {
					Log.v(TAG, "ex = " + e.toString());
				}
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Assigned in onCreate. handler only reads it when replies arrive, which happens after
	 * onCreate returns.
	 */
	private Global app;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_account_interface);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    Window window = getWindow();
		    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		app = (Global) getApplication();
		bind_url = getString(R.string.IP_address) + "/app/rest/api/binding_qq_account/";
		basic_info_url = getString(R.string.IP_address) + "/app/rest/api/getUserInfo";

		sp =getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		
		http_thread = new Http_Thread(handler);
		
		
		
		back_button = (Button) findViewById(R.id.back_button);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		password_image = (ImageView)findViewById(R.id.password_image);
		bind_button = (Button) findViewById(R.id.bind_button);
		
		
		back_button.setOnClickListener(Bind_account.this);
		password_image.setOnClickListener(Bind_account.this);
		bind_button.setOnClickListener(Bind_account.this);
		
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_button:
			
			onBackPressed();
			
			break;
		case R.id.password_image:
			
			// Example: the first tap sets flag 1 and plain text input, so the password is visible.
			// The second tap restores the password variation and flag 0.
			if(password_flag == 0){
	    		   password_flag = 1;
	    		   password_image.setImageResource(R.drawable.password_2);
	    		   password_edit.setInputType(InputType.TYPE_CLASS_TEXT);
	    	   }else{
	    		   password_flag = 0;
	    		   password_image.setImageResource(R.drawable.password_1);
	    		   password_edit.setInputType(
	    				     InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
	    	   }
			
			break;
		case R.id.bind_button:

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("account", phone_edit.getText().toString());
			map.put("password", password_edit.getText().toString());
			// flag "1" marks QQ and "2" marks WeChat. Any login_type other than "1" is sent as
			// WeChat.
			if(getIntent().getStringExtra("login_type").equals("1")){
				map.put("qq_id", getIntent().getStringExtra("qq_id"));
				map.put("flag", "1");
			}else{
				map.put("wechat_id", getIntent().getStringExtra("wechat_id"));
				map.put("flag", "2");
			}
			// Fields are sent as typed, with no local check, so empty fields are posted too. This
			// request goes through post_thread with a JSON string built by JsonUtil.
			http_thread.post_thread(bind_url, BIND_URL_RESULT, JsonUtil.ObjectToJson(map));
			
			
			
			
			break;
			
		default:
			break;
		}
		
	}

	
	@Override
	public void onBackPressed() {
		
		Intent intent = new Intent();
        // Back returns to Bind rather than to the previous screen, with the id Bind needs.
        intent.setClass(Bind_account.this, Bind.class);
        // All extras are copied, login_type included, since Bind reads it when its buttons are
        // pressed.
        intent.putExtras(getIntent());
        startActivity(intent); 
        
        Bind_account.this.finish();	
		
	}
	
	//点击空白区域关闭键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Touches that no child view consumes hide the keyboard on ACTION_DOWN. The event still
		// goes on to default handling.
		InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			
			if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
				
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
			}
		
		}
		return super.onTouchEvent(event);

	}
	
}

/*
 * Runs the phone-number registration screen: the code button asks the server for an SMS code and
 * starts a 60-second countdown thread, and the register button posts the phone, password and both
 * codes. Server replies and countdown ticks all come back through one handler and are told apart
 * by the what codes below. A successful registration stores the login token and user id, then asks
 * for the user profile, and only the profile reply closes the screen. service_verifycode and
 * verification_code_button_time are shared between the click code, the handler and the countdown
 * thread.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.complete_data.Complete_base_info;
import com.example.util.All_util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Register extends BaseActivity implements View.OnClickListener {

    private static String TAG = "ZT_recruitemnt";
    /**
     * Codes 3 to 5 are passed to post_info and tag the register, code-request and profile replies
     * when they reach handleMessage.
     */
    private static final int REGISTER_URL_RESULT = 3;
    private static final int VERIFYCODE_URL_RESULT = 4;
    private static final int BASIC_INFO_RESULT=5;
    /**
     * Codes 0 to 2 are countdown stages posted by start_countdown: disable the button, show a
     * tick, re-enable it.
     */
    private static final int VERIFICATION_CODE_0 = 0;
    private static final int VERIFICATION_CODE_1 = 1;
    private static final int VERIFICATION_CODE_2 = 2;

    private Thread countdown_thread;
    /**
     * Seconds left; the countdown thread writes it and the main thread reads it when a tick
     * message is handled. It is reset to 60 at each countdown start.
     */
    private int verification_code_button_time = 60;
    private SharedPreferences sp;

    private Button back_button;
    private EditText phone_edit, verification_code_edit, password_edit;
    private Button verification_code_button, register_button;
    private ImageView password_image;
    /**
     * 0 while the password is masked, 1 while it is shown as plain text.
     */
    private int password_flag = 0;
    private String register_url;//注册的url
    private String verifycode_url; //验证码的url
    private String basic_inf_url;
    private Http_Thread http_thread;
    /**
     * Code returned by send_message. It stays null until a code reply with code "0" arrives, and
     * it is then sent back with the register request.
     */
    private String service_verifycode;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies carrying the fixed network-error text are dropped here, before any case
            // runs, so nothing is parsed and no toast appears.
            if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
                return;
            }
            switch (msg.what) {
                case VERIFICATION_CODE_0:
                    // Disables the button so a code cannot be requested again while the countdown
                    // runs.
                    verification_code_button.setEnabled(false);
                    break;
                case VERIFICATION_CODE_1:
                    // Shows the value read when the message is handled, from 60s on the first tick
                    // down to 0s on the last.
                    verification_code_button.setText(verification_code_button_time + "s");
                    break;
                case VERIFICATION_CODE_2:
                    verification_code_button.setEnabled(true);
                    verification_code_button.setText("重新发送");
                    break;
                case REGISTER_URL_RESULT:
                    try {
                        JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
                        JSONObject response_json = (JSONObject) jsonParser.nextValue();
                        // Only "0" and "1" are handled; any other code leaves the screen
                        // unchanged.
                        if(response_json.getString("code").equals("0")) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("login_token", response_json.getString("login_token"));
                            editor.putString("user_id", response_json.getString("user_id"));
		            app.setUser_id(response_json.getString("user_id"));
                            app.setToken(response_json.getString("login_token"));
                            // commit writes the token and id to the "userinfo" preferences before
                            // the profile request goes out.
                            editor.commit();
                            HashMap<String,Object> map=new HashMap<String,Object>();
                            // The profile request sends an empty map, and the screen stays open
                            // until BASIC_INFO_RESULT arrives.
                            http_thread.post_info(basic_inf_url,BASIC_INFO_RESULT,map);
                        } else if(response_json.getString("code").equals("1")) {
                            Toast.makeText(Register.this,response_json.getString("errorInfo"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException ex) {
                        Log.v(TAG,"REGISTER_URL_RESULT ex = "+ex.toString());
                    }
                    break;
                case VERIFYCODE_URL_RESULT:
                    try {
                        JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
                        JSONObject response_json = (JSONObject) jsonParser.nextValue();
		        if(response_json.getString("code").equals("0")){
		            // Kept for the register request, which sends it as verifyCode beside the typed
		            // user_verifyCode.
		            service_verifycode=response_json.getString("verifyCode");
		        }else{
		           Toast.makeText(Register.this, response_json.getString("errInfo"), Toast.LENGTH_SHORT).show();
		        }
                    }catch (JSONException ex) {
		        Log.v(TAG,"ex = "+ex.toString());
                    }
                    break;
                case BASIC_INFO_RESULT:
                    try {
                        JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
                        JSONObject response_json = (JSONObject) jsonParser.nextValue();
			String code=response_json.getString("code");
			// userInfo is read before code is checked, so a reply without it throws and ends in
			// the catch with the failure toast.
			JSONObject userinfo=(JSONObject)response_json.get("userInfo");
			if(code.equals("0")){
			   app.setUser_city(userinfo.getString("live_city"));
			   app.setUser_phone(userinfo.getString("phone"));
			   app.setUser_sex(userinfo.getString("sex"));
			   app.setUser_nickname(userinfo.getString("nickname"));
			   app.setUser_id(userinfo.getString("id"));
			   app.setUser_name(userinfo.getString("real_name"));
			   app.setUser_head_image_path(userinfo.getString("head_image_path"));
			   Intent intent=new Intent();
			   // When getZhongqiuhuodong is set the screen only finishes; otherwise the user is
			   // sent on to Complete_base_info first.
			   if(app.getZhongqiuhuodong()!=null){
			      Register.this.finish();
			   }else{
			      intent.setClass(Register.this,Complete_base_info.class);
  			      Register.this.startActivity(intent);
			      Register.this.finish();
			   }
                       }else{
			   Toast.makeText(Register.this, "数据读取失败", Toast.LENGTH_SHORT).show();
                       }
                    }catch (JSONException ex) {
		        Log.v(TAG,"ex = "+ex.toString());
		        Toast.makeText(Register.this, "数据读取失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initData() {
        app.init();
        basic_inf_url=getString(R.string.IP_address)+"/app/rest/api/getUserInfo";
        sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        app.setCurrent_handler(handler);
        register_url = getString(R.string.IP_address) + "/app/rest/api/register/";
        verifycode_url = getString(R.string.IP_address) + "/app/rest/api/send_message/";
        back_button=findViewById(R.id.back_button);
        phone_edit = findViewById(R.id.phone_edit);
        verification_code_button = findViewById(R.id.verification_code_button);
        verification_code_edit = findViewById(R.id.verification_code_edit);
        password_edit = findViewById(R.id.password_edit);
        password_image = findViewById(R.id.password_image);
        register_button = findViewById(R.id.register_button);
        verification_code_button.setOnClickListener(this);
        register_button.setOnClickListener(this);
        password_image.setOnClickListener(this);
        back_button.setOnClickListener(this);
        // Http_Thread gets the same handler, which is how post_info replies reach handleMessage
        // under the result code given with each call.
        http_thread=new Http_Thread(handler);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int setLayout() {
        return R.layout.register_interface;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
		onBackPressed();
		break;
            case R.id.verification_code_button:
                Log.v(TAG, "verification_code_Button");
                // An empty phone is rejected first, then the format is checked with
                // All_util.isPhoneNO; only a number passing both sends the request.
                if (phone_edit.getText().toString().equals("")) {
                    Toast.makeText(Register.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else if(!All_util.isPhoneNO(phone_edit.getText().toString())){
		    Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
	        } else {
		    Map<String,Object> map=new HashMap<String,Object>();
                    map.put("phone",phone_edit.getText().toString());
                    map.put("type","register");
                    http_thread.post_info(verifycode_url, VERIFYCODE_URL_RESULT, map);
                    // Stage 0 is sent here and again by the thread when it starts; both only
                    // disable the button.
                    handler.sendEmptyMessage(VERIFICATION_CODE_0);
                    start_countdown();
                }
                break;
            case R.id.register_button:
                Log.v(TAG,"register_button");
                // Only an empty phone is rejected here; password and typed code go out unchecked,
                // and verifyCode is null if no code reply has succeeded yet.
                if (phone_edit.getText().toString().equals("")) {
                    Toast.makeText(Register.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Log.v(TAG, "EVENT_SUBMIT_VERIFICATION_CODE");
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("phone", phone_edit.getText().toString());
                    params.put("password", password_edit.getText().toString());
                    params.put("verifyCode", service_verifycode);
                    params.put("user_verifyCode", verification_code_edit.getText().toString());
		    // qq_id and wechat_id from the launching intent are added only when present.
		    if(getIntent().getStringExtra("qq_id")!=null){
                       params.put("qq_id",getIntent().getStringExtra("qq_id"));
                    }
		    if(getIntent().getStringExtra("wechat_id")!=null){
                       params.put("wechat_id",getIntent().getStringExtra("wechat_id"));
                    }
                    http_thread.post_info(register_url, REGISTER_URL_RESULT, params);
                }
                break;
            case R.id.password_image:
                // Toggles between masked input (text plus the password variation) and plain text,
                // swapping the image to match.
                if (password_flag == 0) {
                    password_flag = 1;
                    password_image.setImageResource(R.drawable.password_2);
                    password_edit.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    password_flag = 0;
                    password_image.setImageResource(R.drawable.password_1);
                    password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            default:
                break;
        }
    }
    
    @Override 
    public void onBackPressed(){	    
	// Back opens Login and closes this screen instead of returning to the previous activity.
	Intent intent = new Intent();
	intent.setClass(Register.this, Login.class);
        startActivity(intent);
        Register.this.finish();
    }	    

    /**
     * Each call starts a new thread; the button is only re-enabled by stage 2, so a second run
     * starts after the first one ends.
     */
    private void start_countdown() {
        countdown_thread = new Thread() {
            public void run() {
                handler.sendEmptyMessage(VERIFICATION_CODE_0);
                verification_code_button_time = 60;
                // The loop runs 61 times, one second apart, showing 60s down to 0s, then stage 2
                // re-enables the button with the resend text.
                while (verification_code_button_time >= 0) {
                    handler.sendEmptyMessage(VERIFICATION_CODE_1);
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt ends the thread without sending stage 2, so the button
                        // stays disabled.
                        return;
                    }
                    verification_code_button_time -= 1;
                }
                handler.sendEmptyMessage(VERIFICATION_CODE_2);
            }
        };
        countdown_thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting makes the pending sleep throw, so run returns and no further ticks are
        // posted after the screen is gone.
        if (countdown_thread != null) {
            countdown_thread.interrupt();
        }
    }
}

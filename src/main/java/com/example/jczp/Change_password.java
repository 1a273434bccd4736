/*
 * Resets a password with an SMS code in two steps. Tapping the code button checks the phone
 * number, posts a send request through Http_Thread, and starts count_thread. That thread drives
 * the button through disable, per-second text and re-enable by sending messages to handler. The
 * send reply stores the server's verifyCode in service_verifycode. Submit later sends that value
 * together with the code the user typed. The same handler takes both server replies and the
 * countdown ticks. The countdown value verification_code_button_time is written by the timer
 * thread and read on the main thread.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.util.All_util;
import com.example.variable.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sets a new password by SMS code. "function" is "login" (forgot password, from Login) or "set"
 * (change password, from Set); either way the screen closes after a save.
 */
public class Change_password extends BaseActivity implements View.OnClickListener {
    private static String TAG = "ZT_recruitemnt";
    /**
     * Countdown codes: 0 disables the code button, 1 shows the seconds left, 2 re-enables it as a
     * resend button.
     */
    private static final int VERIFICATION_CODE_0 = 0;
    private static final int VERIFICATION_CODE_1 = 1;
    private static final int VERIFICATION_CODE_2 = 2;
    /**
     * The switch below expects the server replies under these two codes, the same ones passed to
     * post_info.
     */
    private static final int VERIFYCODE_URL_RESULT = 3;
    private static final int CHANGE_PASSWORD_RESULT = 4;

    private Button back_button, verification_code_button, submit_button;
    private EditText phone_edit, verification_code_edit, password_edit;
    private TextView title_text;
    private String verifycode_url, change_password_url;
    /**
     * verifyCode taken from a successful send reply. It stays null until one arrives, and submit
     * sends whatever it holds.
     */
    private String service_verifycode;
    /**
     * Seconds left in the countdown. count_thread resets it to 60 and counts it down to 0, and
     * handler reads it for the button text.
     */
    private int verification_code_button_time = 60;
    private Http_Thread http_thread;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A network-failure text in obj is handled before the switch, whatever the code. It
            // re-enables submit so the user can retry, and it returns so that text is never parsed
            // as JSON.
            if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
                Toast.makeText(Change_password.this, "网络不给力", Toast.LENGTH_SHORT).show();
                submit_button.setEnabled(true);
                return;
            }
            switch (msg.what) {
                case VERIFICATION_CODE_0:
                    verification_code_button.setEnabled(false);
                    break;
                case VERIFICATION_CODE_1:
                    // Shows the counter as it is when the message is handled, which can already be
                    // a step below the value it had when the message was sent.
                    verification_code_button.setText(verification_code_button_time + "s");
                    break;
                case VERIFICATION_CODE_2:
                    verification_code_button.setEnabled(true);
                    verification_code_button.setText("重新发送");
                    break;
                case VERIFYCODE_URL_RESULT:
                    try {
                        JSONObject response_json = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
                        // Code "0" means the SMS was sent and carries the code to keep. Any other
                        // code shows the server's errInfo.
                        if (response_json.getString("code").equals("0")) {
                            service_verifycode = response_json.getString("verifyCode");
                        } else {
                            Toast.makeText(Change_password.this, response_json.getString("errInfo"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException ex) {
                        Log.v(TAG, "ex = " + ex.toString());
                    }
                    break;
                case CHANGE_PASSWORD_RESULT:
                    // Submit is re-enabled before parsing, so a failure reply or a parse error
                    // still leaves it usable.
                    submit_button.setEnabled(true);
                    try {
                        JSONObject response_json = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
                        if (response_json.getString("code").equals("0")) {
                            Toast.makeText(Change_password.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                            // Closes the screen on success in both "login" and "set" modes.
                            finish();
                        } else {
                            Toast.makeText(Change_password.this, response_json.getString("errInfo"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException ex) {
                        Log.v(TAG, "ex = " + ex.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initData() {
        // app is read below to prefill the signed-in user's phone.
        app = (Global) getApplication();
        http_thread = new Http_Thread(handler);
        verifycode_url = getString(R.string.IP_address) + "/app/rest/api/send_message/";
        change_password_url = getString(R.string.IP_address) + "/app/rest/api/change_password";

        back_button = (Button) findViewById(R.id.back_button);
        title_text = (TextView) findViewById(R.id.title_text);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        verification_code_edit = (EditText) findViewById(R.id.verification_code_edit);
        verification_code_button = (Button) findViewById(R.id.verification_code_button);
        password_edit = (EditText) findViewById(R.id.password_edit);
        submit_button = (Button) findViewById(R.id.submit_button);

        // "login" mode changes the title to forgot-password and leaves the phone empty. Any other
        // mode prefills the stored phone when there is one.
        if ("login".equals(getIntent().getStringExtra("function"))) {
            title_text.setText("忘记密码");
        } else if (app.getUser_phone() != null) {
            phone_edit.setText(app.getUser_phone());
        }
        back_button.setOnClickListener(this);
        verification_code_button.setOnClickListener(this);
        submit_button.setOnClickListener(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int setLayout() {
        return R.layout.change_password_interface;
    }

    @Override
    public void onClick(View v) {
        // Read once for both buttons. The back button ignores it.
        String phone = phone_edit.getText().toString();
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.verification_code_button:
                if (!All_util.isPhoneNO(phone)) {
                    Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("phone", phone);
                    // The request type is "change_password" in both modes.
                    map.put("type", "change_password");
                    http_thread.post_info(verifycode_url, VERIFYCODE_URL_RESULT, map);
                    // The countdown starts as soon as the request is posted, without waiting for
                    // the reply.
                    count_thread();
                }
                break;
            case R.id.submit_button:
                if (!All_util.isPhoneNO(phone)) {
                    Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
                } else if (verification_code_edit.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (password_edit.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("phone", phone);
                    params.put("password", password_edit.getText().toString());
                    // The server's code is sent back beside the code the user typed. It is null if
                    // no send reply with code "0" has arrived.
                    params.put("verifyCode", service_verifycode);
                    params.put("user_verifyCode", verification_code_edit.getText().toString());
                    http_thread.post_info(change_password_url, CHANGE_PASSWORD_RESULT, params);
                    // Disabled until the reply reaches handler, which blocks double submits.
                    submit_button.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts a new timer thread on each call and resets the shared counter to 60. The loop sends
     * one tick each for 60, 59 … 0, which is 61 ticks about a second apart, then re-enables the
     * button.
     */
    private void count_thread() {
        new Thread() {
            public void run() {
                handler.sendEmptyMessage(VERIFICATION_CODE_0);
                verification_code_button_time = 60;
                // With >= the value 0 is still shown, so the last text is "0s", and the re-enable
                // comes one second later.
                while (verification_code_button_time >= 0) {
                    handler.sendEmptyMessage(VERIFICATION_CODE_1);
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    verification_code_button_time -= 1;
                }
                handler.sendEmptyMessage(VERIFICATION_CODE_2);
            }
        }.start();
    }
}

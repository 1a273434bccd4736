/*
 * Form for referring a friend: the trimmed name must be non-empty and the phone must pass
 * All_util.isPhoneNO, then both are posted with Http_Thread to save_recommend. Replies come to
 * handler, which reopens User_recommend and finishes on code 0, and otherwise shows the server msg
 * or a generic failure. The submit button stays disabled between the post and any reply.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.util.All_util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Refers a friend (name and phone); after a save User_recommend is opened again and reloads.
 */
public class Add_recommend extends BaseActivity implements View.OnClickListener {
    private static String TAG = "ZT_recruitemnt";
    /**
     * what code passed to post_info and matched in handler.
     */
    private static final int SAVE_RESULT = 0;

    private Button back_button, submit_button;
    private EditText name_edit, phone_edit;
    private String save_url;
    private Http_Thread http_thread;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Re-enabled before the network check, so a failed request also allows another try.
            submit_button.setEnabled(true);
            if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
                Toast.makeText(Add_recommend.this, "网络不给力", Toast.LENGTH_SHORT).show();
                return;
            }
            switch (msg.what) {
                case SAVE_RESULT:
                    try {
                        JSONObject jsonObject = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
                        // A reply missing code makes getString throw JSONException, which is only
                        // logged, with no toast.
                        if (jsonObject.getString("code").equals("0")) {
                            startActivity(new Intent(Add_recommend.this, User_recommend.class));
                            finish();
                        } else if (jsonObject.has("msg") && !jsonObject.getString("msg").equals("")) {
                            Toast.makeText(Add_recommend.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Add_recommend.this, "保存失败", Toast.LENGTH_SHORT).show();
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

    @Override
    protected void initData() {
        http_thread = new Http_Thread(handler);
        // Built from the IP_address string resource, so the server address is set in resources.
        save_url = getString(R.string.IP_address) + "/app/rest/api/save_recommend";

        back_button = (Button) findViewById(R.id.back_button);
        name_edit = (EditText) findViewById(R.id.name_edit);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        submit_button = (Button) findViewById(R.id.submit_button);

        back_button.setOnClickListener(this);
        submit_button.setOnClickListener(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int setLayout() {
        return R.layout.add_recommend_interface;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.submit_button:
                // The name is checked first, so when both fields are bad only the name toast
                // appears.
                if (name_edit.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请输入好友姓名", Toast.LENGTH_SHORT).show();
                } else if (!All_util.isPhoneNO(phone_edit.getText().toString())) {
                    Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // The name is sent trimmed; the phone is sent exactly as typed and validated.
                    map.put("recommend_name", name_edit.getText().toString().trim());
                    map.put("recommend_phone", phone_edit.getText().toString());
                    http_thread.post_info(save_url, SAVE_RESULT, map);
                    // Disabled until a reply arrives so repeated taps cannot send the referral
                    // twice.
                    submit_button.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }
}

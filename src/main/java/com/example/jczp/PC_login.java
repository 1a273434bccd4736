/*
 * Confirms a desktop login from a scanned QR code passed in the "QR_code" extra. initView checks
 * the code's prefix and whether the user has a login token, and hides the confirm button when
 * either check fails. Confirming posts the whole code as "token" to the /phoneScan address, and
 * the handler opens ZT_host when the reply code is "0".
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PC_login extends BaseActivity implements View.OnClickListener {
    private Button back_button, yes_button, cancel_button;
    private static String TAG = "ZT_recruitemnt";
    private String login_url;
    private static final int LOGIN_RESULT = 0;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // All setup runs in initView while initData stays empty; http_Thread must be created here
        // before any click can use it.
        http_Thread = new Http_Thread(handler);
        back_button = (Button) findViewById(R.id.back_button);
        yes_button = (Button) findViewById(R.id.yes_button);
        cancel_button = (Button) findViewById(R.id.no_button);
        back_button.setOnClickListener(this);
        yes_button.setOnClickListener(this);
        cancel_button.setOnClickListener(this);

        if (getIntent().getStringExtra("QR_code") != null) {
            Log.v(TAG, "qr_code = " + getIntent().getStringExtra("QR_code"));
            if (!getIntent().getStringExtra("QR_code")
                    .startsWith("www.recruit-portal.example")) {
                Toast.makeText(PC_login.this, "二维码错误", Toast.LENGTH_SHORT)
                        .show();
                yes_button.setVisibility(View.INVISIBLE);
            } else if (app.getToken() == null || app.getToken().equals("")) {
                Toast.makeText(PC_login.this, "亲，您还没登录哟", Toast.LENGTH_SHORT)
                        .show();
                yes_button.setVisibility(View.INVISIBLE);
            }
        } else {
            Toast.makeText(PC_login.this, "二维码错误", Toast.LENGTH_SHORT).show();
            yes_button.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.yes_button:
                Map<String, Object> map = new HashMap<String, Object>();
                // The scanned string is sent unchanged under the key "token"; the reply is
                // LOGIN_RESULT.
                map.put("token", getIntent().getStringExtra("QR_code"));
                http_Thread.post_info(getString(R.string.qr_login_address) + "/phoneScan", LOGIN_RESULT, map);
                break;
            // Cancel opens ZT_host rather than returning to the previous screen.
            case R.id.no_button:
                startActivity(new Intent(this, ZT_host.class));
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected int setLayout() {
        return R.layout.pc_login_interface;
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message with this fixed text returns silently, so the user sees no failure toast.
            if (msg.obj != null) {
                if (msg.obj.toString().equals("网络不给力")) {
                    return;
                }
            }
            if (msg.what == LOGIN_RESULT) {
                JSONTokener jsonParser;
                JSONObject response_json;
                try {
                    jsonParser = new JSONTokener(msg.obj.toString());// 创建JSONTokener对象
                    response_json = (JSONObject) jsonParser.nextValue();
                    String resultcode = response_json.getString("code");
                    // On "0" the screen is replaced by ZT_host. Any other code or a parse error
                    // shows a toast and stays, so the user can retry.
                    if (resultcode.equals("0")) {
                        Intent intent = new Intent(PC_login.this, ZT_host.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(PC_login.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PC_login.this, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

}

/*
 * Lets the user enter an Alipay account and real name, posts both to the server's saveAlipayInfo
 * endpoint, and opens Tixian with the entered values when the reply carries a success code.
 * onClick checks the two fields and sends the request through http_Thread, tagged
 * BIND_ALIPAY_RESULT. The reply comes back to handler, which parses the JSON and either navigates
 * or shows the server message. bindButton is disabled while a request is pending, and handler
 * enables it again when the network fails or a reply is parsed.
 */
package com.example.jczp.jingcai;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.R;
import com.example.jczp.Tixian;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Bind_alipay extends BaseActivity implements View.OnClickListener {
    private RelativeLayout titleLayout;
    private Button backButton;
    private EditText alipayNameEdit, alipayAccountEdit;
    private Button bindButton;

    /**
     * Message.what tag passed to post_info so handler can route the reply; it is the only tag this
     * screen uses.
     */
    private static final int BIND_ALIPAY_RESULT = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply equal to the network-failure marker string is handled before the switch: a
            // toast is shown, the button is enabled again so the user can retry, and no JSON
            // parsing is attempted.
            if (msg.obj != null) {
                if (msg.obj.toString().equals("网络不给力")) {
                    Toast.makeText(Bind_alipay.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
                    bindButton.setEnabled(true);
                    return;
                }
            }
            switch (msg.what) {
                case BIND_ALIPAY_RESULT:
                    JSONTokener jsonTokener = new JSONTokener(msg.obj.toString());
                    try {
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        // The server signals success with code "0"; any other code goes to the
                        // message branch.
                        if (jsonObject.getString("code").equals("0")) {
                            Intent it = new Intent(Bind_alipay.this, Tixian.class);
                            // These extras are read from the edit fields as typed, so they keep
                            // the spaces stripped from the posted values; for " ab c " the server
                            // received "abc" while Tixian gets " ab c ".
                            it.putExtra("real_name", alipayNameEdit.getText().toString());
                            it.putExtra("account", alipayAccountEdit.getText().toString());

                            startActivity(it);
                            finish();
                        } else {
                            // An empty msg from the server falls back to a generic failure toast.
                            if (!jsonObject.getString("msg").equals("")) {
                                Toast.makeText(Bind_alipay.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Bind_alipay.this, "绑定失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after success, a server error or a caught JSONException, so the button
                    // becomes usable again.
                    bindButton.setEnabled(true);
                    break;
            }
        }
    };


    private String bind_alipay_url;

    @Override
    protected int setLayout() {
        return R.layout.interface_bind_alipay;
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        backButton = (Button) findViewById(R.id.back_button);
        alipayNameEdit = (EditText) findViewById(R.id.alipay_name_edit);
        alipayAccountEdit = (EditText) findViewById(R.id.alipay_account_edit);
        bindButton = (Button) findViewById(R.id.bind_button);

        backButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        http_Thread = new Http_Thread(handler);
        bind_alipay_url = getString(R.string.IP_address) + "/app/rest/api/saveAlipayInfo";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.bind_button:
                // Only space characters are removed before the emptiness check, so "   " counts as
                // empty; the account is checked before the name, so with both empty only the
                // account prompt appears.
                if (alipayAccountEdit.getText().toString().replace(" ", "").equals("")) {
                    Toast.makeText(Bind_alipay.this, "请填写支付宝账号", Toast.LENGTH_SHORT).show();
                } else if (alipayNameEdit.getText().toString().replace(" ", "").equals("")) {
                    Toast.makeText(Bind_alipay.this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("alipay_account", alipayAccountEdit.getText().toString().replace(" ", ""));
                    map.put("alipay_real_name", alipayNameEdit.getText().toString().replace(" ", ""));

                    http_Thread.post_info(bind_alipay_url, BIND_ALIPAY_RESULT, map);
                    // Disabled right after sending so that repeated taps do not send duplicate
                    // requests while one is pending; handler enables it again.
                    bindButton.setEnabled(false);
                }
                break;
        }
    }
}

/*
 * Runs the WeChat authorization-code exchange, shows the resulting nickname, and lets the user
 * bind that WeChat identity with a real name through the server's saveWechatWalletInfo endpoint.
 * initData sends the code from the "token" intent extra to the oauth2 access_token endpoint.
 * handler stores openid and access_token from that reply and chains a /sns/userinfo request, whose
 * nickname fills wechatAccountText. onClick then posts the stored open id, the entered real name
 * and the displayed nickname, and a success code opens Tixian. The three Message.what constants
 * route each reply through handler in that order.
 */
package com.example.jczp.jingcai;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class Bind_wechat extends BaseActivity implements View.OnClickListener {
    private Button backButton;
    private EditText wechatNameEdit;
    private TextView wechatAccountText;
    private Button bindButton;

    private String bind_wechat_url;

    /**
     * Tags for the three chained requests: token exchange, user-info lookup and bind.
     */
    private static final int WECHAT_INFO_RESULT = 0;
    private static final int GET_WECHAT_INFO_RESULT = 1;
    private static final int BIND_WECHAT_RESULT = 2;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The network-failure marker enables bindButton again whichever of the three requests
            // failed, then returns before any parsing.
            if (msg.obj != null) {
                if (msg.obj.toString().equals("网络不给力")) {
                    Toast.makeText(Bind_wechat.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
                    bindButton.setEnabled(true);
                    return;
                }
            }
            switch (msg.what) {
                case WECHAT_INFO_RESULT:
                    JSONTokener jsonTokener = new JSONTokener(msg.obj.toString());
                    try {
                        // nextValue returns whatever JSON value the reply starts with; if that is
                        // not an object, the cast throws ClassCastException, which is caught along
                        // with JSONException, and the user-info request is then not sent.
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        wechat_open_id = jsonObject.getString("openid");
                        wechat_access_token = jsonObject.getString("access_token");

                        // Built from the access token and open id stored just above, so this
                        // second call happens only after the first reply parsed successfully.
                        http_Thread.post_wechat_info(getString(R.string.wechat_api_address) + "/sns/userinfo?access_token=" + wechat_access_token + "&openid=" + wechat_open_id, GET_WECHAT_INFO_RESULT);
                    } catch (JSONException | ClassCastException e) {
                        e.printStackTrace();
                    }
                    break;
                case GET_WECHAT_INFO_RESULT:
                    JSONTokener jsonTokener1 = new JSONTokener(msg.obj.toString());
                    try {
                        JSONObject jsonObject1 = (JSONObject) jsonTokener1.nextValue();
                        wechat_nickname = jsonObject1.getString("nickname");
                        // The nickname is shown in a TextView rather than an editable field, and
                        // it is later read back from there for both the bind request and the
                        // Tixian extra.
                        wechatAccountText.setText(wechat_nickname);
                    } catch (JSONException | ClassCastException e) {
                        e.printStackTrace();
                    }
                    break;
                case BIND_WECHAT_RESULT:
                    JSONTokener jsonTokener2 = new JSONTokener(msg.obj.toString());
                    try {
                        JSONObject jsonObject2 = (JSONObject) jsonTokener2.nextValue();
                        if (jsonObject2.getString("code").equals("0")) {
                            Intent it = new Intent(Bind_wechat.this, Tixian.class);
                            // The wechat_real_name extra is filled from wechatAccountText, that is
                            // the displayed nickname, not from wechatNameEdit.
                            it.putExtra("wechat_real_name", wechatAccountText.getText().toString());
                            startActivity(it);
                            finish();
                        } else {
                            if (!jsonObject2.getString("msg").equals("")) {
                                Toast.makeText(Bind_wechat.this, jsonObject2.getString("msg"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Bind_wechat.this, "绑定失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    bindButton.setEnabled(true);
                    break;
            }
        }
    };
    /**
     * Shared between handler and onClick: set by the token and user-info replies and read when the
     * bind request is built; they stay null until those replies arrive.
     */
    private String wechat_open_id;
    private String wechat_access_token;
    private String wechat_nickname;

    @Override
    protected int setLayout() {
        return R.layout.interface_bind_wechat;
    }

    @Override
    protected void initView() {
        backButton = (Button) findViewById(R.id.back_button);
        wechatNameEdit = (EditText) findViewById(R.id.wechat_name_edit);
        wechatAccountText = (TextView) findViewById(R.id.wechat_account_text);
        bindButton = (Button) findViewById(R.id.bind_button);

        backButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        http_Thread = new Http_Thread(handler);
        bind_wechat_url = getString(R.string.IP_address) + "/app/rest/api/saveWechatWalletInfo";

        // The authorization code comes from the "token" intent extra; grant_type
        // authorization_code makes this the code-for-token exchange.
        String wechat_wallet_url = getString(R.string.wechat_api_address) + "/sns/oauth2/access_token?appid=" + "YOUR_WECHAT_APP_ID" +
                "&secret=" + "YOUR_WECHAT_APP_SECRET" + "&code=" + getIntent().getStringExtra("token") + "&grant_type=authorization_code";

        http_Thread.Http_thread(wechat_wallet_url, WECHAT_INFO_RESULT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.bind_button:
                if (wechatNameEdit.getText().toString().replace(" ", "").equals("")) {
                    Toast.makeText(Bind_wechat.this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, Object> map = new HashMap<>();
                    // If the button is tapped before the token reply arrives, wechat_open_id is
                    // still null and the map holds null for it; the nickname also has its spaces
                    // removed before posting.
                    map.put("wechat_open_id", wechat_open_id);
                    map.put("wechat_real_name", wechatNameEdit.getText().toString().replace(" ", ""));
                    map.put("wechat_nickname", wechatAccountText.getText().toString().replace(" ", ""));

                    http_Thread.post_info(bind_wechat_url, BIND_WECHAT_RESULT, map);
                    bindButton.setEnabled(false);
                }
                break;
        }
    }
}

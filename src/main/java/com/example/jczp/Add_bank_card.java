/*
 * Form for saving a bank card: the bank comes from Bank_info through intent extras, the card
 * number and holder name are checked locally, then posted with Http_Thread to saveBankInfo.
 * Replies arrive on handler, which reopens Bank_card_package and finishes on code 0, and otherwise
 * shows the server msg or a generic failure. The save button is disabled while a request is out
 * and re-enabled by any reply.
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Adds a bank card: the bank is chosen on Bank_info, which comes back here with "id" and "bank";
 * after a save Bank_card_package is opened again and reloads its list.
 */
public class Add_bank_card extends BaseActivity implements View.OnClickListener {
    private static String TAG = "ZT_recruitemnt";
    /**
     * what code passed to post_info and matched in handler.
     */
    private static final int SAVE_RESULT = 0;

    private Button back_button, save_button;
    private TextView bank_text;
    private EditText bank_card_edit, name_edit;
    /**
     * Stays null until a Bank_info choice arrives; save is refused while it is null.
     */
    private String bank_id;
    private String save_url;
    private Http_Thread http_thread;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Re-enabled before any check, so every reply, a network failure included, lets the
            // user try again.
            save_button.setEnabled(true);
            if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
                Toast.makeText(Add_bank_card.this, "网络不给力", Toast.LENGTH_SHORT).show();
                return;
            }
            switch (msg.what) {
                case SAVE_RESULT:
                    try {
                        // getString throws JSONException when code is absent; that is only logged,
                        // with no toast.
                        JSONObject jsonObject = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
                        if (jsonObject.getString("code").equals("0")) {
                            startActivity(new Intent(Add_bank_card.this, Bank_card_package.class));
                            finish();
                        } else if (jsonObject.has("msg") && !jsonObject.getString("msg").equals("")) {
                            Toast.makeText(Add_bank_card.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Add_bank_card.this, "保存失败", Toast.LENGTH_SHORT).show();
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
        save_url = getString(R.string.IP_address) + "/app/rest/api/saveBankInfo";

        back_button = (Button) findViewById(R.id.back_button);
        bank_text = (TextView) findViewById(R.id.bank_text);
        bank_card_edit = (EditText) findViewById(R.id.bank_card_edit);
        name_edit = (EditText) findViewById(R.id.name_edit);
        save_button = (Button) findViewById(R.id.save_button);

        back_button.setOnClickListener(this);
        bank_text.setOnClickListener(this);
        save_button.setOnClickListener(this);
        show_bank();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int setLayout() {
        return R.layout.add_bank_card_interface;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first launch intent and show_bank
        // would miss the new choice.
        setIntent(intent);
        show_bank();
    }

    //Bank_info的选择结果
    private void show_bank() {
        // Only an intent carrying id changes the choice; a plain launch keeps bank_id null.
        if (getIntent().getStringExtra("id") != null) {
            bank_id = getIntent().getStringExtra("id");
            bank_text.setText(getIntent().getStringExtra("bank"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.bank_text:
                startActivity(new Intent(this, Bank_info.class));
                break;
            case R.id.save_button:
                // Spaces are removed before the length check, so "6222 0200 1234 5678" counts as
                // 16 characters and passes the 12 to 19 range.
                String card = bank_card_edit.getText().toString().replace(" ", "");
                String name = name_edit.getText().toString().trim();
                // Checks stop at the first failure, in the order bank, card length, then a
                // non-empty trimmed name.
                if (bank_id == null) {
                    Toast.makeText(this, "请选择银行", Toast.LENGTH_SHORT).show();
                } else if (card.length() < 12 || card.length() > 19) {
                    Toast.makeText(this, "请输入正确的银行卡号", Toast.LENGTH_SHORT).show();
                } else if (name.equals("")) {
                    Toast.makeText(this, "请输入持卡人姓名", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("bank_id", bank_id);
                    map.put("bank_card", card);
                    map.put("real_name", name);
                    http_thread.post_info(save_url, SAVE_RESULT, map);
                    // Disabled after the post so repeated taps cannot send duplicate saves before
                    // a reply comes back.
                    save_button.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Lets the user apply for an advance on their wage. On setup it sends two requests, one for the
 * bank card list and one for the amount that can be advanced, and fills the card row and the
 * amount field from the replies. The submit button then posts the chosen card id and amount.
 * Replies arrive on handler, which dispatches on msg.what. The bank replies and onNewIntent write
 * the shared fields bank_id, bank_card and all_money, and onClick reads them to check and build
 * the submit request. A card chosen elsewhere arrives through onNewIntent extras. If the
 * advance-info read fails with a message, the screen closes two seconds later.
 */
package com.example.jczp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_advance_money extends BaseActivity implements View.OnClickListener {
    /**
     * SUBMIT_RESULT, GET_BANK_INFO_RESULT and GET_ADVANCE_INFO_RESULT are passed to post_info, and
     * handler matches them against msg.what. ERROR is only posted by the handler to itself, so it
     * must stay distinct from the other three.
     */
    private static final int SUBMIT_RESULT = 0;
    private static final int GET_BANK_INFO_RESULT = 1;
    private static final int GET_ADVANCE_INFO_RESULT = 2;
    private static final int ERROR = 2457;

    private Button back_button;
    private RelativeLayout bank_select_layout;
    private ImageView bank_logo;
    private TextView bank_name_text;
    private EditText tixian_money_edit;
    private TextView user_money_text;
    private ImageView introduction_image;

    private TextView all_tixian_text;
    private Button tixian_button;

    /**
     * bank_card and bank_id start as the empty literal. The submit branch compares bank_id against
     * it and asks for a card until a bank reply or onNewIntent assigns one.
     */
    private String bank_card = "";
    private String bank_id = "";
    /**
     * all_money is the advanceable amount kept as server text. It is the upper bound for the
     * submitted amount and the value the all_tixian_text link copies into the field. It reads
     * "0.00" until the advance-info reply arrives.
     */
    private String all_money = "0.00";
    private String get_bank_info_url;
    private String get_advance_info_url;
    private String submit_url;
    private Http_Thread http_Thread;

    /**
     * The Handler is built during field initialisation with no looper argument, so it handles
     * messages on the thread that created the activity, which lets the reply branches update views
     * directly.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply equal to the fixed network-failure text only shows a toast. Any other reply
            // is parsed as JSON according to msg.what.
            if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
                Toast.makeText(User_advance_money.this, "网络连接不可用",Toast.LENGTH_SHORT).show();
            } else {
                switch (msg.what) {
                    case SUBMIT_RESULT:
                        try {
                            JSONTokener jsonTokener = new JSONTokener(msg.obj.toString());
                            JSONObject user_get_jingcai_info = (JSONObject) jsonTokener.nextValue();
                            // Code "0" opens User_jingcai and finishes this screen. Code "1" shows
                            // the server's msg. Any other code is ignored silently.
                            if (user_get_jingcai_info.getString("code").equals("0")) {//申请成功
                                Intent intent = new Intent(User_advance_money.this, User_jingcai.class);
                                startActivity(intent);
                                finish();
                                Toast.makeText(User_advance_money.this, "成功申请", Toast.LENGTH_SHORT).show();
                            }
                            else if (user_get_jingcai_info.getString("code").equals("1")){
                                Toast.makeText(User_advance_money.this, user_get_jingcai_info.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException error) {
                            error.printStackTrace();
                        }
                        break;

                    case GET_BANK_INFO_RESULT: {
                        analyse_bank_card_info(msg.obj.toString());
                        break;
                    }

                    case GET_ADVANCE_INFO_RESULT: {
                        try {
                            JSONTokener jsonTokener = new JSONTokener(msg.obj.toString());
                            JSONObject user_get_jingcai_info = (JSONObject) jsonTokener.nextValue();
                            if (user_get_jingcai_info.getString("code").equals("0")) {//读取成功
                                // The advance_money text is stored and shown twice. For example
                                // "1500.00" becomes the label 可预支金额：1500.00， and also prefills the
                                // disabled amount field.
                                all_money = user_get_jingcai_info.getString("advance_money");
                                user_money_text.setText("可预支金额：" + all_money + "，");
                                tixian_money_edit.setText(all_money);

                            }
                            else if (user_get_jingcai_info.getString("code").equals("1")){
                                // Code "1" with an empty msg leaves the screen open with no
                                // feedback. A non-empty msg is toasted and an ERROR message is
                                // queued, which reaches the ERROR case after 2000 ms and calls
                                // finish().
                                if(!user_get_jingcai_info.getString("msg").equals("")) {
                                    Toast.makeText(User_advance_money.this, user_get_jingcai_info.getString("msg"), Toast.LENGTH_SHORT).show();
                                    Message delay_interface = new Message();
                                    delay_interface.what = ERROR;//延时关闭界面
                                    handler.sendMessageDelayed(delay_interface, 2000);
                                }
                            }
                        } catch (JSONException error) {
                            error.printStackTrace();
                        }
                        break;
                    }
                    case ERROR:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button: {
                onBackPressed();
                break;
            }
            case R.id.bank_select_layout: {
                // Opens the card list with the extra yuzhi=1.
                Intent intent = new Intent(User_advance_money.this, Bank_card_package.class);
                intent.putExtra("yuzhi", "1");
                startActivity(intent);
                break;
            }
            case R.id.introduction_image: {
                startActivity(new Intent(User_advance_money.this,Advance_money_agreement.class));
                break;
            }
            case R.id.all_tixian_text: {
                // Moving the cursor to the end keeps it after the copied amount, not at position
                // 0.
                tixian_money_edit.setText(all_money);
                tixian_money_edit.setSelection(all_money.length());
                break;
            }
            // Checks run in this order: empty text, the exact text "0.0", below 100, then above
            // all_money. With all_money "1500.00", an entry of "50" stops at the third check,
            // "2000" stops at the fourth, and "500" goes on to the card check.
            case R.id.tixian_button: {            //判断内容有没有填写正确
                if (tixian_money_edit.getText().toString().equals("")) {
                    Toast.makeText(User_advance_money.this, "无法预支工资", Toast.LENGTH_SHORT).show();
                } else if (tixian_money_edit.getText().toString().equals("0.0")) {
                    Toast.makeText(User_advance_money.this, "您的可预支金额为0", Toast.LENGTH_SHORT).show();
                } else if (Float.valueOf(tixian_money_edit.getText().toString()) < 100) {
                    Toast.makeText(User_advance_money.this, "预支金额必须大于100", Toast.LENGTH_SHORT).show();
                } else if(tixian_money_edit.getText().toString().equals("") || Float.valueOf(tixian_money_edit.getText().toString())>Float.valueOf(all_money)){
                    Toast.makeText(User_advance_money.this,"预支金额错误，请重新填写",Toast.LENGTH_SHORT).show();
                } else {
                    if(bank_id == ""){
                        Toast.makeText(User_advance_money.this,"请先选择银行卡",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // The request carries the selected card id, the flag YuzhiShenqing and the
                        // amount text exactly as shown in the field.
                        Map<String, Object> params = new HashMap<>();
                        params.put("user_bank_id", bank_id);
                        params.put("flag", "YuzhiShenqing");
                        params.put("shenqing_money", tixian_money_edit.getText().toString());
                        http_Thread.post_info(submit_url, SUBMIT_RESULT, params);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Without setIntent, getIntent() would keep returning the intent that first launched this
        // activity, so the reads below would miss the new card extras.
        super.onNewIntent(intent);
        //此处一定要调用setIntent()
        setIntent(intent);
        // Extras are applied only when bank_id is present. The card label shows the bank name and
        // the last four characters of bank_card, so bank_card must be at least four long; for
        // example "1111222233334444" shows as （4444）.
        if (getIntent().getStringExtra("bank_id") != null) {
            Glide.with(this).load(getIntent().getStringExtra("bank_logo")).into(bank_logo);
            bank_card = getIntent().getStringExtra("bank_card");
            bank_id = getIntent().getStringExtra("bank_id");
            bank_name_text.setText(getIntent().getStringExtra("bank") + "（" + bank_card.substring(bank_card.length() - 4, bank_card.length()) + "）");
        }
    }

    /**
     * 解析银行卡信息
     */
    private void analyse_bank_card_info(String data) {
        try {
            JSONTokener jsonTokener = new JSONTokener(data);
            JSONObject user_get_jingcai_info = (JSONObject) jsonTokener.nextValue();
            if (user_get_jingcai_info.getString("code").equals("0")) {//读取成功
                // An empty bankList string skips the list. Otherwise each entry overwrites the
                // logo, card and id, so the last card in the array is the one shown and selected.
                if (!user_get_jingcai_info.getString("bankList").equals("")) {
                    JSONArray jsonArray = (JSONArray) user_get_jingcai_info.get("bankList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject info = (JSONObject) jsonArray.get(i);
                        Glide.with(this).load(info.getString("logo_path")).into(bank_logo);
                        bank_card = info.getString("bank_card");
                        bank_id = info.getString("id");
                        bank_name_text.setText(info.getString("bank") + "（" + bank_card.substring(bank_card.length() - 4, bank_card.length()) + "）");
                    }
                }
            } else {
                // Any code other than "0" is reported with a generic read-failure toast.
                Toast.makeText(this, "数据读取失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException ex) {
            Log.v(TAG, "ex = " + ex.toString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) { //非输入区域隐藏软键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view != null) {
                IBinder token = view.getWindowToken();
                if (token != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void initData() {
        // All three endpoints are built on the same IP_address string resource as the base.
        get_bank_info_url = getString(R.string.IP_address) + "/app/rest/api/getBankWallet";
        get_advance_info_url = getString(R.string.IP_address) + "/app/rest/api/subPreYuzhiFlow";
        submit_url = getString(R.string.IP_address) + "/app/rest/api/subFlow";
        http_Thread = new Http_Thread(handler);

        back_button = findViewById(R.id.back_button);
        bank_select_layout = findViewById(R.id.bank_select_layout);
        bank_logo = findViewById(R.id.bank_logo_image);
        bank_name_text = findViewById(R.id.bank_name_text);
        tixian_money_edit = findViewById(R.id.tixian_money_edit);
        user_money_text = findViewById(R.id.user_money_text);
        all_tixian_text = findViewById(R.id.all_tixian_text);
        tixian_button = findViewById(R.id.tixian_button);
        introduction_image = findViewById(R.id.introduction_image);

        back_button.setOnClickListener(this);
        bank_select_layout.setOnClickListener(this);
        all_tixian_text.setOnClickListener(this);
        tixian_button.setOnClickListener(this);
        introduction_image.setOnClickListener(this);

        // The amount field is disabled, so the user cannot type into it. Its text comes only from
        // the advance-info reply or the all_tixian_text link.
        tixian_money_edit.setEnabled(false);

        // The bank list is requested first with an empty map. The same map object then receives
        // the flag and is passed to the advance-info request.
        Map<String, Object> params = new HashMap<>();
        http_Thread.post_info(get_bank_info_url, GET_BANK_INFO_RESULT, params);

        params.put("flag", "YuzhiShenqing");
        http_Thread.post_info(get_advance_info_url, GET_ADVANCE_INFO_RESULT, params);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int setLayout() {
        return R.layout.advance_money_interface;
    }
}

/*
 * Runs a withdrawal screen. It loads the user's bound bank card, Alipay and WeChat accounts from
 * the server, lets the user pick one as the payout target, enter an amount capped at the balance
 * passed in the starting intent, request an SMS code and submit the request. Every request goes
 * through an Http_Thread built with this activity's handler, and the handler's switch on msg.what
 * decides how to read each reply and update the views on the main thread. The chosen payout
 * account lives in id, copied from bank_id, alipay_id or wechat_id when a bound row is tapped. A
 * background countdown thread drives the code label through the same handler, and onNewIntent
 * either applies bank details from the new intent's extras or reloads everything.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.jingcai.Bind_alipay;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Tixian extends BaseActivity implements View.OnClickListener{
    /**
     * Log tag used for the code-button log line and for JSON parse errors.
     */
    private static String TAG = "ZT_recruitemnt";
    private Button back_button;
    private RelativeLayout bank_select_layout;
    private ImageView bank_logo;
    private TextView bank_name_text;
    private EditText tixian_money_edit;
    private TextView user_money_text;
    private Button tixian_button;
    private TextView all_tixian_text;
    /**
     * The request URLs below are built in initData from the IP_address string resource.
     */
    private String get_info_url;
    private String submit_url;
    private String delete_alipay_url;
    private String delete_wechat_url;
    /**
     * Full card number of the bound card; only its last four characters are shown, in the
     * tail-number label.
     */
    private String bank_card = "";
    /**
     * Payout account sent as user_bank_id on submit. While it is empty, both the code request and
     * the submit stop with a prompt to choose a method.
     */
    private String id = "";
    /**
     * Per-method account ids, filled by analyse_bank_card_info or onNewIntent and copied into id
     * when the matching row is selected.
     */
    private String bank_id = "";
    private String alipay_id = "";
    private String wechat_id = "";
    /**
     * Balance string from the starting intent's "money" extra and the upper limit for the amount
     * field. It defaults to "0.0" so Float.valueOf can parse it before any extra arrives.
     */
    private String all_money = "0.0";
    private TextView bankNumberText,alipayNumberText,wechatNumberText;
    private Button bankChangeButton,alipayChangeButton,wechatChangeButton;
    private ImageView bankRightImage,alipayRightImage,wechatRightImage;
    private ImageView bankSelectImage,alipaySelectImage,wechatSelectImage;
    /**
     * Kept so onDestroy can interrupt a running countdown.
     */
    private Thread countdown_thread;
    private TextView verificationCodeText;
    private TextView phoneText,alipayNameText;
    private EditText verificationCodeEdit;
    /**
     * Values for msg.what. Each post_info call is given one, and the handler's switch uses the
     * same value to choose how to read msg.obj.
     */
    private static final int GET_INFO_RESULT = 1;
    private static final int SUBMIT_RESULT = 0;
    private static final int DELETE_ALIPAY_RESULT = 2;
    private static final int VERIFICATION_CODE_0 = 3;
    private static final int VERIFICATION_CODE_1 = 4;
    private static final int VERIFICATION_CODE_2 = 5;
    private static final int VERIFYCODE_URL_RESULT = 6;
    private static final int DELETE_WECHAT_RESULT = 7;
    private static final int ERROR = 8;
    private String tixian_type = "";
    private String verifycode_url;
    /**
     * Code taken from a successful send_message reply. It stays empty until then, and submit
     * refuses while it is empty. It is sent back as verifyCode beside the code the user typed.
     */
    private String service_verifycode = "";
    /**
     * Seconds left on the countdown. The countdown thread writes it and the handler reads it when
     * drawing the label.
     */
    private int verification_code_button_time = 60;
    private RelativeLayout wechatSelectLayout;
    private RelativeLayout bankSelectLayout;
    private RelativeLayout alipaySelectLayout;
    private static IWXAPI WXapi;
    private String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Created on the main thread, so reply handling and countdown updates posted from other
     * threads all run where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply whose text equals the network-failure string only raises a toast and
            // returns, so no JSON parsing is tried on it.
            if (msg.obj != null) {
                if (msg.obj.toString().equals("网络不给力")) {
                    Toast.makeText(Tixian.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            switch (msg.what)
            {
                case GET_INFO_RESULT:
                    analyse_bank_card_info(msg.obj.toString());
                    break;
                case SUBMIT_RESULT:
                    try {
                        Intent intent;
                        JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
                        JSONObject json = (JSONObject) jsonParser.nextValue();
                        // Code "0" opens User_jingcai and closes this screen. Code "1" shows the
                        // server's msg, and any other code shows nothing.
                        if (json.getString("code").equals("0")) {
                            intent = new Intent(Tixian.this,User_jingcai.class);
                            startActivity(intent);
                            finish();
                            Toast.makeText(Tixian.this, "成功申请", Toast.LENGTH_SHORT).show();
                        } else if(json.getString("code").equals("1")){
                            Toast.makeText(Tixian.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case DELETE_ALIPAY_RESULT:
                    try {
                        JSONTokener jsonParser1 = new JSONTokener(msg.obj.toString());
                        JSONObject json1 = (JSONObject) jsonParser1.nextValue();
                        // A successful unbind puts the Alipay row back into the same unbound look
                        // that analyse_bank_card_info uses for an empty account.
                        if (json1.getString("code").equals("0")) {
                            alipayRightImage.setVisibility(View.VISIBLE);
                            alipaySelectImage.setVisibility(View.GONE);
                            alipayChangeButton.setVisibility(View.GONE);
                            alipayNameText.setText("支付宝");
                            alipayNumberText.setText("未绑定");
                        } else {
                            // Shows the server's msg when it is non-empty, otherwise a generic
                            // unbind-failed text.
                            if (!json1.getString("msg").equals("")) {
                                Toast.makeText(Tixian.this, json1.getString("msg"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Tixian.this, "解绑失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;
                // Countdown start: the label is disabled and greyed so it cannot be tapped again
                // while counting.
                case VERIFICATION_CODE_0:
                    verificationCodeText.setEnabled(false);
                    verificationCodeText.setTextColor(Color.parseColor("#a2a2a2"));
                    break;
                // Posted once per second by the countdown thread; shows the remaining seconds.
                case VERIFICATION_CODE_1:
                    verificationCodeText.setText(verification_code_button_time+"s");
                    break;
                // Countdown end: the label is re-enabled and switched to resend text.
                case VERIFICATION_CODE_2:
                    verificationCodeText.setEnabled(true);
                    verificationCodeText.setTextColor(Color.parseColor("#f56a65"));
                    verificationCodeText.setText("重新发送");
                    break;
                case VERIFYCODE_URL_RESULT:
                    try {
                        JSONTokener jsonParser1 = new JSONTokener(msg.obj.toString());
                        JSONObject json1 = (JSONObject) jsonParser1.nextValue();
                        // On success the returned verifyCode is kept for the submit step;
                        // otherwise errInfo is shown.
                        if(json1.getString("code").equals("0")){
                            service_verifycode = json1.getString("verifyCode");
                        } else{
                            Toast.makeText(Tixian.this, json1.getString("errInfo"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException ex) {
                        Log.v(TAG,"ex = "+ex.toString());
                    }
                    break;
                case DELETE_WECHAT_RESULT:
                    try {
                        JSONTokener jsonParser1 = new JSONTokener(msg.obj.toString());
                        JSONObject json1 = (JSONObject) jsonParser1.nextValue();
                        // Same handling as the Alipay unbind, applied to the WeChat row.
                        if (json1.getString("code").equals("0")) {
                            wechatRightImage.setVisibility(View.VISIBLE);
                            wechatSelectImage.setVisibility(View.GONE);
                            wechatChangeButton.setVisibility(View.GONE);
                            wechatNumberText.setText("未绑定");
                        } else {
                            if (!json1.getString("msg").equals("")) {
                                Toast.makeText(Tixian.this, json1.getString("msg"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Tixian.this, "解绑失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;
                // Posted by analyse_bank_card_info two seconds after it shows a server error
                // message, closing the screen.
                case ERROR:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected int setLayout() {
        // Layout resource handed to BaseActivity.
        return R.layout.tixian_interface;
    }

    /**
     * Binds the three account rows and the code views. It also shows the user's phone from app,
     * and that text later becomes the phone parameter of the code request.
     */
    @Override
    protected void initView() {
        bankSelectLayout = (RelativeLayout)findViewById(R.id.bank_select_layout);
        bankNumberText = (TextView)findViewById(R.id.bank_number_text);
        bankChangeButton = (Button)findViewById(R.id.bank_change_button);
        bankRightImage = (ImageView) findViewById(R.id.bank_right_image);
        bankSelectImage = (ImageView)findViewById(R.id.bank_select_image);
        wechatNumberText = (TextView)findViewById(R.id.wechat_number_text);
        wechatChangeButton = (Button)findViewById(R.id.wechat_change_button);
        wechatRightImage = (ImageView) findViewById(R.id.wechat_right_image);
        wechatSelectImage = (ImageView)findViewById(R.id.wechat_select_image);
        alipayNameText = (TextView)findViewById(R.id.alipay_name_text);
        alipayNumberText = (TextView)findViewById(R.id.alipay_number_text);
        alipayChangeButton = (Button)findViewById(R.id.alipay_change_button);
        alipayRightImage = (ImageView) findViewById(R.id.alipay_right_image);
        alipaySelectImage = (ImageView)findViewById(R.id.alipay_select_image);
        phoneText = (TextView)findViewById(R.id.phone_text);
        verificationCodeText = (TextView)findViewById(R.id.verification_code_text);
        verificationCodeEdit = (EditText)findViewById(R.id.verification_code_edit);
        wechatSelectLayout = (RelativeLayout)findViewById(R.id.wechat_select_layout);
        alipaySelectLayout = (RelativeLayout)findViewById(R.id.alipay_select_layout);
        wechatSelectLayout.setOnClickListener(this);
        alipaySelectLayout.setOnClickListener(this);
        verificationCodeText.setOnClickListener(this);
        bankChangeButton.setOnClickListener(this);
        wechatChangeButton.setOnClickListener(this);
        alipayChangeButton.setOnClickListener(this);
        phoneText.setText(app.getUser_phone());
    }

    @Override
    protected void initData() {
        // All endpoints share the IP_address string resource as their prefix.
        get_info_url = getString(R.string.IP_address)+"/app/rest/api/getDealCardInfo";
        submit_url = getString(R.string.IP_address)+"/app/rest/api/subFlow";
        delete_alipay_url = getString(R.string.IP_address)+"/app/rest/api/deleteAlipay";
        delete_wechat_url = getString(R.string.IP_address)+"/app/rest/api/deleteWechatWalletMoney";
        verifycode_url = getString(R.string.IP_address)+"/app/rest/api/send_message";
        // The handler is passed in so that replies reach handleMessage.
        http_Thread = new Http_Thread(handler);
        back_button = (Button)findViewById(R.id.back_button);
        bank_select_layout = (RelativeLayout)findViewById(R.id.bank_select_layout);
        bank_logo = (ImageView)findViewById(R.id.bank_logo_image);
        bank_name_text = (TextView)findViewById(R.id.bank_name_text);
        tixian_money_edit = (EditText)findViewById(R.id.tixian_money_edit);
        user_money_text = (TextView)findViewById(R.id.user_money_text);
        all_tixian_text = (TextView)findViewById(R.id.all_tixian_text);
        tixian_button = (Button)findViewById(R.id.tixian_button);
        back_button.setOnClickListener(this);
        bank_select_layout.setOnClickListener(this);
        all_tixian_text.setOnClickListener(this);
        tixian_button.setOnClickListener(this);
        // Keeps the amount field a valid figure no larger than the balance. Each setText inside
        // onTextChanged fires this watcher again with the corrected text.
        tixian_money_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is left alone, which also keeps the Float.valueOf below from ever
                // seeing an empty string.
                if(s.toString().equals("")){
                    return;
                }
                if (s.toString().contains(".")) {
                    // Cuts the text to two decimals. For "12.345" the dot is at index 2 and
                    // 6-1-2=3>2, so the text becomes "12.34" with the cursor at the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        tixian_money_edit.setText(s);
                        tixian_money_edit.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    tixian_money_edit.setText(s);
                    tixian_money_edit.setSelection(2);
                }

                // A leading zero followed by a digit collapses to "0", so "05" becomes "0" and the
                // method returns, while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        tixian_money_edit.setText(s.subSequence(0, 1));
                        tixian_money_edit.setSelection(1);
                        return;
                    }
                }
                // An amount above the balance is replaced by the whole balance string. With
                // all_money "250.5", typing "300" yields "250.5".
                if(Float.valueOf(s.toString())>Float.valueOf(all_money)){
                    if(!s.toString().equals("")){
                        tixian_money_edit.setText(all_money);
                        tixian_money_edit.setSelection(all_money.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The balance is set only from the "money" extra, and the field starts filled with the
        // whole balance.
        if(getIntent().getStringExtra("money") != null){
            user_money_text.setText("账户余额："+getIntent().getStringExtra("money")+"，");
            all_money = getIntent().getStringExtra("money");
            tixian_money_edit.setText(all_money);
        }
        // Account details are requested with an empty parameter map; the reply arrives as
        // GET_INFO_RESULT.
        HashMap<String, Object> info_param = new HashMap<String, Object>();
        http_Thread.post_info(get_info_url, GET_INFO_RESULT, info_param);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back_button:
                onBackPressed();
                break;
            // Unbind requests send empty parameter maps, and their replies update the rows in the
            // handler.
            case R.id.alipay_change_button:
                HashMap<String, Object> delete_alipay_param = new HashMap<String, Object>();
                http_Thread.post_info(delete_alipay_url, DELETE_ALIPAY_RESULT, delete_alipay_param);
                break;
            case R.id.wechat_change_button:
                HashMap<String, Object> delete_wechat_param = new HashMap<String, Object>();
                http_Thread.post_info(delete_wechat_url, DELETE_WECHAT_RESULT, delete_wechat_param);
                break;
            case R.id.bank_change_button:
                // Opens the card list with tixian="1"; bank details may later come back through
                // onNewIntent.
                Intent intent = new Intent(Tixian.this, Bank_card_package.class);
                intent.putExtra("tixian","1");
                startActivity(intent);
                break;
            case R.id.bank_select_layout:
                // bank_name_text holds "银行卡" only in the unbound state set by
                // analyse_bank_card_info, so a tap then opens the card list. Otherwise the bank
                // row gets select_1, the other two get select_2, and bank_id becomes the payout
                // id.
                if(bank_name_text.getText().toString().equals("银行卡")){
                    Intent intent1 = new Intent(Tixian.this, Bank_card_package.class);
                    intent1.putExtra("tixian","1");
                    startActivity(intent1);
                }else{
                    bankSelectImage.setBackgroundResource(R.drawable.select_1);
                    wechatSelectImage.setBackgroundResource(R.drawable.select_2);
                    alipaySelectImage.setBackgroundResource(R.drawable.select_2);
                    id = bank_id;
                }
                break;
            case R.id.wechat_select_layout:
                // An unbound WeChat row starts WXLogin; a bound one is marked selected and
                // supplies wechat_id.
                if(wechatNumberText.getText().toString().equals("未绑定")){
                    WXLogin();
                }else{
                    bankSelectImage.setBackgroundResource(R.drawable.select_2);
                    wechatSelectImage.setBackgroundResource(R.drawable.select_1);
                    alipaySelectImage.setBackgroundResource(R.drawable.select_2);
                    id = wechat_id;
                }
                break;
            case R.id.alipay_select_layout:
                // An unbound Alipay row opens Bind_alipay; a bound one is marked selected and
                // supplies alipay_id.
                if(alipayNumberText.getText().toString().equals("未绑定")){
                    Intent intent2 = new Intent(Tixian.this,Bind_alipay.class);
                    startActivity(intent2);
                }else{
                    bankSelectImage.setBackgroundResource(R.drawable.select_2);
                    wechatSelectImage.setBackgroundResource(R.drawable.select_2);
                    alipaySelectImage.setBackgroundResource(R.drawable.select_1);
                    id = alipay_id;
                }
                break;
            case R.id.all_tixian_text:
                // Fills in the balance rounded down to a multiple of 100. For "350.75": 350.75/100
                // = 3.5075, the int cast gives 3, and 3*100 gives "300". A balance under 100 gives
                // "0".
                tixian_money_edit.setText((int) ((Float.valueOf(all_money)/100))*100+"");
                tixian_money_edit.setSelection(tixian_money_edit.getText().toString().length());
                break;
            case R.id.tixian_button:
                // Checks run in order: exact "0.0", empty, under 100, over the balance, no method,
                // no typed code, no server code. The first failing check shows a toast and nothing
                // is sent.
                if(tixian_money_edit.getText().toString().equals("0.0")){
                    Toast.makeText(Tixian.this,"您的余额为0",Toast.LENGTH_SHORT).show();
                }else if(tixian_money_edit.getText().toString().equals("")){
                    Toast.makeText(Tixian.this,"提现金额错误，请重新填写",Toast.LENGTH_SHORT).show();
                }else if(Float.valueOf(tixian_money_edit.getText().toString())<100){
                    Toast.makeText(Tixian.this,"提现金额必须大于100",Toast.LENGTH_SHORT).show();
                }else if(tixian_money_edit.getText().toString().equals("")||Float.valueOf(tixian_money_edit.getText().toString())>Float.valueOf(all_money)){
                    Toast.makeText(Tixian.this,"提现金额错误，请重新填写",Toast.LENGTH_SHORT).show();
                }else if(id.equals(""))
                {
                    Toast.makeText(Tixian.this,"请选择提现方式",Toast.LENGTH_SHORT).show();
                }
                else if(verificationCodeEdit.getText().toString().equals("")){
                    Toast.makeText(Tixian.this,"请输入验证码",Toast.LENGTH_SHORT).show();
                }else if(service_verifycode.equals("")){
                    Toast.makeText(Tixian.this,"请获取验证码",Toast.LENGTH_SHORT).show();
                }
                else{
                    // The server-issued code and the typed code are both sent, together with the
                    // payout account and the amount text as typed.
                    Map<String, Object> params = new HashMap<>();
                    params.put("user_bank_id", id);
                    params.put("flag", "TixianShenqing");
                    params.put("verifyCode", service_verifycode);
                    params.put("user_verifyCode", verificationCodeEdit.getText().toString());
                    params.put("shenqing_money", tixian_money_edit.getText().toString());
                    http_Thread.post_info(submit_url, SUBMIT_RESULT, params);
                }
                break;
            case R.id.verification_code_text:
                Log.v(TAG,"verification_code_Button");
                // The code request needs a chosen method and an amount of at least 100. It then
                // sends the phone with type "tixian" and starts the countdown at once, without
                // waiting for the reply.
                if(id.equals(""))
                {
                    Toast.makeText(Tixian.this,"请选择提现方式",Toast.LENGTH_SHORT).show();
                }else if(tixian_money_edit.getText().toString().equals("")){
                    Toast.makeText(Tixian.this, "请填写提现金额", Toast.LENGTH_SHORT).show();
                }else if(tixian_money_edit.getText().toString().equals("0.0")){
                    Toast.makeText(Tixian.this,"您的余额为0",Toast.LENGTH_SHORT).show();
                }else if(Float.valueOf(tixian_money_edit.getText().toString())<100){
                    Toast.makeText(Tixian.this,"提现金额必须大于100",Toast.LENGTH_SHORT).show();
                }else{
                    Map<String, Object> params = new HashMap<>();
                    params.put("phone",phoneText.getText().toString());
                    params.put("type","tixian");
                    http_Thread.post_info(verifycode_url, VERIFYCODE_URL_RESULT, params);
                    start_countdown();
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below read this intent's extras, not the one the
        // activity started with.
        setIntent(intent);
        // With a bank_id extra, the bank row is filled straight from the extras and no request is
        // made; without it, all accounts are reloaded from the server.
        if(getIntent().getStringExtra("bank_id") != null){
            Glide.with(this).load(getIntent().getStringExtra("bank_logo")).into(bank_logo);
            bankRightImage.setVisibility(View.GONE);
            bankSelectImage.setVisibility(View.VISIBLE);
            bankChangeButton.setVisibility(View.VISIBLE);
            bank_card = getIntent().getStringExtra("bank_card");
            // If the bank card was the current choice, id follows to the new bank_id. This must
            // run before bank_id is overwritten, because the comparison uses the old value.
            if (!id.equals("") && id.equals(bank_id)) {
                id = getIntent().getStringExtra("bank_id");
            }
            bank_id = getIntent().getStringExtra("bank_id");
            bank_name_text.setText(getIntent().getStringExtra("bank"));
            // Shows the last four characters: a bank_card of "6222001234" gives "1234" inside the
            // tail-number label.
            bankNumberText.setText("尾号（"+bank_card.substring(bank_card.length()-4,bank_card.length())+"）");
        }else{
            HashMap<String, Object> info_param = new HashMap<String, Object>();
            http_Thread.post_info(get_info_url, GET_INFO_RESULT, info_param);
        }
    }

    /**
     * Reads the getDealCardInfo reply into the three account rows. With code "0", an empty "bank"
     * string means no card; otherwise "bank" is an object carrying logo_path, bank_card, id and
     * the bank name.
     */
    private void analyse_bank_card_info(String result){
        try {
            JSONTokener jsonParser = new JSONTokener(result);
            JSONObject json = (JSONObject) jsonParser.nextValue();
            if(json.getString("code").equals("0")){
                if(json.getString("bank").equals("")){
                    bankRightImage.setVisibility(View.VISIBLE);
                    bankSelectImage.setVisibility(View.GONE);
                    bankChangeButton.setVisibility(View.GONE);
                    bank_name_text.setText("银行卡");
                    bankNumberText.setText("未绑定");
                    bank_logo.setImageResource(R.drawable.bank_default);
                }else{
                    bankRightImage.setVisibility(View.GONE);
                    bankSelectImage.setVisibility(View.VISIBLE);
                    bankChangeButton.setVisibility(View.VISIBLE);
                    JSONObject json1 = (JSONObject) json.get("bank");
                    Glide.with(Tixian.this).load(json1.getString("logo_path")).into(bank_logo);
                    bank_card = json1.getString("bank_card");
                    bank_id = json1.getString("id");
                    bank_name_text.setText(json1.getString("bank"));
                    bankNumberText.setText("尾号（"+bank_card.substring(bank_card.length()-4,bank_card.length())+"）");
                }
                if(json.getString("alipay_account").equals("")){
                    alipayRightImage.setVisibility(View.VISIBLE);
                    alipaySelectImage.setVisibility(View.GONE);
                    alipayChangeButton.setVisibility(View.GONE);
                    alipayNameText.setText("支付宝");
                    alipayNumberText.setText("未绑定");
                }else{
                    alipayRightImage.setVisibility(View.GONE);
                    alipaySelectImage.setVisibility(View.VISIBLE);
                    alipayChangeButton.setVisibility(View.VISIBLE);
                    alipayNameText.setText(json.getString("alipay_real_name"));
                    alipayNumberText.setText(json.getString("alipay_account"));
                    // A bound row starts with the unselected image, so the user must tap it before
                    // id is set.
                    alipaySelectImage.setBackgroundResource(R.drawable.select_2);
                }
                if(json.getString("wechat_nickname").equals("")){
                    wechatRightImage.setVisibility(View.VISIBLE);
                    wechatSelectImage.setVisibility(View.GONE);
                    wechatChangeButton.setVisibility(View.GONE);
                    wechatNumberText.setText("未绑定");
                }else{
                    wechatRightImage.setVisibility(View.GONE);
                    wechatSelectImage.setVisibility(View.VISIBLE);
                    wechatChangeButton.setVisibility(View.VISIBLE);
                    wechatNumberText.setText(json.getString("wechat_nickname"));
                    wechatSelectImage.setBackgroundResource(R.drawable.select_2);
                }
                // Both ids are read even when the account is unbound. A missing key makes
                // getString throw, so the catch below logs it and the ids keep their old values.
                alipay_id = json.getString("alipay_id");
                wechat_id = json.getString("wechat_id");
            } else{
                // A failing reply with a message shows it and posts ERROR after 2000 ms, which
                // closes the screen. Without a message, only a generic toast appears and the
                // screen stays open.
                if(!json.getString("msg").equals("")){
                    Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    Message message = new Message();
                    message.what = ERROR;
                    handler.sendMessageDelayed(message, 2000);
                }else{
                    Toast.makeText(this, "读取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException ex) {
            Log.v(TAG,"ex = "+ex.toString());
        }
    }

    /**
     * Posts VERIFICATION_CODE_0 once, then VERIFICATION_CODE_1 for each value from 60 down to 0
     * (61 posts, one second apart), then VERIFICATION_CODE_2. An interrupt returns early without
     * posting VERIFICATION_CODE_2.
     */
    private void start_countdown(){
        countdown_thread = new Thread(){
            @Override
            public void run() {
                handler.sendEmptyMessage(VERIFICATION_CODE_0);
                // The counter is reset inside the thread, after the disable message is already
                // posted.
                verification_code_button_time = 60;// 设置按钮显示秒数
                while (verification_code_button_time >= 0) {
                    handler.sendEmptyMessage(VERIFICATION_CODE_1);
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    verification_code_button_time--;
                }
                handler.sendEmptyMessage(VERIFICATION_CODE_2);
            }
        };
        countdown_thread.start();
    }

    /**
     * Interrupting the countdown wakes it from sleep so it returns instead of posting further
     * label updates after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdown_thread != null) {
            countdown_thread.interrupt();
        }
    }

    /**
     * Creates and registers the API on every call, then sends a login request for the
     * snsapi_userinfo scope. After sending, it stores 3 through app.setWenXinFlag.
     */
    private void WXLogin()
    {
        WXapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        WXapi.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        WXapi.sendReq(req);
        app.setWenXinFlag(3);
    }
}

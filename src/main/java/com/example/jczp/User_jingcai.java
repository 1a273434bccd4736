/*
 * Wallet screen. initData binds the views and posts an empty request for the wallet balance, and
 * the handler writes the returned balance and frozen amount into two text views. The displayed
 * balance text is also what the withdrawal and advance screens receive as their "money" extra, so
 * they get whatever the last reply set. When a new intent reaches an existing instance, the same
 * request is repeated to refresh the figures.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_jingcai extends BaseActivity implements View.OnClickListener{

    private TextView money_text, question_text,user_jingcai_text, dongjie_text;
    private RelativeLayout tixian_layout, gongzi_layout, order_layout;
    private Button back_button;
    private String get_info_url;
    private static String TAG = "ZT_recruitemnt";
    private Http_Thread http_Thread;

    private static final int GET_INFO_RESULT = 0;

    /**
     * Bound to the main looper at construction, so the text views can be set directly. The
     * network-error text is dropped. A code other than "0" shows a failure toast, and JSON errors
     * are only printed.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.obj!=null){
                if (msg.obj.toString().equals("网络不给力")){
                    return;
                }
            }

            if(msg.what==GET_INFO_RESULT){
                try {
                    JSONObject json_msg = (JSONObject)new JSONTokener(msg.obj.toString()).nextValue();
                    if(json_msg.getString("code").equals("0")){
                        money_text.setText(json_msg.getString("money"));
                        // The frozen amount gets a currency suffix, while money is shown bare so
                        // it can be passed on unchanged as an extra.
                        dongjie_text.setText(json_msg.getString("dongjie_money")+"元");
                    }
                    else{
                        Toast.makeText(User_jingcai.this, "读取数据失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    @Override
    protected void initView() {

    }

    @Override
    protected int setLayout() {
        return R.layout.user_jingcai_interface;
    }

    @Override
    protected void initData() {
        http_Thread = new Http_Thread(handler);
        get_info_url = getString(R.string.IP_address)+"/app/rest/api/getWalletMoney";
        back_button = (Button)findViewById(R.id.back_button);
        tixian_layout = (RelativeLayout)findViewById(R.id.tixian_layout);
        gongzi_layout = (RelativeLayout)findViewById(R.id.gongzi_layout);
        order_layout = (RelativeLayout)findViewById(R.id.order_layout);

        money_text = (TextView)findViewById(R.id.money_text);
        question_text = (TextView)findViewById(R.id.question_text);
        user_jingcai_text = (TextView)findViewById(R.id.user_jingcai_text);
        dongjie_text = (TextView)findViewById(R.id.dongjie_text);

        back_button.setOnClickListener(this);
        tixian_layout.setOnClickListener(this);
        gongzi_layout.setOnClickListener(this);
        order_layout.setOnClickListener(this);
        question_text.setOnClickListener(this);
        user_jingcai_text.setOnClickListener(this);

        // The endpoint is called with no parameters, so an empty map is sent.
        Map<String,Object> params = new HashMap<>();
        http_Thread.post_info(get_info_url,GET_INFO_RESULT,params);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                this.onBackPressed();
                break;

            case R.id.tixian_layout:
                Intent intent1 = new Intent(User_jingcai.this,Tixian.class);
                // Passes the balance exactly as displayed; before the first reply arrives, this is
                // the layout's default text.
                intent1.putExtra("money",money_text.getText().toString());
                startActivity(intent1);
                break;

            case R.id.gongzi_layout:
                Intent intent2 = new Intent(User_jingcai.this,User_advance_money.class);
                intent2.putExtra("money",money_text.getText().toString());
                startActivity(intent2);
                break;

            case R.id.order_layout:
                Intent intent3 = new Intent(User_jingcai.this,Order_detail.class);
                startActivity(intent3);
                break;

            case R.id.user_jingcai_text:
                Intent intent = new Intent(User_jingcai.this,User_jingcai_agreement.class);
                startActivity(intent);
                break;
            // question_text has a listener but no case, so its clicks fall through here and do
            // nothing.
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(User_jingcai.this,ZT_host.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Map<String,Object> params = new HashMap<>();
        http_Thread.post_info(get_info_url,GET_INFO_RESULT,params);
    }
}

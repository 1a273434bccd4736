/*
 * Collects the user's job expectations (post, city, salary, work type, job-seeking status,
 * industry and welfare) and posts them to the resume save_expect_work endpoint, then opens ZT_host
 * and closes. Status and industry are chosen in Picker_display_util dialogs that reply through the
 * handler. Post, salary, work type and welfare are picked in User_hope_work_label and the city in
 * City_select, and those choices come back as extras read in onNewIntent. The start button
 * validates and saves, while the next button goes straight to ZT_host without saving.
 */
package com.example.jczp.complete_data;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.City_select;
import com.example.jczp.R;
import com.example.jczp.User_hope_work_label;
import com.example.jczp.ZT_host;
import com.example.util.Picker_display_util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Complete_hope_work extends BaseActivity implements View.OnClickListener {

    //声明各组建实例
    private Button backButton;  //返回
    private Button nextButton;  //下一步
    private TextView statusText; //求职状态
    private TextView cityText;  //选择城市
    private TextView moneyText; //选择月薪
    private TextView categoryText; //选择类别
    private TextView postText; //选择岗位
    private Button startButton;
    private TextView industryText; //选择行业
    private TextView welfareText; //选择福利

    private String save_info_url;

    /**
     * Codes matched against msg.what in the handler; the picker codes and the save code must stay
     * distinct.
     */
    private static final int SELECT_WORK_STATUS = 0;    //工作状态返回
    private  static final int SAVE_INFO_URL_RESULT = 1; //保存信息返回
    private static final int SELECT_INDUSTRY_STATUS = 2;//行业返回

    //handler接收各种通知
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if(msg.obj!=null && msg.obj.toString().equals("网络不给力")){
                Toast.makeText(Complete_hope_work.this,"网络连接不可用",Toast.LENGTH_SHORT).show();
            }else{
                switch (msg.what){
                    case SELECT_WORK_STATUS: //选择求职状态
                        statusText.setText(msg.obj.toString());
                        statusText.setTextColor(Color.parseColor("#628ae3"));
                        break;
                    case SELECT_INDUSTRY_STATUS: //选择行业
                        industryText.setText(msg.obj.toString());
                        industryText.setTextColor(Color.parseColor("#628ae3"));
                        break;
                    case SAVE_INFO_URL_RESULT: //保存信息结果返回
                        try {
                            JSONObject result = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
                            // Success opens ZT_host and finishes this screen, so going back from
                            // there does not return to this form.
                            if(result.getString("code").equals("0")){ //保存成功
                                Intent intent = new Intent(Complete_hope_work.this,ZT_host.class);
                                startActivity(intent);
                                finish();
                            }else{//保存失败
                                if(!result.getString("msg").equals("")){
                                    Toast.makeText(Complete_hope_work.this,result.getString("msg"),Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(Complete_hope_work.this,"保存失败",Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON, or lacks code or msg, is only logged
                            // here and no toast is shown.
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button: //返回
                onBackPressed();
                break;
            case R.id.next_button: //下一步
                // Next leaves without validating or saving anything and closes this form.
                startActivity(new Intent(Complete_hope_work.this,ZT_host.class));
                finish();
                break;
            case R.id.post_text: //选择期望岗位
                // The label screen receives the fixed interface tag, the label title and the
                // field's current text, which may still be the prompt; the choice is read back in
                // onNewIntent.
                Intent intent = new Intent(this, User_hope_work_label.class);
                intent.putExtra("interface","complete_hope");
                intent.putExtra("label_name","期望职位");
                intent.putExtra("label_content",postText.getText().toString());
                startActivity(intent);
                break;
            case R.id.city_text: //选择期望工作地点
                // City selection passes only the interface tag; its result arrives as the city
                // extra in onNewIntent.
                Intent intent1 = new Intent(this, City_select.class);
                intent1.putExtra("interface","complete_hope");
                startActivity(intent1);
                break;
            case R.id.money_text: //选择期望工资
                Intent intent4 = new Intent(this, User_hope_work_label.class);
                intent4.putExtra("interface","complete_hope");
                intent4.putExtra("label_name","期望工资");
                intent4.putExtra("label_content",moneyText.getText().toString());
                startActivity(intent4);
                break;
            case R.id.welfare_text: //期望福利
                Intent intent2 = new Intent(this, User_hope_work_label.class);
                intent2.putExtra("interface","complete_hope");
                intent2.putExtra("label_name","期望福利");
                intent2.putExtra("label_content",welfareText.getText().toString());
                startActivity(intent2);
                break;
            case R.id.industry_text: //选择期望行业
                Picker_display_util.onIndustryPicker(this,handler,SELECT_INDUSTRY_STATUS);
                break;
            case R.id.category_text: //选择工作类型
                Intent intent3 = new Intent(this, User_hope_work_label.class);
                intent3.putExtra("interface","complete_hope");
                intent3.putExtra("label_name","工作类型");
                intent3.putExtra("label_content",categoryText.getText().toString());
                startActivity(intent3);
                break;
            case R.id.status_text: //选择求职状态
                Picker_display_util.onWorkStatusPicker(this,handler,SELECT_WORK_STATUS);
                break;
            case R.id.start_button: //保存
                // Any of the seven fields still showing its prompt blocks the save with one shared
                // toast, which does not say which field is missing.
                if(postText.getText().toString().equals("请选择您的期望工作岗位")||cityText.getText().toString().equals("请选择您的期望工作城市")||
                        categoryText.getText().toString().equals("请选择您的期望工作类型")||moneyText.getText().toString().equals("请选择您的期望薪资")
                        ||statusText.getText().toString().equals("请选择您的求职状态")||welfareText.getText().toString().equals("请选择您的福利")
                        ||industryText.getText().toString().equals("请选择您的期望行业")){
                    Toast.makeText(Complete_hope_work.this,"请补全信息",Toast.LENGTH_SHORT).show();

                }else{ //可以提交信息了

                    Map<String, Object> map = new HashMap<String,Object>();
                    // Post and welfare get a trailing comma back, reversing the trim done in
                    // onNewIntent: a returned post_select of "A,B," is shown as "A,B" and sent as
                    // "A,B,".
                    map.put("expect_post",postText.getText().toString()+",");
                    map.put("expect_work_address",cityText.getText().toString());
                    map.put("expect_work_type",categoryText.getText().toString());
                    map.put("money_requirement",moneyText.getText().toString());
                    map.put("work_status",statusText.getText().toString());
                    map.put("expect_industry",industryText.getText().toString());
                    map.put("welfare_requirement",welfareText.getText().toString()+",");
                    // The reply is handled in the SAVE_INFO_URL_RESULT branch of the handler.
                    http_Thread.post_info(save_info_url,SAVE_INFO_URL_RESULT,map);

                }

                break;
        }
    }

    @Override
    protected void initView() {
        //实例化组件
        backButton = (Button)findViewById(R.id.back_button);
        statusText = (TextView) findViewById(R.id.status_text);
        cityText = (TextView) findViewById(R.id.city_text);
        moneyText = (TextView) findViewById(R.id.money_text);
        categoryText = (TextView) findViewById(R.id.category_text);
        postText = (TextView) findViewById(R.id.post_text);
        startButton = (Button)findViewById(R.id.start_button);
        industryText = (TextView)findViewById(R.id.industry_text);
        welfareText = (TextView)findViewById(R.id.welfare_text);
        nextButton = (Button)findViewById(R.id.next_button);

        //事件监听
        backButton.setOnClickListener(this);
        statusText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        moneyText.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        postText.setOnClickListener(this);
        startButton.setOnClickListener(this);
        industryText.setOnClickListener(this);
        welfareText.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // The endpoint is the IP_address string resource followed by the resume save path.
        save_info_url = getString(R.string.IP_address)+"/app/rest/api/resume/save_expect_work"; //保存用户信息接口
        http_Thread =  new Http_Thread(handler);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // post_select and welfare_select carry a trailing separator, which substring drops, so
        // "A,B," becomes "A,B". These extras must be non-empty, because an empty value makes
        // substring(0, -1) throw.
        if(getIntent().getStringExtra("post_select")!=null){
            postText.setText(getIntent().getStringExtra("post_select").substring(0,getIntent().getStringExtra("post_select").length()-1));
            postText.setTextColor(Color.parseColor("#628ae3"));
        }

        if(getIntent().getStringExtra("money_select")!=null){
            moneyText.setText(getIntent().getStringExtra("money_select"));
            moneyText.setTextColor(Color.parseColor("#628ae3"));
        }

        // The work type arrives under the key cagetory_select, spelled as here. It is shown
        // unchanged, like money and city.
        if(getIntent().getStringExtra("cagetory_select")!=null){
            categoryText.setText(getIntent().getStringExtra("cagetory_select"));
            categoryText.setTextColor(Color.parseColor("#628ae3"));
        }

        if(getIntent().getStringExtra("city")!=null){
            cityText.setText(getIntent().getStringExtra("city"));
            cityText.setTextColor(Color.parseColor("#628ae3"));
        }

        if(getIntent().getStringExtra("welfare_select")!=null){
            welfareText.setText(getIntent().getStringExtra("welfare_select").substring(0,getIntent().getStringExtra("welfare_select").length()-1));
            welfareText.setTextColor(Color.parseColor("#628ae3"));
        }

    }

    @Override
    protected int setLayout() {
        return R.layout.interface_complete_user_hope;
    }
}

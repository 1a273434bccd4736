/*
 * Collects the user's basic details (name, optional ID number, sex, birth date and marital status)
 * and posts them to the save_basic_info endpoint before moving on to Complete_hope_work. Sex,
 * birth date and marital status are filled through Picker_display_util dialogs that are handed the
 * shared handler and a SELECT_* code, and the handler writes each result into its field. The save
 * request goes through an Http_Thread built around the same handler, which parses the JSON reply
 * under SAVE_INFO_RESULT and either advances or shows the server's message. initData must have run
 * before a save, because it creates http_Thread and the URL.
 */
package com.example.jczp.complete_data;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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
import com.example.util.ActivityManager;
import com.example.util.All_util;
import com.example.util.Picker_display_util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Complete_base_info extends BaseActivity implements View.OnClickListener {

    //声明各组件实例变量
    private Button backButton;
    private Button nextButton;
    private EditText nameEdit; //姓名文本编辑框
    private TextView sexText; //性别显示
    private TextView birthdayText;  //出生年月显示
    private TextView marriageText;  //婚姻状态显示
    private EditText IDCardText; //身份证号文本编辑框

    private String save_base_info_url;//保存用户基本信息接口

    /**
     * Codes handed to the pickers and to post_info and matched against msg.what in the handler;
     * they must stay distinct, or one result would be written into the wrong field.
     */
    private static final int SELECT_TIME = 0;//出生年月结果返回
    private  static final int SELECT_SEX = 2;//选择性别结果返回
    private static final int SELECT_MARRIAGE = 3;//选择婚姻状态结果返回
    private static final int SAVE_INFO_RESULT = 1;//保存信息接口结果返回

    //获取各类通知
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if(msg.obj!=null && msg.obj.toString().equals("网络不给力")){
                Toast.makeText(Complete_base_info.this,"网络连接不可用",Toast.LENGTH_SHORT).show();
            }else{
                switch (msg.what){
                    case SELECT_TIME: //选择年月
                        // Replacing the prompt text is what lets onClick treat the field as
                        // filled; the colour change marks it as chosen.
                        birthdayText.setText(msg.obj.toString());
                        birthdayText.setTextColor(Color.parseColor("#628ae3"));
                        break;
                    case SELECT_SEX://选择性别
                        sexText.setText(msg.obj.toString());
                        sexText.setTextColor(Color.parseColor("#628ae3"));
                        break;
                    case SELECT_MARRIAGE:
                        marriageText.setText(msg.obj.toString());
                        marriageText.setTextColor(Color.parseColor("#628ae3"));
                        break;
                    case SAVE_INFO_RESULT://保存信息返回
                        try {
                            JSONObject result = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
                            // The code is compared as a string, so a numeric 0 also matches. A
                            // reply without "code" or "msg" throws JSONException, which ends in
                            // the generic failure toast.
                            if(result.getString("code").equals("0")){ //保存成功

                                // On success the next step opens while this screen stays on the
                                // back stack, since finish is not called here.
                                Intent intent = new Intent(Complete_base_info.this,Complete_hope_work.class);
                                startActivity(intent);

                            }else{
                                // A non-empty server msg is shown as it is; an empty one falls
                                // back to the generic failure text.
                                if(!result.getString("msg").equals("")){
                                    Toast.makeText(Complete_base_info.this,result.getString("msg"),Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(Complete_base_info.this,"保存失败",Toast.LENGTH_SHORT).show();
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(Complete_base_info.this,"保存失败",Toast.LENGTH_SHORT).show();
                        }

                        break;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button://返回
                onBackPressed();
                break;
            case R.id.next_button://下一步
                // The ID number is optional. An empty field skips the format check, while any
                // non-empty value must pass All_util.is_ID_card before the remaining checks run.
                // Both branches then apply the same checks and send the same map.
                if(!IDCardText.getText().toString().equals("")){//有身份证的话

                    if(All_util.is_ID_card(IDCardText.getText().toString())){//是身份证的话

                        // Checks run in this order and stop at the first failure: name, marital
                        // status, sex, birth date. Only spaces are stripped for the emptiness
                        // test, so "  " counts as empty, but the name itself is sent untrimmed.
                        if(nameEdit.getText().toString().replace(" ","").equals("")){//姓名为空的话
                            Toast.makeText(this,"请填写姓名",Toast.LENGTH_SHORT).show();
                        }else if(marriageText.getText().toString().equals("请选择婚姻状况")){
                            Toast.makeText(this,"请选择婚姻状况",Toast.LENGTH_SHORT).show();
                        } else if(sexText.getText().toString().equals("请选择性别")){
                            Toast.makeText(this,"请选择性别",Toast.LENGTH_SHORT).show();
                        } else if(birthdayText.getText().toString().equals("请选择出生日期")){
                            Toast.makeText(this,"请选择出生日期",Toast.LENGTH_SHORT).show();
                        }else{ //验证到都有了，就可以保存了
                            // Every value is sent exactly as displayed, so the server receives the
                            // picker's display strings.
                            Map<String, Object> map = new HashMap<>();
                            map.put("real_name",nameEdit.getText().toString());
                            map.put("ID_card",IDCardText.getText().toString());
                            map.put("sex",sexText.getText().toString());
                            map.put("birth_date",birthdayText.getText().toString());
                            map.put("marital_status",marriageText.getText().toString());
                            // Nothing comes back from this call; the reply is read in the
                            // handler's SAVE_INFO_RESULT branch.
                            http_Thread.post_info(save_base_info_url, SAVE_INFO_RESULT,map);
                        }
                    }else{
                        Toast.makeText(this,"请填写正确的身份证",Toast.LENGTH_SHORT).show();
                    }
                }else{ //身份证可以为空，就当下一步了

                    if(nameEdit.getText().toString().replace(" ","").equals("")){//姓名为空的话
                        Toast.makeText(this,"请填写姓名",Toast.LENGTH_SHORT).show();
                    }else if(marriageText.getText().toString().equals("请选择婚姻状况")){
                        Toast.makeText(this,"请选择婚姻状况",Toast.LENGTH_SHORT).show();
                    } else if(sexText.getText().toString().equals("请选择性别")){
                        Toast.makeText(this,"请选择性别",Toast.LENGTH_SHORT).show();
                    } else if(birthdayText.getText().toString().equals("请选择出生日期")){
                        Toast.makeText(this,"请选择出生日期",Toast.LENGTH_SHORT).show();
                    }else { //验证到都有了，就可以保存了
                        Map<String, Object> map = new HashMap<>();
                        map.put("real_name",nameEdit.getText().toString());
                        // In this branch ID_card is still sent, as an empty string.
                        map.put("ID_card",IDCardText.getText().toString());
                        map.put("sex",sexText.getText().toString());
                        map.put("birth_date",birthdayText.getText().toString());
                        map.put("marital_status",marriageText.getText().toString());
                        http_Thread.post_info(save_base_info_url, SAVE_INFO_RESULT,map);
                    }
                }
                break;
            case R.id.birthday_text://出生年月
                // Each picker gets the handler and a code so that its choice comes back through
                // handleMessage under that code.
                Picker_display_util.onYearMonthDayPicker(this,handler,"",SELECT_TIME);
                break;
            case R.id.sex_text://选择性别
                Picker_display_util.onSexPicker(this,handler,SELECT_SEX);
                break;
            case R.id.marriage_text: //婚姻状况
                Picker_display_util.onMarriagePicker(this,handler,SELECT_MARRIAGE);
                break;
        }
    }

    @Override
    protected void initView() {
        //实例化组件
        backButton = (Button)findViewById(R.id.back_button);
        nextButton =(Button)findViewById(R.id.next_button);
        nameEdit =(EditText)findViewById(R.id.name_edit);
        sexText = (TextView)findViewById(R.id.sex_text);
        birthdayText =(TextView)findViewById(R.id.birthday_text);
        marriageText = (TextView)findViewById(R.id.marriage_text);
        IDCardText =(EditText)findViewById(R.id.ID_card_text);

        //设置事件监听器
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        sexText.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        marriageText.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // The endpoint is the IP_address string resource followed by a fixed path.
        save_base_info_url = getString(R.string.IP_address)+"/app/rest/api/save_basic_info";//保存用户信息接口
        // Save replies go to this activity's handler, the same one the pickers report to.
        http_Thread = new Http_Thread(handler);

    }

    @Override
    public void onBackPressed() {
        //点击返回按钮的操作
        this.finish();
        // Back from this screen finishes it and then also calls ActivityManager's exit.
        ActivityManager.getInstance().exit();
    }

    @Override
    protected int setLayout() {
        return R.layout.interface_complete_user_info;
    }
}

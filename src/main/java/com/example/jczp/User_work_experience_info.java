/*
 * Adds, edits or deletes one work-experience entry. When the "edit_flag" extra is "yes", the entry
 * with the given id is loaded into the form. Picker results and server replies arrive on the same
 * handler and are told apart by what: 0x00 to 0x02 for requests and 0x102 to 0x104 for pickers, so
 * these codes must stay distinct. Save sends the form, with the id only in edit mode. A successful
 * save or delete returns to Resume through onBackPressed, which finishes this screen.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.resume.Resume;
import com.example.util.Picker_display_util;
import com.example.variable.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*
用户的工作经历 只在用户端使用
 */
public class User_work_experience_info extends BaseActivity implements View.OnClickListener {

    //用于http请求成功的标识
    private static final int GET_INFO_URL_RESULT = 0x00;
    /**
     * The request codes must not overlap the picker codes below, because both kinds of message
     * share one handler switch.
     */
    private static final int SAVE_INFO_URL_RESULT = 0x01;
    private static final int DELETE_INFO_URL_RESULT = 0x02;

    //用于选择器返回结果的标识
    private static final int SELECT_START_TIME = 0x102;
    private static final int SELECT_END_TIME = 0x103;
    private static final int SELECT_POST_CATEGORY = 0x104;

    //定义控件
    private Button back_button;
    private Button save_button;
    private Button delete_button;
    private EditText company_name_edit;
    private EditText post_name_edit;
    private TextView work_start_text;
    private TextView work_end_text;
    private EditText work_content_edit;
    private TextView edit_length_text;
    private TextView post_category_text;

    //定义变量
    private boolean edit_flag = false;
    /**
     * Set from the intent in edit mode and used both in the save parameters and as the suffix of
     * the delete address; it stays null in add mode.
     */
    private String id = null;

    /**
     * The load address ends in a slash, but the id is sent as a posted parameter rather than
     * appended to it.
     */
    private String get_info_url;
    private String delete_info_url;
    private String save_info_url;
    private Http_Thread http_thread;

    @Override
    protected void initData() {
        app = (Global) getApplication();
        //定义http请求的地址
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/resume/work/experience/";
        // The id is appended directly to this address; for example, id "7" gives
        // ".../delete_work_experience/7".
        delete_info_url = getString(R.string.IP_address) + "/app/rest/api/resume/delete_work_experience/";
        save_info_url = getString(R.string.IP_address) + "/app/rest/api/resume/save_work_experience";

        //控件的初始化
        http_thread = new Http_Thread(handler);
        back_button = (Button) findViewById(R.id.back_button);
        save_button = (Button) findViewById(R.id.save_button);
        company_name_edit = (EditText) findViewById(R.id.company_name_edit);
        post_name_edit = (EditText) findViewById(R.id.post_name_edit);
        work_start_text = (TextView) findViewById(R.id.work_start_text);
        work_end_text = (TextView) findViewById(R.id.work_end_text);
        work_content_edit = (EditText) findViewById(R.id.work_content_edit);
        edit_length_text = (TextView) findViewById(R.id.edit_length_text);
        post_category_text = (TextView) findViewById(R.id.post_category_text);
        delete_button = (Button) findViewById(R.id.delete_button);
        back_button.setOnClickListener(this);
        save_button.setOnClickListener(this);
        work_start_text.setOnClickListener(this);
        work_end_text.setOnClickListener(this);
        post_category_text.setOnClickListener(this);
        delete_button.setOnClickListener(this);

        //响应工作内容变化
        work_content_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 1600; for example, 25 characters give "25/1600".
                // The 1600 is only displayed here and is not checked before saving.
                edit_length_text.setText(work_content_edit.getText().length() + "/1600");
            }
        });

        // Sets the counter once at start, because the watcher fires only on changes. When the load
        // reply fills the field later, the watcher updates the counter again.
        edit_length_text.setText(work_content_edit.getText().length() + "/1600");

        //判断应该加载数据还是填写数据
        if(getIntent().getStringExtra("edit_flag").equals("yes")){
            edit_flag = true;
            id = getIntent().getStringExtra("id");
            Map<String, Object> param = new HashMap<>();
            param.put("id", getIntent().getStringExtra("id"));
            // The form is filled later, when the handler receives GET_INFO_URL_RESULT.
            http_thread.post_info(get_info_url, GET_INFO_URL_RESULT, param);
        }

    }

    @Override
    protected void initView() {

    }

    @Override
    protected int setLayout() {
        return R.layout.user_work_info_interface;
    }

    /**
     * Initialized at construction, before initData, so both Http_Thread and the pickers receive a
     * non-null handler.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if(msg.obj != null && msg.obj.toString().equals("网络不给力")){
                return;
            }
            switch (msg.what){
                //设置结束日期
                case SELECT_END_TIME:
                    // Picker results carry the chosen text in msg.obj and are copied into the view
                    // as they are.
                    work_end_text.setText(msg.obj.toString());
                    break;
                //设置开始日期
                case SELECT_START_TIME:
                    work_start_text.setText(msg.obj.toString());
                    break;
                //设置职位类别
                case SELECT_POST_CATEGORY:
                    post_category_text.setText(msg.obj.toString());
                    break;
                //载入信息
                case GET_INFO_URL_RESULT:
                    try {
                        JSONTokener jsonTokener = new JSONTokener(msg.obj.toString());
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        // workExperience is read before code is checked; a missing or null entry
                        // counts as a failed load.
                        JSONObject experience_info = jsonObject.optJSONObject("workExperience");
                        // The form is filled only when code is "0" and the entry object is
                        // present. A missing text key throws into the catch, leaving the fields
                        // set so far in place.
                        if (jsonObject.getString("code").equals("0") && experience_info != null) {
                            company_name_edit.setText(experience_info.getString("company_name"));
                            post_name_edit.setText(experience_info.getString("work_post"));
                            work_start_text.setText(experience_info.getString("start_time"));
                            work_end_text.setText(experience_info.getString("end_time"));
                            work_content_edit.setText(experience_info.getString("description"));
                            post_category_text.setText(experience_info.getString("industry_name"));
                        } else {
                            Toast.makeText(User_work_experience_info.this, "读取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Log.v(BaseActivity.TAG, "ex = " + e.toString());
                    }
                    break;
                //保存信息，删除信息
                case SAVE_INFO_URL_RESULT:
                case DELETE_INFO_URL_RESULT:
                    try {
                        JSONTokener submit_info1 = new JSONTokener(msg.obj.toString());
                        JSONObject submit_info = (JSONObject) submit_info1.nextValue();
                        if (submit_info.getString("code").equals("0")) {
                            onBackPressed();
                        } else {
                            Toast.makeText(User_work_experience_info.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Log.v(BaseActivity.TAG, "ex = " + e.toString());
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //后退
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.delete_button: //删除信息
                // Delete uses the id appended to the address instead of a posted parameter map.
                http_thread.Http_thread(delete_info_url + id, DELETE_INFO_URL_RESULT);
                break;
            case R.id.post_category_text: //选择职位类别
                // The picker reports its choice to the handler under SELECT_POST_CATEGORY.
                Picker_display_util.onIndustryPicker(this, handler, SELECT_POST_CATEGORY);
                break;
            case R.id.work_start_text:
                // The current text is passed as the picker's starting value; the choice comes back
                // under SELECT_START_TIME.
                Picker_display_util.onYearMonthDayPicker(this, handler, work_start_text.getText().toString(), SELECT_START_TIME);
                break;
            case R.id.work_end_text:
                Picker_display_util.onYearMonthDayPicker(this, handler, work_end_text.getText().toString(), SELECT_END_TIME);
                break;
            case R.id.save_button: //保存信息
                // Every field except the description is required, so an empty description can be
                // saved.
                if(company_name_edit.getText().toString().equals("") ||
                        post_name_edit.getText().toString().equals("") ||
                        work_start_text.getText().toString().equals("") ||
                        work_end_text.getText().toString().equals("") ||
                        post_category_text.getText().toString().equals("")){
                    Toast.makeText(this, "请补全信息", Toast.LENGTH_SHORT).show();
                }else {
                    Map<String, Object> param = new HashMap<>();
                    // The id is added only in edit mode, so a request from add mode names no
                    // existing entry.
                    if (getIntent().getStringExtra("edit_flag").equals("yes")) {
                        param.put("id", id);
                    }
                    param.put("company_name", company_name_edit.getText().toString());
                    param.put("work_post", post_name_edit.getText().toString());
                    param.put("start_time", work_start_text.getText().toString());
                    param.put("end_time", work_end_text.getText().toString());
                    param.put("description", work_content_edit.getText().toString());
                    param.put("industry_name", post_category_text.getText().toString());
                    http_thread.post_info(save_info_url, SAVE_INFO_URL_RESULT, param);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        // Back always opens Resume and finishes this screen, whether it was reached from add or
        // edit mode.
        intent = new Intent(this, Resume.class);
        startActivity(intent);
        finish();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && (getCurrentFocus() != null)
                && (getCurrentFocus().getWindowToken() != null)) {
            //当getCurrentFocus和getCurrentFocus().getWindowToken()不为空时可以调用inputMgr.hideSoftInputFromWindow来隐藏键盘
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }
}

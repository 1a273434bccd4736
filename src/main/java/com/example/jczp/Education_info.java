/*
 * Shows a form for one education entry of the user's resume and lets the user add, edit or delete
 * that entry. initData builds three server URLs and binds the views. When the intent asks for edit
 * mode, it also posts the entry's id to load the stored values. Server replies from Http_Thread
 * and picker choices all come back to one Handler, which tells them apart by msg.what. A fetch
 * reply fills the fields, and a successful save or delete leaves through onBackPressed to Resume.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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

public class Education_info extends BaseActivity implements View.OnClickListener {
    private Global app;
    private static String TAG = "ZT_recruitemnt";

    private EditText school_name_edit;
    private EditText profession_name_edit;
    private TextView study_start_text;
    private TextView study_end_text;
    private TextView education_name_text;
    private Button back_button;
    private Button save_button;
    private Button delete_button;

    private Http_Thread http_thread;

    /**
     * Nothing is appended to the trailing slash of the fetch and delete URLs here; the id travels
     * only in the posted map.
     */
    private String get_info_url;
    private static final int GET_INFO_URL_RESULT = 0;
    private String save_info_url;
    private static final int SAVE_INFO_URL_RESULT = 1;
    private String delete_info_url;
    private static final int DELETE_INFO_URL_RESULT = 2;
    /**
     * Picker codes sit at 257–259, apart from the HTTP result codes 0–2, so the single handler can
     * tell a server reply from a picked value by msg.what alone.
     */
    private static final int SELECT_EDUCATION = 257;
    private static final int SELECT_START_TIME = 258;
    private static final int SELECT_END_TIME = 259;
    private boolean edit_flag = false;
    /**
     * Stays null when the screen is opened to add a new entry; in edit mode it holds the intent's
     * id, which is sent with fetch, save and delete.
     */
    private String id = null;

    @Override
    protected int setLayout() {
        return R.layout.user_education_info_interface;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        app = (Global) getApplication();
        http_thread = new Http_Thread(handler);
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/resume/education/";
        save_info_url = getString(R.string.IP_address) + "/app/rest/api/resume/save_education_info";
        delete_info_url = getString(R.string.IP_address) + "/app/rest/api/resume/delete_education_info/";

        back_button = (Button) findViewById(R.id.back_button);
        save_button = (Button) findViewById(R.id.save_button);
        school_name_edit = (EditText) findViewById(R.id.school_name_edit);
        profession_name_edit = (EditText) findViewById(R.id.profession_name_edit);
        study_start_text = (TextView) findViewById(R.id.study_start_text);
        study_end_text = (TextView) findViewById(R.id.study_end_text);
        education_name_text = (TextView) findViewById(R.id.education_name_text);
        delete_button = (Button) findViewById(R.id.delete_button);

        back_button.setOnClickListener(this);
        save_button.setOnClickListener(this);
        study_start_text.setOnClickListener(this);
        study_end_text.setOnClickListener(this);
        education_name_text.setOnClickListener(this);
        delete_button.setOnClickListener(this);

        // Expects an edit_flag extra from the caller. Only "yes" enters edit mode and fetches the
        // stored entry; any other value leaves the fields empty for a new one.
        if (getIntent().getStringExtra("edit_flag").equals("yes")) {
            edit_flag = true;
            id = getIntent().getStringExtra("id");
            Map<String, Object> map = new HashMap<>();
            map.put("id", id);
            http_thread.post_info(get_info_url, GET_INFO_URL_RESULT, map);
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A null result or the sentinel failure text is dropped without a toast or any field
            // change.
            if (msg.obj == null) {
            } else if (msg.obj.toString().equals("网络不给力")) {
            } else {
                switch (msg.what) {
                    // Save and delete replies share one path. Code "0" leaves through
                    // onBackPressed, which reopens Resume; any other code keeps the user here with
                    // a toast.
                    case SAVE_INFO_URL_RESULT:
                    case DELETE_INFO_URL_RESULT:
                        try {
                            JSONObject info = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();

                            if (info.getString("code").equals("0")) {
                                onBackPressed();
                            } else {
                                Toast.makeText(Education_info.this, "保存失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException ex) {
                            Log.v(TAG, "ex = " + ex.toString());
                        }
                        break;
                    case GET_INFO_URL_RESULT:
                        try {
                            JSONObject info = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
                            // education is read before code is checked. A reply without it throws
                            // into the catch, which only logs, and the fields stay as they were.
                            JSONObject education = (JSONObject) info.get("education");

                            if (info.getString("code").equals("0")) {
                                school_name_edit.setText(education.getString("school_name"));
                                profession_name_edit.setText(education.getString("major"));
                                study_start_text.setText(education.getString("start_time"));
                                study_end_text.setText(education.getString("end_time"));
                                education_name_text.setText(education.getString("xueli"));
                            } else {
                                Toast.makeText(Education_info.this, "读取数据失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException ex) {
                            Log.v(TAG, "ex = " + ex.toString());
                        }
                        break;
                    // Picker values arrive as msg.obj text and are written unchanged into the
                    // matching label.
                    case SELECT_EDUCATION:
                        education_name_text.setText(msg.obj.toString());
                        break;
                    case SELECT_START_TIME:
                        study_start_text.setText(msg.obj.toString());
                        break;
                    case SELECT_END_TIME:
                        study_end_text.setText(msg.obj.toString());
                        break;

                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.save_button:
                // All five fields must be non-empty. Text is not trimmed, so whitespace counts as
                // filled.
                if (school_name_edit.getText().toString().equals("") || profession_name_edit.getText().toString().equals("") ||
                        study_start_text.getText().toString().equals("") || study_end_text.getText().toString().equals("") ||
                        education_name_text.getText().toString().equals("")) {
                    Toast.makeText(this, "请补全信息", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, Object> map = new HashMap<>();

                    // This reads the intent again rather than the edit_flag field. Only in edit
                    // mode is id added, so a new entry is posted without one.
                    if (getIntent().getStringExtra("edit_flag").equals("yes")) {
                        map.put("id", id);
                    } else {
                        Log.v(TAG, "save_button 222");
                    }

                    map.put("school_name", school_name_edit.getText().toString());
                    map.put("major", profession_name_edit.getText().toString());
                    map.put("start_time", study_start_text.getText().toString());
                    map.put("end_time", study_end_text.getText().toString());
                    map.put("xueli", education_name_text.getText().toString());
                    // The reply returns to handler under SAVE_INFO_URL_RESULT and is handled in
                    // the shared save/delete case.
                    http_thread.post_info(save_info_url, SAVE_INFO_URL_RESULT, map);
                }

                break;
            case R.id.delete_button:
                Map<String, Object> map = new HashMap<>();
                map.put("id", id);
                http_thread.post_info(delete_info_url, DELETE_INFO_URL_RESULT, map);
                break;
            case R.id.education_name_text:
                // Unlike the date pickers, no result code is passed here; the handler's
                // SELECT_EDUCATION case is where a chosen education level is written.
                Picker_display_util.onEducationPicker(this, handler);
                break;
            case R.id.study_start_text:
                // The current label text is passed as the starting value, and SELECT_START_TIME
                // names the handler case that writes the pick back to this label.
                Picker_display_util.onYearMonthDayPicker(this, handler, study_start_text.getText().toString(), SELECT_START_TIME);
                break;
            case R.id.study_end_text:
                Picker_display_util.onYearMonthDayPicker(this, handler, study_end_text.getText().toString(), SELECT_END_TIME);
                break;

        }
    }


    /**
     * 返回按键
     */
    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour by starting a new Resume and finishing this screen.
        // The back button, a successful save and a successful delete therefore all land on Resume.
        startActivity(new Intent(Education_info.this, Resume.class));
        finish();
    }


    /*
     * 点击空白处隐藏键盘
     * */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 获取InputMethodManager，隐藏软键盘
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        // Activity.onTouchEvent only receives touches that no view consumed, so a tap on blank
        // space hides the keyboard. The null checks skip this when nothing holds focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}

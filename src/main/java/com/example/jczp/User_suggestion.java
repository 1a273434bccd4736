/*
 * Collects a suggestion text and posts it to the server. Submit sends the text only when the field
 * is not empty. On a reply with code "0", the handler leaves through onBackPressed; any other code
 * shows a failure toast. A touch that no view consumes hides the soft keyboard.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.variable.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*
用户的意见建议
 */
public class User_suggestion extends BaseActivity implements View.OnClickListener {
    private static String TAG = "ZT_recruitemnt";

    //用于http请求成功的标识
    private static final int SUBMIT_URL_RESULT = 0x00;

    //定义控件
    private Button back_button;
    private Button submit_button;
    private EditText work_content_edit;

    //定义变量
    private String submit_url;
    private Global app;
    private Http_Thread http_thread;

    @Override
    protected void initData() {
        //http初始化
        http_thread = new Http_Thread(handler);

        //获取全局变量
        app = (Global) getApplication();

        //定义提交信息的地址
        submit_url = getString(R.string.IP_address) + "/app/rest/api/suggestion/save";

        //基本信息初始化
        back_button = (Button) findViewById(R.id.back_button);
        work_content_edit = (EditText) findViewById(R.id.work_content_edit);
        submit_button = (Button) findViewById(R.id.submit_button);

        back_button.setOnClickListener(this);
        submit_button.setOnClickListener(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int setLayout() {
        return R.layout.user_suggestion_interface;
    }

    /**
     * Initialized at construction, before initData, so Http_Thread receives a non-null handler.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // A network-failure reply is dropped without a message, and the typed text stays in
            // place for another try.
            if(msg.obj != null && msg.obj.toString().equals("网络不给力")){
                return;
            }
            switch (msg.what){
                //保存信息
                case SUBMIT_URL_RESULT:
                    try {
                        JSONTokener submit_info1 = new JSONTokener(msg.obj.toString());
                        JSONObject submit_info = (JSONObject) submit_info1.nextValue();
                        // Success leaves the screen, so the typed text is not kept.
                        if (submit_info.getString("code").equals("0")) {
                            onBackPressed();
                        } else {
                            Toast.makeText(User_suggestion.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Log.v(TAG, "ex = " + e.toString());
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.submit_button:
                // Only a completely empty field is blocked; text made only of spaces is still
                // sent.
                if(work_content_edit.getText().toString().equals("")){
                    Toast.makeText(this, "请输入建议内容", Toast.LENGTH_SHORT).show();
                }else {
                    //向服务器提交信息
                    Map<String, Object> param = new HashMap<>();
                    param.put("content", work_content_edit.getText().toString());
                    // Every tap that passes the check posts a new request.
                    http_thread.post_info(submit_url, SUBMIT_URL_RESULT, param);
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Both checks are needed: with no focused view, or a focused view that has no window
        // token, there is nothing to hide the keyboard from.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && (getCurrentFocus() != null)
                && (getCurrentFocus().getWindowToken() != null)) {
            //当getCurrentFocus和getCurrentFocus().getWindowToken()不为空时可以调用inputMgr.hideSoftInputFromWindow来隐藏键盘
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The touch is still passed on to the default handling after the keyboard is hidden.
        return super.onTouchEvent(event);
    }
}

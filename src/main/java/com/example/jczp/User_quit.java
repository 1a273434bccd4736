/*
 * Resignation request form: the submit button sends the typed reason with a fixed flag to the flow
 * endpoint, and the handler reacts to the reply. Code "0" returns to the host screen with a
 * success toast, code "1" shows the server's message, and any other code gives no feedback.
 * Touches that reach the activity itself hide the soft keyboard.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_quit extends BaseActivity implements View.OnClickListener{

    private static String TAG = "ZT_recruitemnt";
    private Button back_button,submit_button;
    private EditText quit_content_edit;

    private Http_Thread http_Thread;
    private String submit_url;

    private static final int  SUBMIT_RESULT= 0;

    /**
     * Bound to the main looper at construction. Replies equal to the network-error text are
     * dropped.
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
            if(msg.what== SUBMIT_RESULT){
                try {
                    JSONObject json_msg = (JSONObject)new JSONTokener(msg.obj.toString()).nextValue();
                    if(json_msg.getString("code").equals("0")){
                        // On success the form is closed, so this screen cannot submit again.
                        Intent intent = new Intent(User_quit.this,ZT_host.class);
                        startActivity(intent);
                        finish();

                        Toast.makeText(User_quit.this,"成功申请",Toast.LENGTH_SHORT).show();
                    }
                    else if(json_msg.getString("code").equals("1")){
                        Toast.makeText(User_quit.this,json_msg.getString("msg"),Toast.LENGTH_SHORT).show();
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
        return R.layout.user_quit_interface;
    }

    @Override
    protected void initData() {
        http_Thread = new Http_Thread(handler);
        submit_url = getString(R.string.IP_address)+"/app/rest/api/subFlow";
        back_button = (Button)findViewById(R.id.back_button);
        submit_button = (Button)findViewById(R.id.submit_button);
        quit_content_edit = (EditText) findViewById(R.id.quit_content_edit);

        back_button.setOnClickListener(this);
        submit_button.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                this.onBackPressed();
                break;

            case R.id.submit_button:
                // Only a completely empty field is rejected; a reason made only of spaces passes
                // and is sent as typed.
                if(quit_content_edit.getText().toString().equals("")){
                    Toast.makeText(this,"离职原因不能为空",Toast.LENGTH_SHORT).show();
                }
                else{

                    Map<String,Object> params = new HashMap<>();
                    // The flow endpoint is addressed with a fixed flag value, and the reason text
                    // goes alongside it unchanged.
                    params.put("flag","LizhiShenqing");
                    params.put("shenqing_reason",quit_content_edit.getText().toString());

                    // Each tap with text in the field sends another request.
                    http_Thread.post_info(submit_url, SUBMIT_RESULT ,params);

                }

        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(User_quit.this, ZT_host.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager manager = ((InputMethodManager)this.
                getSystemService(Activity.INPUT_METHOD_SERVICE));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The event is still passed to the default handling.
        return super.onTouchEvent(event);
    }
}

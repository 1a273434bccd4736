/*
 * Shows one invitation notice. On creation it posts the invitation id from the launching intent to
 * the server. The reply comes back through the handler on the main thread, where it is parsed and
 * written into the screen's text views. The invitation's work_status string sets the title, the
 * time and place labels, and how many of the six progress steps are highlighted. Pressing back
 * opens the invitation list screen and closes this one.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.example.variable.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_invitation_info extends Activity implements View.OnClickListener{

    private Http_Thread http_thread;
    private Global app;
    private Button back_button;
    private TextView title_text, user_name,post_name ,interview_time_text,interview_address_text,consideration_text,contact_phone_text;
    /**
     * Paired views for the six progress steps: image_init recolours each notify_step_N_text label,
     * and only swaps the background drawable of each notify_step_N_1_text.
     */
    private TextView notify_step_1_text,notify_step_1_1_text,notify_step_2_text,notify_step_2_1_text,notify_step_3_text,notify_step_3_1_text,
            notify_step_4_text,notify_step_4_1_text,notify_step_5_text,notify_step_5_1_text,notify_step_6_text,notify_step_6_1_text,
    time_content_text,address_content_text;

    private static String TAG = "ZT_recruitemnt";
    /**
     * Built in onCreate from the IP_address string resource plus the invitation endpoint path.
     */
    private String get_info_url;

    /**
     * Request code passed to post_info and compared with msg.what, so the handler can tell which
     * request a reply belongs to.
     */
    private static final int GET_INFO_URL_RESULT = 0;

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * can touch views directly. A reply whose text equals the fixed network-error string is
     * dropped silently, and the screen is left unfilled.
     */
    public Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.obj!=null){
                if (msg.obj.toString().equals("网络不给力")){
                    return;
                }
            }

            // Only this one request code is sent, so any other what value is ignored.
            if(msg.what==GET_INFO_URL_RESULT){
                set_invitation_info(msg.obj.toString());
            }
        }
    };

    /**
     * Expects a JSON object with a code field, and only "0" counts as success; the nested
     * invitation object then supplies every field written below. Any other code shows a
     * read-failure toast. A missing key or bad JSON throws JSONException, which is only logged.
     * Views set before the failing key keep their new text, and the rest keep their layout
     * defaults.
     */
    private void set_invitation_info(String msg){
        try {
            JSONObject json_msg = (JSONObject)new JSONTokener(msg).nextValue();
            if(json_msg.getString("code").equals("0")){
                JSONObject json_invita_info = (JSONObject)json_msg.get("invitation");
                // Example: work_status "面试" gives the title "面试通知", and the same value prefixes
                // the time and place labels below.
                title_text.setText(json_invita_info.getString("work_status")+"通知");
                // Falls back to the account held by the Global application object when no user
                // name is stored.
                if(app.getUser_name()!=null){
                    user_name.setText(app.getUser_name()+"，你好");
                }
                else
                    user_name.setText(app.getUser_account()+"，你好");
                // Shown as short_name and post_name joined by a hyphen.
                post_name.setText(json_invita_info.getString("short_name")+"-"+json_invita_info.getString("post_name"));

                time_content_text.setText(json_invita_info.getString("work_status")+"时间");
                address_content_text.setText(json_invita_info.getString("work_status")+"地点");

                consideration_text.setText(json_invita_info.getString("description"));
                contact_phone_text.setText(json_invita_info.getString("contacts_phone"));


                interview_time_text.setText(json_invita_info.getString("work_time"));
                interview_address_text.setText(json_invita_info.getString("work_address"));

                // Runs last, after every text field was read, so the step display only changes
                // when the whole invitation parsed without an exception.
                image_init(json_invita_info.getString("work_status"));

            }
            else{
                Toast.makeText(this, "读取数据失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Log.v(TAG, "ex = " +e.toString());
        }

    }

    /**
     * Matches the exact work_status text against three stages, and each stage highlights one more
     * step than the one before. Highlighted steps get the blue text colour and notify_image_1, and
     * the rest are greyed with notify_image_2. Any other value leaves all six steps as the layout
     * defines them. Example: "体检" highlights steps 1 to 3, relabels step 3, and greys steps 4 to
     * 6.
     */
    private void image_init(String msg){
        if(msg.equals("面试")){

            notify_step_1_text.setTextColor(Color.rgb(29,147,243));
            notify_step_1_1_text.setBackgroundResource(R.drawable.notify_image_1);

            notify_step_2_text.setTextColor(Color.rgb(29,147,243));
            notify_step_2_1_text.setBackgroundResource(R.drawable.notify_image_1);

            notify_step_3_text.setTextColor(Color.rgb(162,162,162));
            notify_step_3_1_text.setBackgroundResource(R.drawable.notify_image_2);

            notify_step_4_text.setTextColor(Color.rgb(162,162,162));
            notify_step_4_1_text.setBackgroundResource(R.drawable.notify_image_2);

            notify_step_5_text.setTextColor(Color.rgb(162,162,162));
            notify_step_5_1_text.setBackgroundResource(R.drawable.notify_image_2);

            notify_step_6_text.setTextColor(Color.rgb(162,162,162));
            notify_step_6_1_text.setBackgroundResource(R.drawable.notify_image_2);

        }
        else if(msg.equals("体检")){
            notify_step_1_text.setTextColor(Color.rgb(29,147,243));
            notify_step_1_1_text.setBackgroundResource(R.drawable.notify_image_1);

            notify_step_2_text.setTextColor(Color.rgb(29,147,243));
            notify_step_2_1_text.setBackgroundResource(R.drawable.notify_image_1);

            notify_step_3_text.setTextColor(Color.rgb(29,147,243));
            // Step labels are rewritten only in the later stages, so the first stage keeps the
            // layout's own text for step 3.
            notify_step_3_text.setText("面试通过");
            notify_step_3_1_text.setBackgroundResource(R.drawable.notify_image_1);

            notify_step_4_text.setTextColor(Color.rgb(162,162,162));
            notify_step_4_1_text.setBackgroundResource(R.drawable.notify_image_2);

            notify_step_5_text.setTextColor(Color.rgb(162,162,162));
            notify_step_5_1_text.setBackgroundResource(R.drawable.notify_image_2);

            notify_step_6_text.setTextColor(Color.rgb(162,162,162));
            notify_step_6_1_text.setBackgroundResource(R.drawable.notify_image_2);

        }
        else if(msg.equals("报到")){
            notify_step_1_text.setTextColor(Color.rgb(29,147,243));
            notify_step_1_1_text.setBackgroundResource(R.drawable.notify_image_1);

            notify_step_2_text.setTextColor(Color.rgb(29,147,243));
            notify_step_2_1_text.setBackgroundResource(R.drawable.notify_image_1);

            notify_step_3_text.setTextColor(Color.rgb(29,147,243));
            notify_step_3_text.setText("面试通过");
            notify_step_3_1_text.setBackgroundResource(R.drawable.notify_image_1);

            notify_step_4_text.setTextColor(Color.rgb(29,147,243));
            notify_step_4_text.setText("体检通过");
            notify_step_4_1_text.setBackgroundResource(R.drawable.notify_image_1);

            notify_step_5_text.setTextColor(Color.rgb(162,162,162));
            notify_step_5_1_text.setBackgroundResource(R.drawable.notify_image_2);

            notify_step_6_text.setTextColor(Color.rgb(162,162,162));
            notify_step_6_1_text.setBackgroundResource(R.drawable.notify_image_2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_invitation_info_interface);
        // The translucent status bar flag exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // The thread is given this activity's handler, so results come back as Messages that carry
        // the request code in what.
        http_thread = new Http_Thread(handler);
        app = (Global)getApplication();
        get_info_url = getString(R.string.IP_address)+"/app/rest/api/spec_invitation";

        back_button = (Button)findViewById(R.id.back_button);

        title_text = (TextView)findViewById(R.id.title_text);
        user_name=  (TextView)findViewById(R.id.user_name);
        post_name=  (TextView)findViewById(R.id.post_name);
        interview_time_text=  (TextView)findViewById(R.id.interview_time_text);
        interview_address_text=  (TextView)findViewById(R.id.interview_address_text);
        consideration_text=  (TextView)findViewById(R.id.consideration_text);
        contact_phone_text=  (TextView)findViewById(R.id.contact_phone_text);

        notify_step_1_text=  (TextView)findViewById(R.id.notify_step_1_text);
        notify_step_1_1_text=  (TextView)findViewById(R.id.notify_step_1_1_text);

        notify_step_2_text=  (TextView)findViewById(R.id.notify_step_2_text);
        notify_step_2_1_text=  (TextView)findViewById(R.id.notify_step_2_1_text);

        notify_step_3_text=  (TextView)findViewById(R.id.notify_step_3_text);
        notify_step_3_1_text=  (TextView)findViewById(R.id.notify_step_3_1_text);

        notify_step_4_text=  (TextView)findViewById(R.id.notify_step_4_text);
        notify_step_4_1_text=  (TextView)findViewById(R.id.notify_step_4_1_text);

        notify_step_5_text=  (TextView)findViewById(R.id.notify_step_5_text);
        notify_step_5_1_text=  (TextView)findViewById(R.id.notify_step_5_1_text);

        notify_step_6_text=  (TextView)findViewById(R.id.notify_step_6_text);
        notify_step_6_1_text=  (TextView)findViewById(R.id.notify_step_6_1_text);

        time_content_text=  (TextView)findViewById(R.id.time_content_text);
        address_content_text=  (TextView)findViewById(R.id.address_content_text);

        back_button.setOnClickListener(this);

        // getStringExtra yields null when the launching intent has no "id" extra, and the request
        // is sent regardless.
        Map<String,Object> params = new HashMap<>();
        params
                .put("invitation_id",getIntent().getStringExtra("id"));

        // Issued only after every view is bound, because handleMessage writes into those fields
        // without null checks.
        http_thread.post_info(get_info_url,GET_INFO_URL_RESULT,params);
    }

    @Override
    public void onClick(View view) {
        // Only the back button registers this listener, so it is the only id handled.
        switch (view.getId()){
            case R.id.back_button:
                this.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(User_invitation_info.this,User_invitation.class);
        startActivity(intent);
        finish();
    }
}

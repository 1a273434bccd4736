/*
 * Drives a clock-in screen on top of BaseActivity. setLayout supplies the layout, initView binds
 * the start and end time, status and location views, and initData is empty. Replies reach the
 * handler with a what of GET_INFO_RESULT or CLOCK_RESULT and are passed to a matching parser. Each
 * parser reads the reply's code field and treats "0" as success.
 */
package com.example.jczp.clock;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.jczp.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Clock extends BaseActivity implements View.OnClickListener{
    /**
     * These values are the message what codes that the handler's switch uses to choose a parser.
     */
    private static final int GET_INFO_RESULT = 0;
    private static final int CLOCK_RESULT = 1;

    private TextView startTimeText, startClockText, startLocationText;
    private TextView endTimeText, endClockText, endLocationText;
    private TextView clockText;
    private ImageView startImage, endImage;
    private Button clockButton, backButton;

    @Override
    protected int setLayout() {
        return R.layout.interface_clock;
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.back_button);
        clockButton = findViewById(R.id.clock_button);
        clockText = findViewById(R.id.clock_text);

        startImage = findViewById(R.id.start_image);
        startTimeText = findViewById(R.id.start_time_text);
        startClockText = findViewById(R.id.start_clock_text);
        startLocationText = findViewById(R.id.start_location_text);
        endImage = findViewById(R.id.end_image);
        endTimeText = findViewById(R.id.end_time_text);
        endClockText = findViewById(R.id.end_clock_text);
        endLocationText = findViewById(R.id.end_location_text);

        backButton.setOnClickListener(this);
        clockButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the back button is acted on in this method.
        if(v.getId() == R.id.back_button){
            onBackPressed();
        }
    }



    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The network-failure text shows a toast and skips parsing, so the parsers never
            // receive this string.
            if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
                // 网络不给力的时候
                Toast.makeText(Clock.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
                return;
            }

            // msg.what selects the parser, and each parser receives the reply as text.
            switch (msg.what) {
                case GET_INFO_RESULT: // 获取信息
                    analyse_get_info(msg.obj.toString());
                    break;
                case CLOCK_RESULT: // 考勤
                    analyse_clock_result(msg.obj.toString());
                    break;
            }
        }
    };

    private void analyse_clock_result(String data){
        JSONObject company_json;

        try {
            // The cast throws ClassCastException if the reply is not a JSON object. Only
            // JSONException is caught, so that exception is not handled here.
            company_json = (JSONObject) new JSONTokener(
                    data).nextValue();

            String call_back = company_json
                    .getString("code");

            // Only code "0" counts as success. Any other code, like a parse error, changes nothing
            // on screen.
            if (call_back.equals("0")) {

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void analyse_get_info(String data){
        JSONObject company_json;

        try {
            company_json = (JSONObject) new JSONTokener(
                    data).nextValue();

            String call_back = company_json
                    .getString("code");

            // As with the clock reply, only code "0" counts as success, and a missing code field
            // lands in the catch.
            if (call_back.equals("0")) {

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Runs the points screen. It loads the user's score, sign-in state and two task lists, lets the
 * user sign in, and links to the rules page, the ranking screen and the record screen. initData
 * posts an info request, and onClick posts a sign-in request when the sign button is tapped. Both
 * replies come back through one Handler, which routes them by msg.what to a parser that updates
 * the views. The sign button's enabled state is shared by onClick, the handler and both parsers.
 * Each task list has its own data list, shared with its TaskAdapter, so appending to the list and
 * notifying the adapter refreshes it.
 */
package com.example.jczp.score;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.R;
import com.example.jczp.score.adapter.TaskAdapter;
import com.example.ui.ListViewForScrollView;
import com.example.util.ConfirmDialogHelper;
import com.example.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Score extends BaseActivity implements View.OnClickListener{
    private String sign_url;
    private String get_info_url;
    /**
     * Request codes sent with each post and returned as msg.what. They must stay distinct for the
     * handler to route replies correctly.
     */
    private static final int SIGN_RESULT = 1;
    private static final int GET_INFO_RESULT = 0;
    private Button back_button;
    private ListViewForScrollView timeLimitTaskList;
    private ListViewForScrollView allTaskList;
    private TaskAdapter timeLimitTaskAdapter;
    private TaskAdapter allTaskAdapter;
    /**
     * Backing lists owned by this screen and shared with their adapters. They are only ever
     * appended to.
     */
    private List<Map<String, Object>> timeLimitTaskData;
    private List<Map<String, Object>> allTaskData;
    private TextView scoreText;
    private TextView signText;
    private Button signButton;
    private Button introButton;
    private RelativeLayout rankLayout;
    private RelativeLayout exchangeLayout;
    private RelativeLayout recordLayout;
    private TextView timeLimitTaskText;
    private TextView allTaskText;
    @Override
    protected int setLayout() {
        return R.layout.interface_user_score;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sign_button:
                // The sign-in request carries no parameters.
                HashMap<String, Object> signMap = new HashMap<>();
                http_Thread.post_info(sign_url, SIGN_RESULT, signMap);
                // Disabled at once so repeated taps send only one sign-in request. A failed sign-in
                // or an info reply whose is_sign is not "yes" enables it again.
                signButton.setEnabled(false);
                break;

            case R.id.back_button:
                onBackPressed();
                break;

            case R.id.intro_button:
                startActivity(new Intent(Score.this,Score_agreement.class));
                break;

            case R.id.rank_layout:
                startActivity(new Intent(Score.this,Rank.class));
                break;

            case R.id.exchange_layout:
                // The exchange entry only shows a dialog with fixed text and one confirm button.
                // The display width is passed to the helper as well.
                ConfirmDialogHelper.showDialog(Score.this, "", "敬请期待", "", "确定"
                        ,null,-1,getWindowManager().getDefaultDisplay().getWidth());
                break;

            case R.id.record_layout:
                startActivity(new Intent(Score.this,Score_record.class));
                break;
        }
    }

    @Override
    protected void initView() {
        back_button = findViewById(R.id.back_button);
        scoreText = findViewById(R.id.score_text);
        signText = findViewById(R.id.sign_text);
        signButton = findViewById(R.id.sign_button);
        introButton = findViewById(R.id.intro_button);
        rankLayout = findViewById(R.id.rank_layout);
        exchangeLayout = findViewById(R.id.exchange_layout);
        recordLayout = findViewById(R.id.record_layout);
        timeLimitTaskText = findViewById(R.id.time_limit_task_text);
        timeLimitTaskList = findViewById(R.id.time_limit_task_list);
        allTaskText = findViewById(R.id.all_task_text);
        allTaskList = findViewById(R.id.all_task_list);
    back_button.setOnClickListener(this);
        introButton.setOnClickListener(this);
        signButton.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        exchangeLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);

        // Both task lists get a light grey divider 5 pixels high.
        timeLimitTaskList.setDivider(new ColorDrawable(Color.parseColor("#f0f0f0")));
        timeLimitTaskList.setDividerHeight(5);
        allTaskList.setDivider(new ColorDrawable(Color.parseColor("#f0f0f0")));
        allTaskList.setDividerHeight(5);
    }

    @Override
    protected void initData() {
        http_Thread = new Http_Thread(handler);
        // Both endpoints are the resource base address plus a fixed path.
        sign_url = getString(R.string.IP_address) + "/app/rest/api/signIn";
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/getScoreInfo";

        timeLimitTaskData = new ArrayList<>();
        timeLimitTaskAdapter = new TaskAdapter(Score.this,timeLimitTaskData);
        timeLimitTaskList.setAdapter(timeLimitTaskAdapter);

        allTaskData = new ArrayList<>();
        allTaskAdapter = new TaskAdapter(Score.this,allTaskData);
        allTaskList.setAdapter(allTaskAdapter);




        // The info request takes no parameters. Its reply sets the score, the sign button state
        // and both task lists.
        HashMap<String, Object> getInfoMap = new HashMap<>();
        http_Thread.post_info(get_info_url, GET_INFO_RESULT, getInfoMap);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply equal to this marker text means the network failed. It produces a toast,
            // and a failed sign-in enables the button again.
            if (msg.obj!=null && msg.obj.toString().equals("网络不给力")){
                Toast.makeText(Score.this,"网络连接不可用",Toast.LENGTH_SHORT).show();
                if (msg.what == SIGN_RESULT) {
                    signButton.setEnabled(true);
                }
            }else {
                // Each request code goes to its own parser. Unknown codes are ignored.
                switch (msg.what) {
                    case SIGN_RESULT:
                        analyse_sign_result(msg.obj.toString());
                        break;

                    case GET_INFO_RESULT:
                        analyse_get_info(msg.obj.toString());
                        break;

                    default:
                        break;
                }

            }
        }
    };

    private void analyse_sign_result(String result){
        JSONObject analyse_r_json = null;
        try {
            analyse_r_json = (JSONObject)new JSONTokener(result).nextValue();
            // Code "0" means the sign-in counted. The score and streak come from the reply, the
            // button shows the signed label in grey, and it stays disabled from onClick.
            if (analyse_r_json.getString("code").equals("0")){
                scoreText.setText(analyse_r_json.getString("score"));
                signButton.setText("已签到");
                signText.setText("连续签到" + analyse_r_json.getString("chixu_sign_in_count") + "天");
                signButton.setTextColor(Color.parseColor("#a2a2a2"));
            } else {
                // Any other code enables the button again so the user can retry.
                signButton.setEnabled(true);
            }
        } catch (JSONException e) {
            // A malformed reply or a missing key also enables the button again. Text set before
            // the failing key keeps its new value.
            e.printStackTrace();
            signButton.setEnabled(true);
        }
    }

    private void analyse_get_info(String result){
        JSONObject analyse_r_json = null;
        try {
            analyse_r_json = (JSONObject)new JSONTokener(result).nextValue();
            if (analyse_r_json.getString("code").equals("0")){
                scoreText.setText(analyse_r_json.getString("score"));
                // is_sign decides the button state. "yes" shows the signed label in grey and
                // disables the button. Any other value shows the sign prompt in blue and enables
                // it. The streak count is shown in both cases.
                if (analyse_r_json.getString("is_sign").equals("yes")){
                    signButton.setText("已签到");
                    signText.setText("连续签到" + analyse_r_json.getString("chixu_sign_in_count") + "天");
                    signButton.setTextColor(Color.parseColor("#a2a2a2"));
                    signButton.setEnabled(false);
                }else {
                    signButton.setText("点击签到");
                    signButton.setTextColor(Color.parseColor("#628ae3"));
                    signText.setText("连续签到" + analyse_r_json.getString("chixu_sign_in_count") + "天");
                    signButton.setEnabled(true);
                }
                // A task list and its heading are hidden when the parsed array is null or empty.
                // Otherwise they are shown and the adapter is refreshed. The array string is
                // parsed twice, once for the check and once for the data.
                if (JsonUtil.parseJsonArrayStrToListForMaps(analyse_r_json.getString("allTaskList")) != null) {
                    allTaskData.addAll(JsonUtil.parseJsonArrayStrToListForMaps(analyse_r_json.getString("allTaskList")));
                    // addAll appends, so this size check reflects only this reply as long as the
                    // list was empty beforehand.
                    if (allTaskData.size() == 0){
                        allTaskText.setVisibility(View.GONE);
                        allTaskList.setVisibility(View.GONE);
                    }else {
                        allTaskText.setVisibility(View.VISIBLE);
                        allTaskList.setVisibility(View.VISIBLE);
                        allTaskAdapter.notifyDataSetChanged();
                    }

                }else {
                    allTaskText.setVisibility(View.GONE);
                    allTaskList.setVisibility(View.GONE);
                }

                // The time-limited tasks follow the same rule, read from the xianshiList key.
                if (JsonUtil.parseJsonArrayStrToListForMaps(analyse_r_json.getString("xianshiList")) != null) {
                    timeLimitTaskData.addAll(JsonUtil.parseJsonArrayStrToListForMaps(analyse_r_json.getString("xianshiList")));
                    if (timeLimitTaskData.size() == 0){
                        timeLimitTaskText.setVisibility(View.GONE);
                        timeLimitTaskList.setVisibility(View.GONE);
                    }else {
                        timeLimitTaskText.setVisibility(View.VISIBLE);
                        timeLimitTaskList.setVisibility(View.VISIBLE);
                        timeLimitTaskAdapter.notifyDataSetChanged();
                    }

                }else {
                    timeLimitTaskText.setVisibility(View.GONE);
                    timeLimitTaskList.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            // On a parse failure, anything not yet reached keeps its current text and visibility.
            e.printStackTrace();
        }
    }
}

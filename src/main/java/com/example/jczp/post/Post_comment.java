/*
 * Shows the comments on one job posting and lets the user rate it and post a comment. The posting
 * is named by the launching intent's "id" extra. Each request goes through Http_Thread, which
 * hands the reply to the handler under GET_INFO_RESULT or SUBMIT_COMMENT_RESULT. A load stores the
 * server's can_comment flag and message and replaces the list contents, and a successful submit
 * triggers a reload. submit_flag is shared between the loader and the focus and click checks that
 * decide whether posting is allowed.
 */
package com.example.jczp.post;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.R;
import com.example.jczp.post.adapter.Post_comment_adapter;
import com.example.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 岗位详情评论界面
 */
public class Post_comment extends BaseActivity implements View.OnClickListener {

    private static final int GET_INFO_RESULT = 0;               //获取信息结果
    private static final int SUBMIT_COMMENT_RESULT = 1;         //提交评论结果

    private Http_Thread http_thread;                            //网络请求线程
    private String get_info_url;                                //获取信息接口地址
    private String submit_comment_url;                          //提交评论接口地址

    /**
     * Starts at -1 so that, until a load reply arrives, only an explicit 0 from the server blocks
     * commenting. Any other value lets the checks pass.
     */
    private int submit_flag = -1;                               //是否允许提交标志
    /**
     * Replaced by the server's msg on each successful load and shown whenever commenting is
     * blocked.
     */
    private String erro_msg = "发表失败";                       //错误信息

    private Button back_button;                                 //返回按钮
    private RatingBar ratingBar;                                //评分条
    private EditText comment_edit;                              //评价编辑
    private Button submit;                                      //提交按钮
    private TextView comment_score_text;                        //评价分数文字
    private ListView comment_list;                              //所有评价列表

    private List<Map<String,Object>> comment_data;              //评论数据
    private Post_comment_adapter comment_adapter;               //评论适配器

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any answer to a submit, a failed one too, lets the user submit again.
            if(msg.what == SUBMIT_COMMENT_RESULT){
                submit.setEnabled(true);
            }
            if(is_message(msg)==false){             //检查是否同一活动
                return;
            }

            switch (msg.what){
                case GET_INFO_RESULT:                   //获取信息结果
                    try {
                        JSONObject jsonObject = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
                        // Only code "0" changes state. Any other code leaves the old flag, message
                        // and list in place.
                        if(jsonObject.getString("code").equals("0")){
                            // can_comment arrives as a string, for example "0", which blocks
                            // commenting.
                            submit_flag = Integer.parseInt(jsonObject.getString("can_comment"));
                            erro_msg = jsonObject.getString("msg");
                            // Clearing before adding makes each load replace the list, so the
                            // reload after a submit does not duplicate entries already shown.
                            comment_data.clear();
                            JsonUtil jsonUtil = new JsonUtil();
                            // The array string is parsed twice, once for the null test and once
                            // for the copy. A null result leaves the list empty after the clear.
                            if(jsonUtil.parseJsonArrayStrToListForMaps(jsonObject.getString("feedbackList")) != null){
                                comment_data.addAll(jsonUtil.parseJsonArrayStrToListForMaps(jsonObject.getString("feedbackList")));
                            }
                            // The adapter is notified even when nothing was added, so a cleared
                            // list is redrawn empty.
                            comment_adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case SUBMIT_COMMENT_RESULT:             //提交评论结果
                    try {
                        JSONObject jsonObject = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
                        if(jsonObject.getString("code").equals("0")){
                            // On success the list is reloaded. A failure code shows the server's
                            // reason, or says the comment was not published when none is given.
                            get_info();
                        }else{
                            Toast.makeText(Post_comment.this,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(Post_comment.this,"发表失败",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.post_comment_inferface;
    }

    @Override
    protected void initView() {
        back_button = (Button) findViewById(R.id.back_button);              //返回按钮
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);               //评分条
        comment_edit = (EditText) findViewById(R.id.comment_edit);          //评价编辑
        submit = (Button) findViewById(R.id.submit_button);                 //提交按钮
        comment_score_text = (TextView) findViewById(R.id.comment_score_text);
        comment_list = (ListView) findViewById(R.id.comment_list);          //所有评价列表

        back_button.setOnClickListener(this);
        submit.setOnClickListener(this);
        ratingBar.setOnRatingBarChangeListener(rating_change_listener);
        // Focusing the edit box repeats the permission check, so a blocked user is told before
        // typing and the box is disabled. This happens only when go_login(0) returns false.
        comment_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(!go_login(0)){
                        if(submit_flag == 0){
                            Toast.makeText(Post_comment.this,erro_msg,Toast.LENGTH_SHORT).show();
                            comment_edit.setEnabled(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        http_thread = new Http_Thread(handler);
        // Both endpoints share the server base taken from the IP_address string resource.
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/getFeedbackList";
        submit_comment_url = getString(R.string.IP_address) + "/app/rest/api/publishRecruitmentFeedback";

        comment_data = new ArrayList<>();
        comment_adapter = new Post_comment_adapter(this,comment_data);
        comment_list.setAdapter(comment_adapter);
        comment_list.setDivider(new ColorDrawable(Color.parseColor("#f0f0f0")));
        comment_list.setDividerHeight(1);

        get_info();
    }

    /**
     * 从网络获取数据
     */
    private void get_info(){
        Map<String,Object> params = new HashMap<>();
        // The same intent extra is sent as recruitment_id with both the load and the submit
        // requests.
        params.put("recruitment_id",getIntent().getStringExtra("id"));
        http_thread.post_info(get_info_url,GET_INFO_RESULT,params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_button:                  //返回
                onBackPressed();
                break;
            case R.id.submit_button:                //提交
                // All checks and the submit itself run only when go_login(0) returns false.
                if(!go_login(0)){
                    //不允许评论的情况（0代表不可评论）
                    if(submit_flag == 0){
                        Toast.makeText(this,erro_msg,Toast.LENGTH_SHORT).show();
                        // Submit, focus and the draft are all shut off together, so the user
                        // cannot keep writing a comment that will not be accepted.
                        submit.setEnabled(false);
                        comment_edit.setFocusable(false);
                        comment_edit.setText("");
                        return;
                    }
                    // The rating is truncated to an int, so 0.5 stars counts as 0 and is rejected.
                    // The same truncated value is what gets sent as score.
                    if((int)ratingBar.getRating() == 0){
                        Toast.makeText(this,"请评分",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Removing spaces rejects input such as "   ", but other whitespace, such as a
                    // lone newline, still passes.
                    if(comment_edit.getText().toString().replace(" ","").equals("")){
                        Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //检测通过，提交评论
                    Map<String,Object> params = new HashMap<>();
                    // The content is sent exactly as typed, spaces included.
                    params.put("content",comment_edit.getText().toString());
                    params.put("recruitment_id",getIntent().getStringExtra("id"));
                    // score is sent as a string, so 3 stars becomes "3".
                    params.put("score",(int)ratingBar.getRating()+"");
                    http_thread.post_info(submit_comment_url,SUBMIT_COMMENT_RESULT,params);
                    // Disabled until the response arrives, which prevents duplicate submissions
                    // while the request is pending.
                    submit.setEnabled(false);
                }
                break;
        }
    }

    /**
     * 评分变化事件监听
     */
    private RatingBar.OnRatingBarChangeListener rating_change_listener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
            // Reads the bar's current rating truncated to an int, so 3.5 shows the text for 3. Any
            // value outside 0 to 5 leaves the text unchanged.
            switch ((int) ratingBar.getRating()){
                case 0:
                    comment_score_text.setText("请评分");
                    break;
                case 1:
                    comment_score_text.setText("很差");
                    break;
                case 2:
                    comment_score_text.setText("一般");
                    break;
                case 3:
                    comment_score_text.setText("很好");
                    break;
                case 4:
                    comment_score_text.setText("很喜欢");
                    break;
                case 5:
                    comment_score_text.setText("棒极了");
                    break;
            }
        }
    };

}

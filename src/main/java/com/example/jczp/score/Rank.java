/*
 * Shows the points ranking screen. On start it posts one request to the ranking endpoint, and the
 * Handler passes the reply to analyse_get_info. That method fills in the user's own avatar, name,
 * score and place, shows the first ranking entry in a separate header, and hands the remaining
 * entries to RankAdapter. The screen and the adapter share the rankData list, so filling that list
 * and calling notifyDataSetChanged is what refreshes the list. Scrolling the RankScrollView fades
 * the title bar in through onScroll.
 */
package com.example.jczp.score;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.R;
import com.example.jczp.score.adapter.RankAdapter;
import com.example.jczp.score.ui.RankScrollView;
import com.example.ui.CircleImageView;
import com.example.ui.ListViewForScrollView;
import com.example.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Rank extends BaseActivity implements View.OnClickListener ,RankScrollView.OnScrollListener{
    private String get_info_url;
    /**
     * Request code passed to http_Thread and returned as msg.what, so the handler can match the
     * reply.
     */
    private static final int GET_INFO_RESULT = 0;
    private RelativeLayout titleLayout;
    private TextView titleText;
    private Button backButton;
    private CircleImageView headImage;
    private TextView topNameText;
    private TextView topScoreText;
    private CircleImageView userHeadImage;
    private TextView userNameText;
    private TextView userScoreText;
    private TextView userRankText;
    private ListViewForScrollView rankList;
    private RankScrollView scrollview;
    private List<Map<String, Object>> rankData;
    private RankAdapter rankAdapter;
    @Override
    protected int setLayout() {
        return R.layout.interface_rank;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initView() {
        headImage = findViewById(R.id.head_image);
        topNameText = findViewById(R.id.top_name_text);
        topScoreText = findViewById(R.id.top_score_text);
        userHeadImage = findViewById(R.id.user_head_image);
        userNameText = findViewById(R.id.user_name_text);
        userRankText = findViewById(R.id.user_rank_text);
        userScoreText = findViewById(R.id.user_score_text);
        rankList = findViewById(R.id.rank_list);
        backButton = findViewById(R.id.back_button);
        scrollview = findViewById(R.id.scrollview);
        titleLayout = findViewById(R.id.title_layout);
        titleText = findViewById(R.id.title_text);
        backButton.setOnClickListener(this);
        scrollview.setOnScrollListener(this);
    }

    @Override
    protected void initData() {
        http_Thread = new Http_Thread(handler);
        // The full endpoint is the server base address from resources plus a fixed path.
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/getPaihangInfo";
        rankData = new ArrayList<>();
        // The adapter keeps this same list instance, so later additions only need
        // notifyDataSetChanged.
        rankAdapter = new RankAdapter(Rank.this,rankData);
        rankList.setAdapter(rankAdapter);


        // The request carries no parameters, so an empty map is sent.
        HashMap<String, Object> getInfoMap = new HashMap<>();
        http_Thread.post_info(get_info_url, GET_INFO_RESULT, getInfoMap);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply equal to this marker text means the request failed on the network. In that
            // case only a toast is shown and nothing is parsed.
            if (msg.obj!=null && msg.obj.toString().equals("网络不给力")){
                Toast.makeText(Rank.this,"网络连接不可用",Toast.LENGTH_SHORT).show();
            }else {
                switch (msg.what) {
                    case GET_INFO_RESULT:
                        analyse_get_info(msg.obj.toString());
                        break;

                    default:
                        break;
                }

            }
        }
    };

    private void analyse_get_info(String result){
        JSONObject analyse_r_json = null;
        try {
            analyse_r_json = (JSONObject)new JSONTokener(result).nextValue();
            // Only code "0" counts as success. Any other code leaves the screen as it was.
            if (analyse_r_json.getString("code").equals("0")){
                JSONObject myInfoObject = (JSONObject) analyse_r_json.get("personalInfo");
                // Glide loads the avatar URL asynchronously and shows the bundled default head
                // image if loading fails.
                Glide.with(Rank.this).load(myInfoObject.getString("head_image_path")).error(R.drawable.user_head).into(userHeadImage);

                userNameText.setText(myInfoObject.getString("nickname"));
                userScoreText.setText(myInfoObject.getString("score"));
                // position is wrapped in a fixed prefix and suffix so that it reads as a rank
                // label.
                userRankText.setText("第" + myInfoObject.getString("position") + "名");

                // The array string is parsed twice, once for the null check and once for the data.
                // A null result leaves the list empty.
                if (JsonUtil.parseJsonArrayStrToListForMaps(analyse_r_json.getString("paihangList")) != null) {
                    rankData.addAll(JsonUtil.parseJsonArrayStrToListForMaps(analyse_r_json.getString("paihangList")));

                    // The array must hold at least one entry, because get(0) is not guarded. That
                    // entry fills the top header and is then removed, so the list below starts
                    // from the second entry.
                    topNameText.setText(rankData.get(0).get("nickname").toString());
                    Glide.with(Rank.this).load(rankData.get(0).get("head_image_path").toString()).error(R.drawable.user_head).into(headImage);
                    topScoreText.setText(rankData.get(0).get("score").toString() + "积分");
                    rankData.remove(0);

                    rankAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(int scrollY) {
        Log.d(TAG, "onScrollChange: scrollY=" + scrollY);
        // scrollY is clamped into 0..255 and used as the alpha of both the bar color and the title
        // text. For example, scrollY 100 gives alpha 100 of 255, about 39% opaque. Negative
        // overscroll values give a fully transparent bar, and anything past 255 gives a fully
        // opaque one.
        if (scrollY <= 255) {
            if (scrollY < 0) {
                titleLayout.setBackgroundColor(Color.argb(0, 0x62, 0x8a, 0xe3));
                titleText.setTextColor(Color.argb(0, 0xff, 0xff, 0xff));
            } else {
                titleLayout.setBackgroundColor(Color.argb(scrollY, 0x62, 0x8a, 0xe3));
                titleText.setTextColor(Color.argb(scrollY, 0xff, 0xff, 0xff));
            }
        } else {
            titleLayout.setBackgroundColor(Color.argb(255, 0x62, 0x8a, 0xe3));
            titleText.setTextColor(Color.argb(255, 0xff, 0xff, 0xff));
        }
    }


}

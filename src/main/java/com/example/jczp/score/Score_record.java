/*
 * Shows a paged list of score records from the server, with pull-to-refresh and load-more.
 * initData builds the list and asks for page 1, and the refresh layout's callbacks post later page
 * requests through the inherited http_Thread. Replies come back to handler and go on to
 * analyse_info. down_flag and up_flag record which gesture is pending, so the reply ends the right
 * animation, and a refresh reply clears the list before appending. current_page advances only
 * after a page arrives while fewer than total records are held.
 */
package com.example.jczp.score;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.R;
import com.example.jczp.score.adapter.DetailAdapter;
import com.example.util.JsonUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Score_record extends BaseActivity implements View.OnClickListener{
    /**
     * The what code that tags page requests, so handler sends their replies to analyse_info.
     */
    private static final int GET_INFO = 0;

    private Button backButton;
    private ListView scoreList;

    private List<Map<String, Object>> scoreData;
    private DetailAdapter scoreAdapter;

    private TwinklingRefreshLayout refresh_layout;
    private String get_info_url;
    /**
     * The page to ask for next: it starts at 1, a refresh resets it to 1, and analyse_info
     * advances it.
     */
    private int current_page = 1;
    /**
     * The record count the server reports; load-more is switched off once the list holds this many
     * rows.
     */
    private int total_count = 0;
    /**
     * Set to 1 while a load-more request is pending; cleared when its reply or a failure arrives.
     */
    private int up_flag = 0;
    /**
     * Set to 1 while a refresh is pending; cleared by any reply that reaches analyse_info, which
     * also empties the list.
     */
    private int down_flag = 0;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button)
            onBackPressed();
    }

    @Override
    protected void initView() {
        backButton = (Button) findViewById(R.id.back_button);
        scoreList = (ListView) findViewById(R.id.score_list);
        refresh_layout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);

        backButton.setOnClickListener(this);

        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeResources(R.color.gray_dft);
        headerView.setProgressBackgroundColorSchemeResource(R.color.background);
        refresh_layout.setHeaderView(headerView);
        refresh_layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A refresh restarts at page 1, and down_flag makes analyse_info drop the old rows
                // before it adds this page.
                current_page = 1;
                down_flag = 1;
                Map<String, Object> params = new HashMap<>();
                params.put("currentPage", current_page + "");
                http_Thread.post_info(get_info_url, GET_INFO, params);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                up_flag = 1;
                Map<String, Object> params = new HashMap<>();
                // current_page already points past the last page received, so this asks for the
                // next unseen page.
                params.put("currentPage", current_page + "");
                http_Thread.post_info(get_info_url, GET_INFO, params);
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.interface_score_record;
    }
    @Override
    protected void initData() {
        http_Thread = new Http_Thread(handler);

        get_info_url = getString(R.string.IP_address) + "/app/rest/api/getScoreRecords";

        scoreData = new ArrayList<>();
        scoreAdapter = new DetailAdapter(this, scoreData);

        // Needs scoreList to be set by initView. The adapter holds scoreData itself, so rows added
        // later show after notifyDataSetChanged.
        scoreList.setAdapter(scoreAdapter);

        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", current_page + "");
        http_Thread.post_info(get_info_url, GET_INFO, params);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A network failure shows a toast, ends the pending animation and returns before
            // parsing, so the list stays as it was. down_flag stays set after a failed refresh,
            // because current_page is back at 1 and the next page 1 must replace the list.
            if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
                Toast.makeText(Score_record.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
                if (down_flag == 1) {
                    refresh_layout.finishRefreshing();
                }
                if (up_flag == 1) {
                    refresh_layout.finishLoadmore();

                    up_flag = 0;
                }
                return;
            }
            switch (msg.what) {
                case GET_INFO:
                    analyse_info(msg.obj.toString());
                    break;
            }
        }
    };

    private void analyse_info(String result_info) {
        // The flags are handled before parsing, so the animations end even when the JSON is
        // malformed.
        if (down_flag == 1) {
            refresh_layout.finishRefreshing();
            scoreData.clear();

            down_flag = 0;
        }
        if (up_flag == 1) {
            refresh_layout.finishLoadmore();

            up_flag = 0;
        }

        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(result_info).nextValue();

            // Only a code of "0" changes the list or the paging; any other code leaves both as
            // they are.
            if (jsonObject.getString("code").equals("0")) {
                total_count = (int) jsonObject.get("total");
                List<Map<String, Object>> records = JsonUtil.parseJsonArrayStrToListForMaps(jsonObject.getString("scoreRecords"));
                if (records != null) {
                    scoreData.addAll(JsonUtil.parseJsonArrayStrToListForMaps(jsonObject.getString("scoreRecords")));
                    scoreAdapter.notifyDataSetChanged();
                }

                // If each page held 10 rows and total were 25: page 1 gives 10 < 25, so load-more
                // stays on and current_page becomes 2; page 2 gives 20; page 3 gives 25 >= 25, so
                // load-more is switched off and current_page stays 3.
                if (scoreData.size() >= total_count)
                    refresh_layout.setEnableLoadmore(false);
                else {
                    refresh_layout.setEnableLoadmore(true);

                    current_page = current_page + 1;
                }
            }
        } catch (JSONException e) {
            // A malformed reply is only logged; the flags were already cleared above.
            e.printStackTrace();
        }
    }
}

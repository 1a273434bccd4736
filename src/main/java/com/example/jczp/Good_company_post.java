/*
 * Shows the recruitment posts of one company chosen in Good_company, and opens a post's details
 * when one is tapped. initView reads the id and company_name extras, sets the header and posts the
 * id to the posts-by-customer endpoint. The handler hands the reply to change_list_data. That
 * method converts each post into a map of display keys, appends the maps to post_data and
 * refreshes the adapter. onItemClick reads the tapped row's id from post_data and starts Post_info
 * with it.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.post.Post_info;
import com.sydanix.adapter.Post_list_adpter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Good_company_post extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static String TAG = "ZT_recruitemnt";
    private Button back_button;
    private ListView post_list;
    private Post_list_adpter post_adapter;
    private List<Map<String, Object>> post_data;

    private String get_info_url;
    private static final int GET_INFO_RESULT = 1;
    private Http_Thread http_thread;
    private TextView company_name_text;

    @Override
    protected int setLayout() {
        return R.layout.company_post_interface;
    }

    @Override
    protected void initView() {
        // All setup runs in initView here, and initData is empty. The request needs the id extra
        // and the header uses the company_name extra, both supplied by Good_company.
        http_thread = new Http_Thread(handler);
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/getRecruitmentsByCustomerId";

        back_button = (Button) findViewById(R.id.back_button);
        post_list = (ListView) findViewById(R.id.post_list);
        company_name_text = (TextView) findViewById(R.id.company_name_text);

        back_button.setOnClickListener(this);
        post_list.setOnItemClickListener(this);

        post_data = new ArrayList<>();

        post_adapter = new Post_list_adpter(Good_company_post.this, post_data);
        post_list.setAdapter(post_adapter);

        company_name_text.setText(getIntent().getStringExtra("company_name"));
        Map<String, Object> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        // The reply comes back to handler under GET_INFO_RESULT.
        http_thread.post_info(get_info_url, GET_INFO_RESULT, map);
    }

    @Override
    protected void initData() {

    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the sentinel failure text is filtered; every other reply is parsed.
            if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
                return;
            }
            switch (msg.what) {
                case GET_INFO_RESULT:
                    change_list_data(msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * 列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent_content = new Intent(Good_company_post.this, Post_info.class);
        // position is used as an index into post_data, the list the adapter was built on, and only
        // the post's id is forwarded.
        intent_content.putExtra("id", post_data.get(position).get("id").toString());
        startActivity(intent_content);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    private void change_list_data(String str) {
        try {
            JSONObject response_json = (JSONObject) new JSONTokener(str).nextValue();
            // As in Good_company, getString accepts recruitments either as an array or as JSON
            // text. It is read before code, so a missing field ends in the catch, which reports
            // the failed read.
            JSONTokener jsonTokener = new JSONTokener(response_json.getString("recruitments"));
            JSONArray post_array = new JSONArray(jsonTokener);

            // A code other than "0" shows the failure toast and adds no rows.
            if (response_json.getString("code").equals("0")) {
                // Rows are appended without clearing first, so each successful reply adds to the
                // existing list.
                for (int i = 0; i < post_array.length(); i++) {
                    JSONObject post = (JSONObject) post_array.get(i);
                    Map<String, Object> map = new HashMap<>();

                    // The displayed name joins short_name and post_name with no separator, e.g.
                    // "North" and "Cook" give "NorthCook".
                    map.put("post_name", post.getString("short_name") + post.getString("post_name"));
                    map.put("address", post.getString("city"));
                    map.put("job_category", post.getString("job_category"));
                    // The ratio text becomes a gender label: "1/0" gives 限男 (men only), "0/1"
                    // gives 限女 (women only), and any other value, such as "1/1", gives 不限男女 (no
                    // restriction).
                    if (post.getString("man_woman_ratio").equals("1/0")) {
                        map.put("man_woman_ratio", "限男");
                    } else if (post.getString("man_woman_ratio").equals("0/1")) {
                        map.put("man_woman_ratio", "限女");
                    } else map.put("man_woman_ratio", "不限男女");
                    map.put("welfare_label", post.getString("welfare_label"));
                    map.put("all_money", post.getString("all_money"));
                    map.put("image_path", post.getString("image_path"));
                    map.put("type", post.getString("type"));
                    if (post.getString("entry_bonus").equals("0")) map.put("entry_bonus", "");
                    else map.put("entry_bonus", "入职奖" + "    " + post.getString("entry_bonus") + "元");

                    map.put("id", post.getString("id"));

                    map.put("entry_bonus", post.getString("entry_bonus"));
                    // These fields are copied as raw strings. Each one is required, so a single
                    // missing key sends the whole parse to the catch.
                    map.put("has_ruzhi_jiangli", post.getString("has_ruzhi_jiangli"));
                    map.put("has_ruzhi_hongbao", post.getString("has_ruzhi_hongbao"));
                    map.put("is_top", post.getString("is_top"));
                    map.put("customer_logo", post.getString("customer_logo"));

                    post_data.add(map);
                }
                // refresh receives the same list object the adapter was constructed with.
                post_adapter.refresh(post_data);
            } else {
                Toast.makeText(Good_company_post.this, "读取数据失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException err) {
            // A failure partway through the loop leaves earlier rows in post_data, but refresh is
            // not reached for them.
            Log.v(TAG, "err = " + err.toString());
            Toast.makeText(Good_company_post.this, "读取数据失败", Toast.LENGTH_SHORT).show();
        }
    }
}

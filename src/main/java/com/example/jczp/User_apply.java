/*
 * Lists the jobs the user has applied for. It fetches the apply history once during setup. Each
 * history entry becomes a row map for User_select_adapter, and tapping a row opens the matching
 * detail screen. analyse_info writes apply_list_items and onItemClick reads it by position, so the
 * list order must match the adapter rows. Back always starts ZT_host and closes this screen.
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
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.post.Post_day_work_detail;
import com.example.jczp.post.Post_info;
import com.example.variable.Global;
import com.sydanix.adapter.User_select_adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 个人中心申请的职位
 */
public class User_apply extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView apply_list;
    private Button back_button;

    private User_select_adapter apply_list_adapter;
    private List<Map<String, Object>> apply_list_items;
    private static String TAG = "ZT_recruitemnt";
    private String get_info_url;
    private Http_Thread http_thread;
    private Global app;

    private static final int GET_INFO_URL_RESULT = 0;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Network-failure replies are ignored without feedback. Any other message is parsed as
            // the history reply, whatever its msg.what.
            if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
            } else {
                analyse_info(msg.obj.toString());
            }
        }
    };

    @Override
    protected void initData() {
        http_thread = new Http_Thread(handler);
        app = (Global) getApplication();

        get_info_url = getString(R.string.IP_address) + "/app/rest/api/resume/apply_history";

        back_button = findViewById(R.id.back_button);
        apply_list = findViewById(R.id.apply_list);

        back_button.setOnClickListener(this);
        apply_list.setOnItemClickListener(this);

        apply_list_items = new ArrayList<>();//data数组
        // The adapter and this screen share apply_list_items, so changing the list and calling
        // notifyDataSetChanged refreshes the rows.
        apply_list_adapter = new User_select_adapter(this, apply_list_items);

        apply_list.setAdapter(apply_list_adapter);


        Map<String, Object> params = new HashMap<>();
        http_thread.post_info(get_info_url, GET_INFO_URL_RESULT, params);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int setLayout() {
        return R.layout.user_apply_interface;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();

        // Rows whose job_category equals the day-work label open Post_day_work_detail. All other
        // rows open Post_info. Both receive interface=user_apply and the row's server id.
        if(apply_list_items.get(position).get("job_category").toString().equals("日结工")){
            intent.setClass(this, Post_day_work_detail.class);//交给Post_day_work_detail处理
        }
        else {
            intent.setClass(this, Post_info.class);//交给post_info处理
        }

        intent.putExtra("interface", "user_apply");
        intent.putExtra("id", apply_list_items.get(position).get("id").toString());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button: {
                onBackPressed();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ZT_host.class);
        startActivity(intent);
        finish();
    }

    /**
     * 解析数据
     */
    private void analyse_info(String data) {
        try {
            JSONTokener jsonTokener = new JSONTokener(data);
            JSONObject object = (JSONObject) jsonTokener.nextValue();

            // applyList is parsed before code is checked; a reply without it reads as no rows, so
            // a code other than "0" still reaches its toast.
            JSONTokener jsonTokener_1 = new JSONTokener(object.optString("applyList", "[]"));
            JSONArray jsonArray = new JSONArray(jsonTokener_1);

            if (object.getString("code").equals("0")) {
                // The list is cleared before rebuilding, so a repeated reply replaces the rows
                // instead of adding to them.
                apply_list_items.clear();//清空data数组
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    Map<String, Object> item = new HashMap<>();
                    // The shown title joins short_name and post_name with no separator between
                    // them.
                    item.put("post_name", jsonObject.getString("short_name") + jsonObject.getString("post_name"));
                    item.put("address", jsonObject.getString("city"));
                    item.put("job_category", jsonObject.getString("job_category"));
                    // Only the first ten characters of TIME are kept, so a "yyyy-MM-dd HH:mm:ss"
                    // value becomes "yyyy-MM-dd". This needs TIME to be at least ten characters
                    // long.
                    item.put("TIME", jsonObject.getString("TIME").substring(0, 10));
                    // welfare_label is split on the full-width semicolon into keys welfare_0,
                    // welfare_1 and so on. For example "A；B；C" gives three keys, and an empty
                    // label gives a single empty welfare_0.
                    String label[] = jsonObject.getString("welfare_label").split("；");//拆分welfare_label
                    for (int j = 0; j < label.length; j++) {
                        item.put("welfare_" + j, label[j]);
                    }
                    item.put("all_money", jsonObject.getString("all_money"));
                    item.put("type", jsonObject.getString("type"));
                    item.put("id", jsonObject.getString("id"));
                    item.put("record_name", "投递时间:");
                    // content combines city, category and type as, for example, "City | Category |
                    // Type".
                    item.put("content" , jsonObject.getString("city") + " | " + jsonObject.getString("job_category") + " | " + jsonObject.getString("type"));
                    apply_list_items.add(item);
                }
                apply_list_adapter.notifyDataSetChanged();//data数组改变刷新界面
            } else {
                Toast.makeText(this, "读取数据失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException ex) {
            // On a JSON error the adapter is still refreshed, so rows added before the bad entry
            // stay visible after the clear.
            Log.v(TAG, "ex = " + ex.toString());
            apply_list_adapter.notifyDataSetChanged();
        }
    }
}

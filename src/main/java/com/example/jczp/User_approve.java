/*
 * Lists the approval flows for the user. A single request is sent on setup. Each flow in the reply
 * becomes a map that SimpleAdapter binds to four text views of user_approve_item. Tapping a row
 * opens User_approve_info with that flow's processInstanceId. Replies are ignored when msg.obj is
 * null, when it is the network-failure text, or when msg.what is not GET_INFO_RESULT.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_approve extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button back_button;
    private ListView approve_list;

    /**
     * Each row map holds id, approve_name, approve_time, approve_money and approve_status. All but
     * id are bound to views, and id is kept only for the click.
     */
    private SimpleAdapter approve_adapter;
    private List<Map<String, Object>> approve_data;

    private String get_info_url;
    private Http_Thread http_thread;

    private static final int GET_INFO_RESULT = 1;
    private static String TAG = "ZT_recruitemnt";

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                if (msg.obj.toString().equals("网络不给力")) {

                } else {
                    if (msg.what == GET_INFO_RESULT) {
                        analyse_info(msg.obj.toString());
                    }
                }
            }
        }
    };

    @Override
    protected void initData() {
        http_thread = new Http_Thread(handler);

        back_button = findViewById(R.id.back_button);
        approve_list = findViewById(R.id.approve_list);

        // This endpoint uses the flow/mobile path rather than the rest/api path used by other
        // screens.
        get_info_url = getString(R.string.IP_address) + "/app/flow/mobile/getShenpiFlows";

        back_button.setOnClickListener(this);
        approve_list.setOnItemClickListener(this);


        approve_data = new ArrayList<>();
        approve_adapter = new SimpleAdapter(User_approve.this,
                approve_data,
                R.layout.user_approve_item,
                new String[]{"approve_name", "approve_time", "approve_money", "approve_status"},
                new int[]{R.id.approve_name_text, R.id.approve_time_text, R.id.approve_content_text, R.id.approve_result_text});

        approve_list.setAdapter(approve_adapter);

        Map<String, Object> params = new HashMap<>();
        http_thread.post_info(get_info_url, GET_INFO_RESULT, params);

        // Draws a one-pixel grey line between rows.
        approve_list.setDivider(new ColorDrawable(Color.rgb(162, 162, 162)));
        approve_list.setDividerHeight(1);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int setLayout() {
        return R.layout.user_approve_interface;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button: {
                onBackPressed();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent user_approve_info = new Intent(this, User_approve_info.class);
        // The id key holds the processInstanceId taken from the reply.
        user_approve_info.putExtra("processInstanceId", approve_data.get(position).get("id").toString());
        startActivity(user_approve_info);
    }


    /**
     * 解析数据并添加
     */
    private void analyse_info(String data) {

        try {
            JSONTokener jsonTokener = new JSONTokener(data);
            JSONObject object = (JSONObject) jsonTokener.nextValue();

            // Rows are appended without clearing first. approve_data is filled only here, from the
            // single request sent in initData.
            if (object.getString("code").equals("0")) {
                JSONArray jsonArray = (JSONArray) object.get("flowList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject approve_info = (JSONObject) jsonArray.get(i);
                    Map<String, Object> item = new HashMap<>();
                    item.put("id", approve_info.getString("processInstanceId"));
                    item.put("approve_name", approve_info.getString("flow_name"));
                    item.put("approve_time", approve_info.getString("begin_time"));
                    item.put("approve_status", approve_info.getString("status"));
                    // Rows for the resignation flow show no amount. Other rows show the amount
                    // with a dash and unit, for example shenqing_money "500" shows as " —500元".
                    if(approve_info.getString("flow_name").equals("离职申请")){
                        item.put("approve_money", "");
                    }
                    else {
                        item.put("approve_money", " —" + approve_info.getString("shenqing_money") + "元");
                    }
                    approve_data.add(item);
                }
                approve_adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "读取数据失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Log.e(TAG, "user_approve_err = " + ex.toString());
        }
    }
}

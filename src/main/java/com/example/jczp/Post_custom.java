/*
 * Fetches recommended job posts from the server and lists them. initData sends an empty parameter
 * map to the zhineng_post endpoint through Http_Thread, and the reply comes back to this activity
 * as a Message on handler. The handler parses the JSON, turns each post into a map of display
 * fields, appends it to custom_result_list_items and refreshes the adapter, which was built over
 * that same list. Tapping a row opens Post_info with that row's id, and both the back button and
 * the system back key go to ZT_host.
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
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.post.Post_info;
import com.example.ui.ListViewForScrollView;
import com.example.variable.Global;
import com.sydanix.adapter.Post_list_adpter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 定制推荐
 */

public class Post_custom extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private Button back_button;//返回按钮

    private ListViewForScrollView custom_result_list;//定制职位搜索结果
    private Post_list_adpter custom_result_list_adapter;//搜索结果适配器
    /**
     * Shared by the adapter and the item-click handler, so row positions index straight into it;
     * rows are only ever appended, never cleared.
     */
    private List<Map<String,Object>> custom_result_list_items;//定制职位搜索结果数据源

    private Global app;//全局类
    private Http_Thread http_thread;
    private String get_info_url;

    private String select_address_string = "";
    private String select_post_string = "";
    private String select_money_string = "";

    @Override
    protected int setLayout() {
        return R.layout.post_custom_interface;
    }

    @Override
    protected void initView() {
        
    }

    @Override
    protected void initData() {
        // Http_Thread is given handler so that its replies arrive as Messages handled below.
        http_thread = new Http_Thread(handler);

        //获取网络地址
        get_info_url = getString(R.string.IP_address)+"/app/rest/api/zhineng_post";

        HashMap<String,Object> param = new HashMap<String, Object>();
        // GET_INFO_URL_RESULT tags the reply so that the switch in handleMessage routes it to the
        // parsing branch.
        http_thread.post_info(get_info_url,GET_INFO_URL_RESULT,param);

        app = (Global) getApplication();

        back_button = (Button) findViewById(R.id.back_button);
        custom_result_list = (ListViewForScrollView)findViewById(R.id.custom_result_list);

        back_button.setOnClickListener(this);
        custom_result_list.setOnItemClickListener(this);

        // The list stays hidden until a reply with code "0" has been parsed completely; on any
        // failure it never becomes visible.
        custom_result_list.setVisibility(View.GONE);
        custom_result_list_items = new ArrayList<>();
        custom_result_list_adapter = new Post_list_adpter(Post_custom.this,custom_result_list_items);
        custom_result_list.setAdapter(custom_result_list_adapter);
    }

    private static final int GET_INFO_URL_RESULT= 0;// 获取数据

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A reply whose text is the network-failure string is dropped silently: no toast is
            // shown and the list stays hidden.
            if(msg.obj != null){
                if(msg.obj.toString().equals("网络不给力")){
                    return;
                }
            }

            //根据调用网络返回的信息进行处理
            switch(msg.what) {
                case GET_INFO_URL_RESULT:
                    try {
                        JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
                        JSONObject jsonObjects = (JSONObject) jsonParser.nextValue();
                        // sortedRecruitments is read before code is checked, so a reply without
                        // that key ends in the catch below, which shows the failure toast.
                        jsonParser = new JSONTokener(jsonObjects.getString("sortedRecruitments"));
                        JSONArray post_array = new JSONArray(jsonParser);
                        // Only code "0" counts as success; any other value leaves the list empty
                        // and shows the failure toast.
                        if (jsonObjects.getString("code").equals("0")) {
                            for (int i = 0; i < post_array.length(); i++) {
                                JSONObject object = (JSONObject) post_array.get(i);
                                Map<String,Object> map = new HashMap<String,Object>();
                                // The two names are joined with no separator, so "ABC" and "普工"
                                // become "ABC普工".
                                map.put("post_name",object.getString("short_name")+object.getString("post_name"));
                                map.put("address",object.getString("city"));
                                map.put("job_category",object.getString("job_category"));
                                // The ratio string picks the label: "1/0" gives 限男, "0/1" gives
                                // 限女, and anything else, such as "1/1", gives 不限男女.
                                if(object.getString("man_woman_ratio").equals("1/0")){
                                    map.put("man_woman_ratio","限男");
                                }else if (object.getString("man_woman_ratio").equals("0/1")){
                                    map.put("man_woman_ratio","限女") ;
                                }else {
                                    map.put("man_woman_ratio","不限男女");
                                }
                                map.put("welfare_label",object.getString("welfare_label"));
                                map.put("all_money",object.getString("all_money"));
                                map.put("image_path",object.getString("image_path"));
                                map.put("type",object.getString("type"));
                                map.put("entry_bonus","入职奖    "+object.getString("entry_bonus"));
                                map.put("id",object.getString("id"));
                                map.put("entry_bonus",object.getString("entry_bonus"));
                                map.put("has_ruzhi_jiangli",object.getString("has_ruzhi_jiangli"));
                                map.put("has_ruzhi_hongbao",object.getString("has_ruzhi_hongbao"));
                                map.put("is_top",object.getString("is_top"));
                                map.put("customer_logo",object.getString("customer_logo"));
                                custom_result_list_items.add(map);
                            }
                            // refresh receives the same list object that the adapter was
                            // constructed with.
                            custom_result_list_adapter.refresh(custom_result_list_items);
                            custom_result_list.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(Post_custom.this, "读取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException ex) {
                        // A missing key in any post aborts the whole loop. Posts added before the
                        // bad one stay in custom_result_list_items, but the adapter is not
                        // refreshed and the list stays hidden.
                        Log.v(TAG, "ex=" + ex.toString());
                        Toast.makeText(Post_custom.this, "读取数据失败", Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,Post_info.class);
        intent.putExtra("interface","Post_custom");
        // position comes from the adapter over custom_result_list_items, so it picks that row's
        // map; the id is passed to Post_info as a string.
        intent.putExtra("id",custom_result_list_items.get(position).get("id").toString());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back always starts ZT_host explicitly and then finishes this activity, instead of
        // returning to whatever screen opened it.
        startActivity(new Intent(this,ZT_host.class));
        finish();
    }
}

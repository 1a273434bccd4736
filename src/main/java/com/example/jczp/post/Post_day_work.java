/*
 * Lists day-work entries fetched from the server and opens a detail screen for the tapped entry.
 * initData wires the views, binds the adapter to day_work_data and posts a request with no
 * parameters. Http_Thread returns the reply to the handler under GET_LIST_RESULT, and analyse_info
 * appends the parsed entries and refreshes the list. The same list object backs both the adapter
 * and onItemClick, so a row's position indexes straight into it.
 */
package com.example.jczp.post;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.R;
import com.example.util.JsonUtil;
import com.example.variable.Global;
import com.sydanix.adapter.Day_work_adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 岗位详情找日工界面
 */
@SuppressLint("Registered")
public class Post_day_work extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The request is tagged with this code, and the handler dispatches on the same value.
     */
    private static final int GET_LIST_RESULT = 0;   //获取列表结果

    private Http_Thread http_thread;                //网络请求线程
    private String get_info_url;                    //获取信息接口地址

    private Button back_button;                     //返回按钮
    private ListView day_work_list;                 //日工列表

    private List<Map<String,Object>> day_work_data; //日工数据
    private Day_work_adapter day_work_adapter;      //日工适配器

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply whose text is exactly "网络不给力" is dropped before parsing, so the list keeps
            // whatever it already held.
            if(msg.obj != null){
                if(msg.obj.toString().equals("网络不给力")){       //网络状况差
                    return;
                }
            }

            switch (msg.what){
                case GET_LIST_RESULT:                   //获取列表结果
                    analyse_info(msg.obj.toString());       //解析信息
                    break;
            }
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.day_work_interface;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // app is not declared in this class. It is assigned before any request is posted.
        app = (Global) getApplication();
        http_thread = new Http_Thread(handler);
        // Views are looked up here because initView is empty. They must be found before the
        // listeners and adapter below are attached.
        back_button = (Button) findViewById(R.id.back_button);
        day_work_list = (ListView) findViewById(R.id.day_work_list);

        back_button.setOnClickListener(this);
        day_work_list.setOnItemClickListener(this);

        day_work_data = new ArrayList<>();
        day_work_adapter = new Day_work_adapter(this,day_work_data);
        day_work_list.setAdapter(day_work_adapter);

        get_info_url = getString(R.string.IP_address) + "/app/rest/api/getDayWorkList";
        HashMap<String,Object> params = new HashMap<>();        //接口请求参数
        // The list endpoint is called with an empty parameter map.
        http_thread.post_info(get_info_url,GET_LIST_RESULT,params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_button:              //返回按钮
                onBackPressed();                    //返回
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
        Intent intent = new Intent(this,Post_day_work_detail.class);
        // The tapped row's "id" is passed on to Post_day_work_detail as a string extra.
        intent.putExtra("id",day_work_data.get(position).get("id").toString());
        startActivity(intent);
    }

    /**
     * 解析数据
     * @param data                       从网络获取的数据
     */
    private void analyse_info(String data){
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(data).nextValue();
            if(jsonObject.getString("code").equals("0")){
                JsonUtil jsonUtil = new JsonUtil();
                // Only code "0" changes the list. The array is parsed twice, and its entries are
                // appended after any already present rather than replacing them.
                if(jsonUtil.parseJsonArrayStrToListForMaps(jsonObject.getString("dayworkList")) != null){
                    day_work_data.addAll(jsonUtil.parseJsonArrayStrToListForMaps(jsonObject.getString("dayworkList")));
                }
                day_work_adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            // A parse failure is only logged under TAG, and the list stays as it was.
            Log.d(TAG,"e = " + e.toString());
        }
    }
}

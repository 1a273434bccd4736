/*
 * Shows a list of recommendations and opens other screens from it: an introduction page, a page
 * for adding a recommendation, and Hongbao for rows flagged with has_tuijian_hongbao "1". initData
 * wires the views, binds the adapter to the recommend_data list and posts one request for the
 * list. onNewIntent posts the same request again. Replies come back on the handler, which passes
 * them to analyse_info to rebuild the rows in place. onItemClick reads the row maps that
 * analyse_info builds, so the keys written there and read there must stay in step.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.sydanix.adapter.Recommend_adapter;
import com.sydanix.hongbao.Hongbao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*
用户的推荐 只在用户端使用
 */
public class User_recommend extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static String TAG = "ZT_recruitemnt";

    //用于http请求成功的标识
    private static final int GET_INFO_URL_RESULT = 0x00;

    //定义控件
    private Button back_button;
    private ListView recommend_list;
    private ImageView introduction_image;
    private Recommend_adapter recommend_adapter;
    private RelativeLayout recommend_layout;

    //定义变量
    private List<Map<String ,Object>> recommend_data;

    /**
     * Built once in initData and reused by onNewIntent, so both requests go to the same address.
     */
    private String get_info_url;
    private Http_Thread http_thread;

    @Override
    protected void initData() {
        //http初始化
        http_thread = new Http_Thread(handler);

        //定义获取信息的地址
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/get_recommend_list";

        //基本信息初始化
        back_button = (Button) findViewById(R.id.back_button);
        recommend_list = (ListView) findViewById(R.id.tuijian_list);
        recommend_layout = (RelativeLayout) findViewById(R.id.tuijian_layout);
        introduction_image = (ImageView) findViewById(R.id.introduction_image);
        back_button.setOnClickListener(this);
        introduction_image.setOnClickListener(this);
        recommend_layout.setOnClickListener(this);
        recommend_list.setOnItemClickListener(this);

        //控件的初始化
        recommend_data = new ArrayList<>();

        //定义适配器
        recommend_adapter = new Recommend_adapter(this, recommend_data);
        // The adapter holds recommend_data itself, so analyse_info has to clear and refill this
        // same list object rather than assign a new one, or the list view would not see the rows.
        recommend_list.setAdapter(recommend_adapter);
        // Dividers are a light grey, three pixels high.
        recommend_list.setDivider(new ColorDrawable(Color.parseColor("#f8f8f8")));
        recommend_list.setDividerHeight(3);

        //运行http请求
        Map<String, Object> param = new HashMap<String, Object>();
        // The parameter map is empty, so the request sends no fields from this screen; the handler
        // below matches the reply by GET_INFO_URL_RESULT.
        http_thread.post_info(get_info_url, GET_INFO_URL_RESULT, param);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int setLayout() {
        return R.layout.user_recommend_interface;
    }

    /**
     * A field initializer runs when the object is constructed, before initData is called, so the
     * Http_Thread created in initData always receives a non-null handler.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // A reply that is exactly the network-failure text is dropped here, so no message is
            // shown and the list keeps its previous rows.
            if(msg.obj != null && msg.obj.toString().equals("网络不给力")){
                return;
            }
            // Only GET_INFO_URL_RESULT is handled; any other code is ignored.
            switch (msg.what){
                case GET_INFO_URL_RESULT:
                    // 处理推荐信息
                    analyse_info(msg.obj.toString());
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.introduction_image:
                intent = new Intent(this, Recommend_introduction.class);
                startActivity(intent);
                break;
            case R.id.tuijian_layout:
                intent = new Intent(this, Add_recommend.class);
                startActivity(intent);
                break;
        }
    }

    private void analyse_info(String tuijian_info) {
        // Cleared first, so each reply replaces the rows instead of appending to them; the list is
        // told after the catch, whatever the reply was.
        recommend_data.clear();
        try {
            JSONTokener tokenner = new JSONTokener(tuijian_info);
            JSONObject job_obj = (JSONObject) tokenner.nextValue();
            // recommendList is read as a string and parsed again as an array. A missing key reads
            // as no rows, so the code check below still tells of a failed reply.
            JSONTokener list_info1 = new JSONTokener(job_obj.optString("recommendList", "[]"));

                JSONArray list_info = new JSONArray(list_info1);
                // The array is parsed before code is checked, so a malformed recommendList throws
                // into the catch. The rows have already been cleared by then, so the list ends up
                // empty.
                if (job_obj.getString("code").equals("0")) {
                    for (int i = 0; i < list_info.length(); i++) {//从推荐数组循环读取
                        JSONObject obj = (JSONObject) list_info.get(i);
                        Map<String, Object> item = new HashMap<>();
                        // Name and phone are shown in one text, joined by four spaces; for
                        // example, "A" and "123" give "A    123".
                        item.put("info_text", obj.getString("recommend_name") + "    " + obj.getString("recommend_phone"));
                        item.put("has_tuijian_hongbao", obj.getString("has_tuijian_hongbao"));
                        item.put("status_text", obj.getString("status"));
                        // A row without an id gets "-1", so onItemClick's toString on "id" never
                        // meets a null.
                        if (obj.has("id")) {
                            item.put("id", obj.getString("id"));
                        } else {
                            item.put("id", "-1");
                        }
                        recommend_data.add(item);
                    }
                    recommend_adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, "读取数据失败", Toast.LENGTH_SHORT).show();
                }

        } catch (JSONException e) {
            Log.v(TAG, "ex = " + e.toString());
        }
        recommend_adapter.notifyDataSetChanged();
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent instead of the one that
        // first created the activity.
        setIntent(intent);

        //重新执行http请求
        Map<String, Object> param = new HashMap<String, Object>();
        // This repeats the initData request, so returning to a reused instance refreshes the list.
        http_thread.post_info(get_info_url, GET_INFO_URL_RESULT, param);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //有推荐红包时转到红包页
        if(recommend_data.get(position).get("has_tuijian_hongbao").toString().equals("1")) {
            Intent intent;
            intent = new Intent(this, Hongbao.class);
            // Hongbao receives a fixed type of "tuijian" and the row's id, which may be "-1" when
            // the reply had no id.
            intent.putExtra("hongbao_type", "tuijian");
            intent.putExtra("id", recommend_data.get(position).get("id").toString());

            startActivity(intent);
        }
    }
}

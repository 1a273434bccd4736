/*
 * Shows the posts the user follows and opens Post_info for a tapped row. initData posts one
 * request, and the handler passes the reply to selection_info. selection_info clears and refills
 * selection_list_items only when code is "0", then notifies the adapter. Both the back button and
 * the system back key go through onBackPressed, which opens ZT_host and finishes this screen.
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

/*
用户的关注
 */
public class User_selection extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private static String TAG = "ZT_recruitemnt";

    //用于http请求成功的标识
    private static final int GET_INFO_URL_RESULT = 0x00;

    //定义控件
    private Button back_button;
    private ListView selection_list;
    private User_select_adapter selection_list_adapter;

    //定义变量
    private List<Map<String ,Object>> selection_list_items;

    private String get_info_url;
    private Global app;
    private Http_Thread http_thread;

    @Override
    protected void initData() {
        //http初始化
        http_thread = new Http_Thread(handler);

        //获取全局变量
        app = (Global) getApplication();

        //定义获取信息的地址
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/recruitment/guanzhu_history";

        //基本信息初始化
        back_button = (Button) findViewById(R.id.back_button);
        selection_list = (ListView) findViewById(R.id.selection_list);

        back_button.setOnClickListener(this);
        selection_list.setOnItemClickListener(this);

        //控件的初始化
        selection_list_items = new ArrayList<>();

        //定义适配器
        selection_list_adapter = new User_select_adapter(this, selection_list_items);
        // The adapter keeps selection_list_items itself, so selection_info refills this same list
        // instead of replacing it.
        selection_list.setAdapter(selection_list_adapter);

        //运行http请求
        Map<String,Object> param = new HashMap<String, Object>();
        http_thread.post_info(get_info_url, GET_INFO_URL_RESULT, param);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int setLayout() {
        return R.layout.user_selection_interface;
    }

    /**
     * Initialized at construction, before initData runs, so Http_Thread receives a non-null
     * handler.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // A reply that is exactly the network-failure text is ignored, and the list keeps its
            // current rows.
            if(msg.obj != null && msg.obj.toString().equals("网络不给力")){
                return;
            }
            switch (msg.what){
                case GET_INFO_URL_RESULT:
                    // 处理关注信息
                    selection_info(msg.obj.toString());
                    break;
            }

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;

        //转到职位信息页
        intent = new Intent(this, Post_info.class);
        // The "interface" extra tells Post_info which screen opened it.
        intent.putExtra("interface", "user_selection");
        // The id is the string that selection_info stored for this row, and the row index matches
        // the adapter's order.
        intent.putExtra("id", selection_list_items.get(position).get("id").toString());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    /**
     * The default back behaviour is replaced: this starts ZT_host and then finishes, so this
     * screen is removed instead of simply popped.
     */
    @Override
    public void onBackPressed() {
        Intent intent;
        intent = new Intent(this, ZT_host.class);
        startActivity(intent);
        finish();
    }

    private void selection_info(String selection_str) {
        try {
            JSONTokener selection_info1 = new JSONTokener(selection_str);
            JSONObject selection_info = (JSONObject) selection_info1.nextValue();

            // getString throws when guanzhuList is missing, so a reply without it goes to the
            // catch and leaves the list unchanged.
            JSONTokener selection_list = new JSONTokener(selection_info.getString("guanzhuList"));
            JSONArray selection_array = new JSONArray(selection_list);

            if (selection_info.getString("code").equals("0")) {
                // The list is cleared only after a successful code, so a failed reply keeps the
                // old rows on screen.
                selection_list_items.clear();
                for (int i = 0; i < selection_array.length(); i++) {//从selection_array数组循环读取
                    JSONObject obj = (JSONObject) selection_array.get(i);

                    Map<String, Object> item = new HashMap<>();
                    // short_name and post_name are joined with no separator; for example, "AB" and
                    // "Clerk" give "ABClerk".
                    item.put("post_name",obj.getString("short_name") + obj.getString("post_name"));
                    item.put("address", obj.getString("city"));
                    item.put("job_category", obj.getString("job_category"));
                    // Only the first ten characters of TIME are kept, so TIME must be at least ten
                    // characters long.
                    item.put("TIME", obj.getString("TIME").substring(0, 10));
                    // welfare_label is split on the full-width semicolon "；", and each piece is
                    // stored under welfare_0, welfare_1 and so on. For example, "a；b；c" fills
                    // welfare_0 to welfare_2. Trailing empty pieces are dropped by split.
                    String[] welfare_label1 = obj.getString("welfare_label").split("；");
                    for(int j = 0; j < welfare_label1.length;j++){
                        item.put("welfare_" + j, welfare_label1[j]);
                    }
                    item.put("all_money", obj.getString("all_money"));
                    item.put("type", obj.getString("type"));
                    item.put("id", obj.getString("id"));
                    item.put("record_name", "关注时间:");
                    // This builds one summary line; for example, city "X", category "Y" and type
                    // "Z" give "X | Y | Z".
                    item.put("content", obj.getString("city") + " | " + obj.getString("job_category") + " | " + obj.getString("type"));
                    selection_list_items.add(item);
                }
                selection_list_adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "读取数据失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Log.v(TAG, "ex = " + e.toString());
        }
    }

}

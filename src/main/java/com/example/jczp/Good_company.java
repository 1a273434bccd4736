/*
 * Lists featured companies and opens a company's post list when one is tapped. initData posts an
 * empty request to the featured-companies endpoint. The handler passes the reply to
 * analyse_company_data, which turns each company object into a map of display keys. Those maps are
 * appended to company_data, the same list Company_adapter displays, and the adapter is then
 * notified. onItemClick reads the tapped row back from that list to start Good_company_post.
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
import com.sydanix.adapter.Company_adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Good_company extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button back_button;
    private ListView company_list;
    private Company_adapter company_adapter;
    /**
     * This is the list the adapter was built on. Rows are added to it in place and the adapter
     * notified, so the field must keep pointing at the same list.
     */
    private List<Map<String, Object>> company_data;
    private String get_info_url;
    private static final int GET_INFO_RESULT = 1;
    private Http_Thread http_thread;

    @Override
    protected int setLayout() {
        return R.layout.good_company_interface;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        http_thread = new Http_Thread(handler);
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/recruitment/find_good_customers";

        back_button = (Button) findViewById(R.id.back_button);
        company_list = (ListView) findViewById(R.id.company_list);
        back_button.setOnClickListener(this);
        company_list.setOnItemClickListener(this);

        company_data = new ArrayList<>();
        company_adapter = new Company_adapter(Good_company.this, company_data, 0);
        company_list.setAdapter(company_adapter);

        // The request carries no parameters; the map is empty.
        HashMap<String, Object> map = new HashMap<>();
        http_thread.post_info(get_info_url, GET_INFO_RESULT, map);
    }


    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the sentinel failure text is filtered; every other reply goes on to parsing.
            if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
                return;
            }
            switch (msg.what) {
                case GET_INFO_RESULT:
                    analyse_company_data(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(Good_company.this, Good_company_post.class);
        // position is used as an index into company_data, the list the adapter was given. Only the
        // id and short name are passed on.
        intent.putExtra("id", company_data.get(position).get("id").toString());
        // The short name, not the full name, goes out as company_name, and Good_company_post shows
        // it as its header.
        intent.putExtra("company_name", company_data.get(position).get("company_short_name").toString());
        startActivity(intent);
    }

    //   解析企业列表数据
    private void analyse_company_data(String info) {
        try {
            JSONObject response_json = (JSONObject) new JSONTokener(info).nextValue();
            // getString also turns a nested array into its text, so goodCustomers parses whether
            // it comes as an array or as a string holding one. It is read before code, so a
            // missing field ends in the catch, which reports the failed read.
            JSONTokener jsonTokener = new JSONTokener(response_json.getString("goodCustomers"));
            JSONArray company_array = new JSONArray(jsonTokener);

            // A code other than "0" shows the failure toast and leaves the list as it was.
            if (response_json.getString("code").equals("0")) {
                // Rows are appended without clearing first, so each successful reply adds to
                // whatever is already listed.
                for (int i = 0; i < company_array.length(); i++) {
                    JSONObject company = (JSONObject) company_array.get(i);
                    Map<String, Object> map = new HashMap<>();

                    map.put("company_name", company.getString("name"));
                    map.put("company_short_name", company.getString("short_name"));
                    map.put("company_address", company.getString("address"));
                    // Only hot_posts and post_count are optional: a missing hot_posts shows a
                    // placeholder and a missing post_count shows "0". Every other field is
                    // required, and a missing one sends the parse to the catch.
                    if (!company.has("hot_posts")) map.put("post_name", "暂无");
                    else map.put("post_name", company.getString("hot_posts"));
                    map.put("company_image", company.getString("image_path"));
                    // The staff count gets the unit appended, e.g. "120" becomes "120人".
                    map.put("company_people_number", company.getString("staff_number") + "人");
                    if (!company.has("post_count")) map.put("post_number", "0");
                    else map.put("post_number", company.getString("post_count"));
                    map.put("company_category", company.getString("type"));
                    map.put("id", company.getString("id"));

                    company_data.add(map);
                }
                company_adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(Good_company.this, "读取数据失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException err) {
            Log.v(TAG, "err = " + err.toString());
            Toast.makeText(Good_company.this, "读取数据失败", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Lists companies near a chosen point within a chosen radius. initView binds the list, the
 * distance picker and the location toggles, and shows the loading box. initData sets up the
 * request URL, reads the saved home coordinates from app, and starts a location-permission
 * request. When permission is granted, the current position fills the latitude and longitude
 * strings and search_company posts lng, lat and radius. The reply arrives at the handler as
 * GET_INFO_RESULT, and analyse_company_data rebuilds company_data, which is the list the adapter
 * displays. Dialogs are given GO_TO_BASEINFO so the handler can open User_base_info, and
 * onNewIntent reloads the home coordinates when the activity is brought back.
 */
package com.example.jczp.company;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.Good_company_post;
import com.example.jczp.R;
import com.example.jczp.User_base_info;
import com.example.jczp.map.Company_map;
import com.example.util.All_util;
import com.example.util.ConfirmDialogHelper;
import com.example.util.GDLocationUtil;
import com.sydanix.adapter.Company_adapter;
import com.xw.repo.BubbleSeekBar;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NearbyCompany extends BaseActivity implements  View.OnClickListener, AdapterView.OnItemClickListener {
    private static final int GET_INFO_RESULT = 0;
    private static final int GO_TO_BASEINFO = 1;

    private GDLocationUtil gdLocationUtil;

    private Button back_button; // 返回按钮
    private ListView company_list;

    /**
     * The radius is sent in metres as a string. The default "20000" is 20 km.
     */
    private String distance_string = "20000";
    private int distance_layout_flag = 0; // 距离选择框标志，0：隐藏， 1 ；显示

    private String get_info_url; // 数据请求地址

    private List<Map<String, Object>> company_data;
    private Company_adapter company_adapter;

    private Http_Thread http_thread;

    private BubbleSeekBar distance_progress; // 距离选择
    private TextView distance_text; // 距离显示
    private RelativeLayout distance_layout; // 距离选择布局

    private Button requirement_button, cancelButton, yesButton, location_button;// 距离选择的取消，完成
    private TextView distanceHereText, distanceHomeText; // 我的位置，家的位置
    private RelativeLayout distance_here_layout, distance_home_layout, default_layout;// 控制的布局

    /**
     * -1.00 marks that no location fix has arrived yet. A real fix of exactly -1.0 on either axis
     * would also be read as no fix.
     */
    private double here_longitude = -1.00;
    private double here_latitude = -1.00;
    /**
     * These are the coordinates search_company actually sends. They are filled from the current
     * fix or from the home coordinates, depending on the selection.
     */
    private String longitude, latitude;

    private String home_longitude, home_latitude;

    @Override
    protected int setLayout() {
        return R.layout.interface_nearby_company;
    }

    @Override
    protected void initView() {
        //启动加载框
        hud.show();

        back_button = (Button) findViewById(R.id.back_button);
        company_list = (ListView) findViewById(R.id.company_list);
        distance_progress = (BubbleSeekBar) findViewById(R.id.distance_progress);
        distance_text = (TextView) findViewById(R.id.distance_text);
        distance_layout = (RelativeLayout) findViewById(R.id.distance_layout);

        requirement_button = (Button) findViewById(R.id.requirement_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        yesButton = (Button) findViewById(R.id.yes_button);
        distanceHereText = (TextView) findViewById(R.id.distance_here_text);
        distanceHomeText = (TextView) findViewById(R.id.distance_home_text);
        distance_here_layout = (RelativeLayout) findViewById(R.id.distance_here_layout);
        distance_home_layout = (RelativeLayout) findViewById(R.id.distance_home_layout);
        default_layout = (RelativeLayout) findViewById(R.id.default_layout);
        location_button = (Button) findViewById(R.id.location_button);

        // The adapter and onItemClick share this same list instance, so list row positions match
        // indexes in company_data.
        company_data = new ArrayList<Map<String, Object>>();
        company_adapter = new Company_adapter(this, company_data, 1);
        company_list.setAdapter(company_adapter);

        back_button.setOnClickListener(this);
        requirement_button.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        distance_here_layout.setOnClickListener(this);
        distance_home_layout.setOnClickListener(this);
        default_layout.setOnClickListener(this);
        distance_layout.setOnClickListener(this);
        location_button.setOnClickListener(this);

        company_list.setOnItemClickListener(this);

        distance_progress.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener(){
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // The seek bar's value is in kilometres and the request needs metres, so three
                // zeros are appended. For example, 15 gives "15 千米" on screen and "15000" as the
                // radius.
                distance_text.setText(progress + "千米");
                distance_string = progress + "000";
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });
    }

    @Override
    protected void initData() {
        http_thread = new Http_Thread(handler);

        get_info_url = getString(R.string.IP_address) + "/app/rest/api/recruitment/find_nearby_customers";

        // The home coordinates may be null. Both search_company and the home toggle check for that
        // and prompt the user to set a home address.
        home_longitude = app.getLongitude();
        home_latitude = app.getLatitude();

        this.gdLocationUtil = new GDLocationUtil();
        GDLocationUtil.init(this);

        // The first search starts only from the location callback, so until permission is granted
        // and a fix arrives, the list stays empty and the loading box stays open.
        getLocationInfo();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 返回按钮
            case R.id.back_button:
                onBackPressed();
                break;
            // 距离要求
            case R.id.requirement_button:
                //  显示或隐藏
                if (distance_layout_flag == 0){
                    distance_layout.setVisibility(View.VISIBLE);
                    default_layout.setVisibility(View.VISIBLE);
                    distance_layout_flag = 1;
                }else {
                    distance_layout.setVisibility(View.GONE);
                    default_layout.setVisibility(View.GONE);
                    distance_layout_flag = 0;
                }
                break;
            // 距离选择框取消
            case R.id.cancel_button:
            case R.id.default_layout:
                // 隐藏
                distance_layout.setVisibility(View.GONE);
                default_layout.setVisibility(View.GONE);
                break;
            // 距离选择框完成
            case R.id.yes_button:
                // 隐藏
                distance_layout.setVisibility(View.GONE);
                default_layout.setVisibility(View.GONE);
                // 搜索企业
                search_company();
                break;
            // 选择我的位置
            case R.id.distance_here_layout:
                distanceHereText.setTextColor(Color.parseColor("#628ae3"));
                distanceHomeText.setTextColor(Color.parseColor("#3d3d3d"));
                distance_here_layout.setBackground(getResources().getDrawable(R.drawable.shape_corner_2));
                distance_home_layout.setBackground(getResources().getDrawable(R.drawable.shape_corner_3));
                // Without a fix the previous coordinates are kept. If home was selected before,
                // its values stay in latitude and longitude even though "here" is now highlighted.
                if (here_latitude != -1.00 && here_longitude != -1.00) {
                    latitude = here_latitude + "";
                    longitude = here_longitude + "";
                }
                break;
            // 选择家的位置
            case R.id.distance_home_layout:
                // The home values are copied even when they are null. A later search then takes
                // the prompt branch instead of sending a request.
                longitude = home_longitude;
                latitude = home_latitude;
                distanceHereText.setTextColor(Color.parseColor("#3d3d3d"));
                distanceHomeText.setTextColor(Color.parseColor("#628ae3"));
                distance_here_layout.setBackground(getResources().getDrawable(R.drawable.shape_corner_3));
                distance_home_layout.setBackground(getResources().getDrawable(R.drawable.shape_corner_2));
                // If the home address is not set, a prompt offers to fill it in, and the dialog is
                // handed the handler and GO_TO_BASEINFO.
                if (home_latitude == null || home_longitude == null){
                    WindowManager wm = this.getWindowManager();
                    Display display = wm.getDefaultDisplay();
                    ConfirmDialogHelper.showDialog(this, "", "请设置家的地址",
                            "去完善","下次再说", handler, GO_TO_BASEINFO, display.getWidth());
                }
                break;
            // 跳转到地图寻找企业
            case R.id.location_button:
                Intent intent = new Intent(this, Company_map.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * listView 点击查看岗位列表
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, Good_company_post.class);
        // Every entry built by analyse_company_data holds "id" and "company_short_name", so these
        // lookups find a value for any row in the list.
        intent.putExtra("id", company_data.get(position).get("id").toString());
        intent.putExtra("company_name", company_data.get(position).get("company_short_name").toString());
        startActivity(intent);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // When the user returns, for example from User_base_info, the home coordinates are
        // reloaded so a newly saved address can be used.
        home_longitude = app.getLongitude();
        home_latitude = app.getLatitude();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // On the network-failure text the loading box is closed before the toast, so the
            // screen is not left blocked.
            if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
                // 网络不给力的时候
                hud.dismiss();
                Toast.makeText(NearbyCompany.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
                return;
            }

            switch (msg.what) {
                case GET_INFO_RESULT: // 获取附近企业信息
                    // The loading box closes before parsing, so it closes even if the reply cannot
                    // be parsed.
                    hud.dismiss();
                    analyse_company_data(msg.obj.toString());
                    break;
                case GO_TO_BASEINFO:
                    // This message is what the dialogs were given, and handling it opens the
                    // personal information screen.
                    Intent intent = new Intent(NearbyCompany.this, User_base_info.class);
                    startActivity(intent);
            }
        }
    };

    private void getLocationInfo(){
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.ACCESS_FINE_LOCATION")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Log.v(TAG,"onGranted");
                        // Each location result stores the fix and then calls search_company, so
                        // each callback sends one request.
                        GDLocationUtil.getCurrentLocation(new GDLocationUtil.MyLocationListener() {
                            @Override
                            public void result(AMapLocation location) {
                                here_longitude = location.getLongitude();
                                here_latitude = location.getLatitude();

                                // This guard applies the same -1.00 sentinel check before
                                // overwriting the coordinates that are sent.
                                if (here_latitude != -1.00 && here_longitude != -1.00) {
                                    latitude = here_latitude + "";
                                    longitude = here_longitude + "";
                                }
                                search_company();
                            }
                        });
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Log.v(TAG,"onDenied");
                        // The settings dialog appears only for permanent denial, and in every
                        // denied case no search is sent, so the loading box closes.
                        hud.dismiss();
                        if (AndPermission.hasAlwaysDeniedPermission(NearbyCompany.this, permissions)) {
                            All_util.showSettingDialog(NearbyCompany.this, permissions);
                        }
                    }
                })
                .start();
    }

    /**
     * 获取企业列表
     * @param data
     */
    private void analyse_company_data(String data){
        JSONObject company_json;
        JSONArray company_JsonArray;
        try {
            company_json = (JSONObject) new JSONTokener(
                    data).nextValue();
            // goodCustomers is read as text and parsed again as an array. It is read before code
            // is checked, so a reply without it lands in the catch and only a log line is written,
            // with no toast.
            JSONTokener jsonTokener = new JSONTokener(company_json.getString("goodCustomers"));
            company_JsonArray = new JSONArray(jsonTokener);

            String call_back = company_json
                    .getString("code");

            if (call_back.equals("0")) {
                // The list is cleared only on success, so a failed or unreadable reply leaves the
                // previous results shown.
                company_data.clear();
                for (int i = 0; i < company_JsonArray.length(); i++) {
                    JSONObject my_json = (JSONObject) company_JsonArray.get(i);

                    Map<String, Object> map = new HashMap<String, Object>();

                    map.put("company_name", my_json.getString("name"));
                    map.put("company_short_name", my_json.getString("short_name"));
                    map.put("company_address", my_json.getString("address"));
                    // Optional fields get fallbacks: a missing hot_posts shows "暂无" and a missing
                    // post_count shows "0". Every other field is required, and a missing one stops
                    // the loop in the catch.
                    if (!my_json.has("hot_posts")) {
                        map.put("post_name", "暂无");
                    } else {
                        map.put("post_name", my_json.getString("hot_posts"));
                    }
                    map.put("company_image", my_json.getString("image_path"));
                    // The unit is appended for display, so a staff_number of "50" is shown as
                    // "50人".
                    map.put("company_people_number", my_json
                            .getString("staff_number") + "人");
                    if (!my_json.has("post_count")){
                        map.put("post_number", "0");
                    } else {
                        map.put("post_number", my_json.getString("post_count"));
                    }
                    map.put("company_category", my_json.getString("type"));
                    // Any JSON number is read as a double, and the int cast drops the fraction, so
                    // 1530.8 becomes 1530.
                    map.put("distance", (int) my_json.getDouble("distance"));

                    map.put("id", my_json.getString("id"));
                    company_data.add(map);
                }

                // The adapter holds the same list, so this refresh shows the rebuilt entries.
                company_adapter.notifyDataSetChanged();

            }else{

                Toast.makeText(this, "读取数据失败", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException ex) {
            Log.v(TAG, "err = " + ex.toString());
        }
    }

    /**
     * 搜索附近企业请求
     */
    private void search_company(){
        // Both coordinates must be set before a request is sent. Otherwise the user gets one of
        // two prompts, depending on whether a home address exists.
        if (longitude != null && latitude != null) {
            Map<String, Object> param = new HashMap<String, Object>();

            param.put("lng", longitude);
            param.put("lat", latitude);
            param.put("radius", distance_string);

            http_thread.post_info(get_info_url, GET_INFO_RESULT, param);
        }else {
            // When a home address exists but no coordinates are selected, the message asks the
            // user to turn on location permission.
            if (home_latitude != null && home_longitude != null) {

                //获取屏幕的宽
                WindowManager wm = this.getWindowManager();
                Display display = wm.getDefaultDisplay();

                ConfirmDialogHelper.showDialog(this, "", "定位失败请开启定位权限"
                        , "", "确定", handler, GO_TO_BASEINFO, display.getWidth());

            }else {
                //设置dialog的宽度为当前手机屏幕的宽度
                WindowManager wm = this.getWindowManager();
                Display display = wm.getDefaultDisplay();

                // When there is no home address either, the prompt asks the user to set one. Both
                // prompts are sized to the screen width.
                ConfirmDialogHelper.showDialog(this, "", "请设置家的地址"
                        , "去完善", "下次再说", handler, GO_TO_BASEINFO, display.getWidth());
            }
        }
    }
}

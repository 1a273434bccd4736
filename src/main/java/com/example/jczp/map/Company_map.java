/*
 * Shows an AMap map that centers once on the device's location and marks nearby companies fetched
 * from the server. onCreate wires the views, creates the map and installs this class as the
 * location source, which leads AMap to call activate and start a single high-accuracy fix. It then
 * posts to find_nearby_customers, and handler passes the reply to analyse_company_data. That
 * method fills company_data, hands the same list to InfoWinAdapter, and adds a marker for each
 * company with coordinates, using the list index as the marker title. Marker clicks keep at most
 * one info window open through oldMarker, and tapping an info window maps the title back to its
 * company to open Good_company_post.
 */
package com.example.jczp.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.example.communication.Http_Thread;
import com.example.jczp.Good_company_post;
import com.example.jczp.R;
import com.example.jczp.map.adapter.InfoWinAdapter;
import com.example.util.JsonUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Company_map extends Activity implements
        AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMapLocationListener, LocationSource, AMap.OnInfoWindowClickListener, View.OnClickListener {
    /**
     * Log tag used for JSON parse failures in analyse_company_data.
     */
    public static String TAG = "ZT_recruitemnt";
    //高德地图
    private MapView mapView;
    private AMap aMap;

    public AMapLocationClient mLocationClient;//定位发起端
    private AMapLocationClientOption mLocationOption;//定位参数
    private LocationSource.OnLocationChangedListener mListener;//定位监听
    private UiSettings uiSettings;//地图设置

    //沉浸式状态栏控件
    private ImmersionBar mImmersionBar;

    /**
     * Created in analyse_company_data once data arrives, and given the same list object as
     * company_data.
     */
    private InfoWinAdapter adapter;

    private Http_Thread http_thread;
    private Button back_button;

    //当前位置经纬度
    private LatLng myLatLng;
    //之前点击的位置
    private Marker oldMarker;

    private static final int GET_INFO_RESULT = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // On the network-failure marker only a toast is shown; no markers are added and
            // company_data stays empty.
            if (msg.obj != null) {
                if (msg.obj.toString().equals("网络不给力")) {
                    Toast.makeText(Company_map.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            switch (msg.what) {
                case GET_INFO_RESULT:
                    analyse_company_data(msg.obj.toString());
                    break;
            }
        }
    };

    private String get_info_url;
    //附近公司信息的集合
    private List<Map<String, Object>> company_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interface_company_map);

        //初始化沉浸式状态栏
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).init();

        // initView must run before mapView.onCreate so that mapView is set, and mapView.onCreate
        // comes before initOperation, whose initMap calls getMap.
        initView();

        //创建地图
        mapView.onCreate(savedInstanceState);
        initOperation();

        // Created before the request is sent, so analyse_company_data has a list to append to when
        // the reply arrives.
        company_data = new ArrayList<>();

        http_thread = new Http_Thread(handler);
        //请求附近公司数据
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/recruitment/find_nearby_customers";
        Map<String, Object> map = new HashMap<>();
        http_thread.post_info(get_info_url, GET_INFO_RESULT, map);
    }


    private void  initView(){
        mapView = findViewById(R.id.map);
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
    }


    //初始化操作
    private void initOperation() {
        initMap();
        initLocation();//初始化定位
    }


    private void initMap() {
        // getMap and getUiSettings run only on the first call; later calls reuse aMap and
        // uiSettings and just apply the settings and listeners again.
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
        }
        uiSettings.setZoomControlsEnabled(false);

        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
    }

    private void initLocation() {
        // 自定义定位蓝点样式
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(getResources().getColor(R.color.blue));
        // Translucent fill (alpha 100 of 255) for the accuracy circle around the location dot.
        myLocationStyle.radiusFillColor(Color.argb(100, 29, 161, 242));
        myLocationStyle.strokeWidth(1);
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
        // 设置定位资源,需要重写activate和deactivate两个方法
        aMap.setLocationSource(this);
        // 显示定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
    }

    /**
     * AMap calls this after setMyLocationEnabled(true) with this class as the location source. A
     * client is built only when none exists, and setOnceLocation(true) means a single fix is
     * delivered to onLocationChanged; the stored listener is what draws the blue dot.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mLocationClient == null) {
            //初始化定位
            mLocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mLocationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //只定位一次
            mLocationOption.setOnceLocation(true);
            //设置返回逆地理地址信息
            mLocationOption.setNeedAddress(true);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }


    /**
     * Clears the listener so that later fixes are not forwarded, and destroys and nulls the client
     * so that the next activate builds a fresh one.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
    }

    //地图点击事件，去除之前点击的那个点的标题栏
    @Override
    public void onMapClick(LatLng latLng) {
        // Clearing oldMarker makes the next marker click count as a fresh selection rather than a
        // repeat.
        if (oldMarker != null) {
            oldMarker.hideInfoWindow();
            oldMarker = null;
        }
    }

    //标记点击事件
    @Override
    public boolean onMarkerClick(Marker marker) {
        //点击的是自己当前位置的marker就不移动，也不显示标记栏；
        //否则，需要去除之前点击的那个点的标题栏。然后移动地图到自己点击的位置
        if (!marker.getPosition().equals(myLatLng)) {
            // Until a fix arrives myLatLng is null, so every marker passes the check above and is
            // treated as a company marker.
            if (oldMarker != null) {
                // A click at the already selected marker's position returns without hiding its
                // window or moving the camera.
                if (marker.getPosition().equals(oldMarker.getPosition()))
                    return true;
                oldMarker.hideInfoWindow();
            }

            oldMarker = marker;
            marker.showInfoWindow();
            //移动地图到点击的标记
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 14));
        }
        // Returning true on every path reports the click as consumed, so AMap does not also apply
        // its default marker handling.
        return true;
    }

    //更改定位，就更新当前所在位置图标的位置
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (mListener != null) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            }
            // Error code 0 means success; only then is myLatLng recorded and the camera moved to
            // zoom 14, the same zoom used when a marker is clicked.
            if (amapLocation.getErrorCode() == 0) {
                myLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 14));
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }


    //设置标记点
    private void addMarkerToMap(LatLng latLng, String title, String snippest) {
        // Inflated with mapView as parent only for its layout parameters (attach is false);
        // fromView then turns this view into the marker bitmap.
        View markerView = LayoutInflater.from(this).inflate(R.layout.location_view, mapView, false);

        //图标以中心为锚点，标题存放该公司在数据集合中的下标
        aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(latLng)
                .title(title)
                .snippet(snippest)
                .icon(BitmapDescriptorFactory.fromView(markerView))
        );
    }


    //解析数据
    private void analyse_company_data(String result) {
        try {
            JSONTokener jsonTokener = new JSONTokener(result);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            if (jsonObject.getString("code").equals("0")) {
                //解析附近的好公司列表
                JsonUtil jsonUtil = new JsonUtil();
                // The goodCustomers string is parsed twice, once for the null check and once for
                // the data; a null result leaves the map with no adapter and no markers.
                if (jsonUtil.parseJsonArrayStrToListForMaps(jsonObject.getString("goodCustomers")) != null) {
                    // addAll appends, so the list would keep earlier entries if this ran again;
                    // marker titles stay correct only because they are indices into this same
                    // list.
                    company_data.addAll(jsonUtil.parseJsonArrayStrToListForMaps(jsonObject.getString("goodCustomers")));
                    //设置自定义信息窗口适配器
                    adapter = new InfoWinAdapter(Company_map.this, company_data);
                    aMap.setInfoWindowAdapter(adapter);

                    //设置标记点
                    for (int i = 0; i < company_data.size(); i++) {
                        if (!company_data.get(i).get("lat").toString().equals("") &&
                                !company_data.get(i).get("lng").toString().equals(""))
                            addMarkerToMap(new LatLng(Double.parseDouble(company_data.get(i).get("lat").toString()), Double.parseDouble(company_data.get(i).get("lng").toString())), "" + i, "");
                    }

                }
            }
        }  catch (JSONException e) {
            // Parse failures are only logged; company_data keeps whatever it already held.
            Log.d(TAG, "e = " + e.toString());
        }
    }


    //点击到哪个信息框
    @Override
    public void onInfoWindowClick(Marker marker) {
        Intent it = new Intent(Company_map.this, Good_company_post.class);
        // Integer.parseInt turns the title back into the index set in analyse_company_data; title
        // "2" selects company_data.get(2), whose id and short_name go to Good_company_post.
        it.putExtra("id", company_data.get(Integer.parseInt(marker.getTitle())).get("id").toString());
        it.putExtra("company_name", company_data.get(Integer.parseInt(marker.getTitle())).get("short_name").toString());
        startActivity(it);
    }


    @Override
    public void onClick(View v) {
        // back_button is the only view this class registers for clicks, so any click here means
        // going back.
        onBackPressed();
    }
}

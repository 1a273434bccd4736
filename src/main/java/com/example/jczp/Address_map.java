/*
 * Shows on the map where the address passed in the "address" extra lies. initData strips "*" from
 * the text, then geocodes it on a background thread and asks for at most one match. The thread
 * always sends one GEOCODE_RESULT message to handler. handler runs on the main thread and either
 * adds a titled marker and moves the camera to it, or shows a not-found toast when the message
 * carries no Address. The lifecycle overrides pass each Activity callback on to mapView.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.example.base.BaseActivity;

import java.util.List;

/**
 * Shows the job address ("address", from Post_info) on the map, where the Geocoder places it.
 */
public class Address_map extends BaseActivity implements View.OnClickListener {
    private static String TAG = "ZT_recruitemnt";
    /**
     * The only message code this screen uses; the geocoding thread sends it and handler switches
     * on it.
     */
    private static final int GEOCODE_RESULT = 0;

    private Button back_button;
    private MapView mapView;
    private AMap aMap;
    /**
     * Search text with the "*" mask removed; it is also used as the marker title, so the marker
     * shows the same text that was geocoded.
     */
    private String address;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GEOCODE_RESULT:
                    // A null obj covers every failure: no match, a first match without latitude,
                    // or a geocoder exception.
                    if (msg.obj == null) {
                        Toast.makeText(Address_map.this, "未找到该地址", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Address result = (Address) msg.obj;
                    LatLng latLng = new LatLng(result.getLatitude(), result.getLongitude());
                    aMap.addMarker(new MarkerOptions().position(latLng).title(address));
                    // Zoom level 15 centred on the match; moveCamera jumps to it without
                    // animating.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * mapView is only assigned in initView, so initView must already have run by the time
     * mapView.onCreate is reached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        back_button = (Button) findViewById(R.id.back_button);
        mapView = (MapView) findViewById(R.id.map);
        back_button.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // aMap is fetched here, before the worker thread starts, so handler can use it once a
        // result arrives.
        aMap = mapView.getMap();
        // Post_info masks the end of the address with "*"; only the readable part is searched.
        address = getIntent().getStringExtra("address");
        // A missing extra becomes "" so replace never runs on null; for example "Main St 12**"
        // becomes "Main St 12".
        address = address == null ? "" : address.replace("*", "");
        // Geocoder.getFromLocationName blocks on a lookup, so it runs off the main thread.
        new Thread() {
            public void run() {
                Message msg = new Message();
                msg.what = GEOCODE_RESULT;
                try {
                    List<Address> list = new Geocoder(Address_map.this).getFromLocationName(address, 1);
                    // Keeps the first match only if it has a latitude; otherwise obj stays null
                    // and handler shows the not-found toast.
                    if (list != null && list.size() > 0 && list.get(0).hasLatitude()) {
                        msg.obj = list.get(0);
                    }
                } catch (Exception e) {
                    Log.v(TAG, "ex = " + e.toString());
                }
                // Sent whether the lookup worked, found nothing or threw, so the screen always
                // ends with either a marker or a toast.
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    protected int setLayout() {
        return R.layout.address_map_interface;
    }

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

    /**
     * The three lifecycle overrides below pass each Activity event on to mapView, which the map
     * view requires.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}

/*
 * Looks up addresses typed by the user and lets them pick one. The search button sends the text to
 * the Geocoder for up to 10 matches, through a listener on API 33 and later or a worker thread
 * before that. Either way one SEARCH_RESULT message reaches handler on the main thread. handler
 * rebuilds two lists that share indexes: address_data holds the Address objects and address_text
 * their display lines, which back the ListView. A pick reads both lists at the same position and,
 * for a Base_info caller, sends the address text, city and coordinates to User_base_info.
 */
package com.example.jczp.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.jczp.R;
import com.example.jczp.User_base_info;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches an address with the Geocoder; the picked one goes back to User_base_info
 * ("interface" Base_info) as my_address, city, longitude and latitude (Strings).
 */
public class Search_map extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static String TAG = "ZT_recruitemnt";
    private static final int SEARCH_RESULT = 0;

    private Button back_button, search_button;
    private EditText search_edit;
    private ListView address_list;
    /**
     * address_data and address_text are kept index-aligned: entry i of one describes entry i of
     * the other.
     */
    private List<Address> address_data = new ArrayList<Address>();
    /**
     * The adapter is built on this exact list, so it is changed in place and never replaced.
     */
    private List<String> address_text = new ArrayList<String>();
    private ArrayAdapter<String> address_adapter;
    private Geocoder geocoder;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEARCH_RESULT:
                    // Both lists are cleared first, so a failed search also empties the previous
                    // results.
                    address_data.clear();
                    address_text.clear();
                    if (msg.obj != null) {
                        for (Address address : (List<Address>) msg.obj) {
                            // Matches missing either coordinate are left out, so a pick can always
                            // send both.
                            if (address.hasLatitude() && address.hasLongitude()) {
                                address_data.add(address);
                                address_text.add(address_line(address));
                            }
                        }
                    }
                    address_adapter.notifyDataSetChanged();
                    // Also covers a null obj, which is sent after a geocoder error.
                    if (address_data.size() == 0) {
                        Toast.makeText(Search_map.this, "未找到该地址", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initData() {
        back_button = (Button) findViewById(R.id.back_button);
        search_button = (Button) findViewById(R.id.search_button);
        search_edit = (EditText) findViewById(R.id.search_edit);
        address_list = (ListView) findViewById(R.id.address_list);

        geocoder = new Geocoder(this);
        address_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, address_text);
        address_list.setAdapter(address_adapter);
        address_list.setOnItemClickListener(this);
        back_button.setOnClickListener(this);
        search_button.setOnClickListener(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int setLayout() {
        return R.layout.search_map_interface;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.search_button:
                final String keyword = search_edit.getText().toString().trim();
                if (keyword.equals("")) {
                    Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
                    break;
                }
                // From API 33 the call is asynchronous and needs no thread. Its callbacks are sent
                // on to handler so the list is changed on the main thread.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // the platform geocoder answers through the listener
                    geocoder.getFromLocationName(keyword, 10, new Geocoder.GeocodeListener() {
                        @Override
                        public void onGeocode(List<Address> addresses) {
                            handler.obtainMessage(SEARCH_RESULT, addresses).sendToTarget();
                        }

                        @Override
                        public void onError(String error) {
                            Log.v(TAG, "ex = " + error);
                            // Sent with no obj, so handler clears the list and shows the not-found
                            // toast.
                            handler.obtainMessage(SEARCH_RESULT).sendToTarget();
                        }
                    });
                    break;
                }
                new Thread() {
                    public void run() {
                        Message msg = new Message();
                        msg.what = SEARCH_RESULT;
                        try {
                            // Blocking lookup for up to 10 matches. If it throws, obj stays null
                            // and the message is still sent.
                            msg.obj = geocoder.getFromLocationName(keyword, 10);
                        } catch (Exception e) {
                            Log.v(TAG, "ex = " + e.toString());
                        }
                        handler.sendMessage(msg);
                    }
                }.start();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a Base_info caller gets the pick back; any other caller just sees the screen close.
        if ("Base_info".equals(getIntent().getStringExtra("interface"))) {
            Address address = address_data.get(position);
            // Uses the locality, or the admin area when the locality is null. If both are null, ""
            // is sent.
            String city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
            Intent intent = new Intent(this, User_base_info.class);
            intent.putExtra("my_address", address_text.get(position));
            intent.putExtra("city", city == null ? "" : city);
            // Coordinates are sent as text; for example 121.47 becomes "121.47".
            intent.putExtra("longitude", String.valueOf(address.getLongitude()));
            intent.putExtra("latitude", String.valueOf(address.getLatitude()));
            startActivity(intent);
        }
        finish();
    }

    //地址的显示文字
    private String address_line(Address address) {
        if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
            return address.getAddressLine(0);
        }
        return address.getAdminArea() + address.getLocality() + address.getThoroughfare();
    }
}

/*
 * Loads the user's money change records once at startup and shows them in a list. initData binds
 * an empty list to a SimpleAdapter and posts the request. The handler appends one row per
 * moneyList entry and refreshes the adapter.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Order_detail extends BaseActivity implements View.OnClickListener {

	private Button back_button;
	private Http_Thread http_Thread;
	private SimpleAdapter order_adapter;
	/**
	 * Backing list of order_adapter; rows are appended in place, then notifyDataSetChanged redraws
	 * them.
	 */
	private List<Map<String, Object>> order_data;
	private ListView order_list;
	private String get_order_info_url;
	private static final int GET_ORDER_INFO_RESULT = 0;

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
	protected void initData() {
		order_data = new ArrayList<Map<String, Object>>();
		// The three keys map by position to the type, time and content TextViews of each row.
		order_adapter = new SimpleAdapter(Order_detail.this, order_data,
				R.layout.order_list_item, new String[] { "order_type",
						"order_time", "order_content" }, new int[] {
						R.id.order_type_text, R.id.order_time_text,
						R.id.order_content_text });
		get_order_info_url = getString(R.string.IP_address) + "/app/rest/api/getUserMoneyDetail";
		http_Thread = new Http_Thread(handler);
		back_button = (Button) findViewById(R.id.back_button);
		order_list = (ListView) findViewById(R.id.order_list);
		back_button.setOnClickListener(this);
		order_list.setAdapter(order_adapter);
		order_list.setDivider(new ColorDrawable(Color.parseColor("#a2a2a2")));
		order_list.setDividerHeight(1);
		// The map is empty, so the request carries no parameters of its own.
		Map<String, Object> map = new HashMap<String, Object>();
		http_Thread.post_info(get_order_info_url, GET_ORDER_INFO_RESULT, map);

	}

	@Override
	protected void initView() {

	}

	@Override
	protected int setLayout() {
		return R.layout.order_detail_interface;
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message with this fixed text returns silently, with no toast and no change to the
			// list.
			if (msg.obj != null) {
				if (msg.obj.toString().equals("网络不给力")) {
					return;
				}
			}
			if (msg.what == GET_ORDER_INFO_RESULT) {
				JSONTokener jsonParser;
				JSONObject response_json;
				try {
					jsonParser = new JSONTokener(msg.obj.toString());// 创建JSONTokener对象
					response_json = (JSONObject) jsonParser.nextValue();
					String resultcode = response_json.getString("code");
					if (resultcode.equals("0")) {
						JSONArray array = (JSONArray) response_json
								.get("moneyList");
						// For example, two entries with change_money "5" and "-3" give rows with
						// content "5元" and "-3元". An empty array adds nothing but still refreshes.
						// The list is never cleared, so a repeated reply would add its rows again.
						for (int i = 0; i < array.length(); ++i) {
							JSONObject item = (JSONObject) array.get(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("order_type", item.getString("flag"));
							map.put("order_time", item.getString("time"));
							map.put("order_content",
									item.getString("change_money") + "元");
							order_data.add(map);
						}
						order_adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(Order_detail.this, "读取数据失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException ex) {
					Log.v(TAG, "ex = " + ex.toString());
					Toast.makeText(Order_detail.this, "读取数据失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

}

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
import com.sydanix.adapter.Square_message_adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Square_message extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static String TAG = "ZT_recruitemnt";
	private final static int GET_SQUARE_MESSAGE = 0;// 得到分享的信息
	private Http_Thread http_Thread;
	private Button back_button;// 返回上一页
	private String get_square_message_url;
	private List<Map<String, Object>> message_data;
	private Square_message_adapter message_adapter;
	private ListView message_list;// 消息列表

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
				return;
			}
			switch (msg.what) {
			case GET_SQUARE_MESSAGE:
				analyse_message_info(msg.obj.toString());
				break;
			}
		}
	};

	@Override
	protected int setLayout() {
		return R.layout.square_message_interface;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		http_Thread = new Http_Thread(handler);
		get_square_message_url = getString(R.string.IP_address) + "/app/rest/api/unreadComment";
		back_button = (Button) findViewById(R.id.back_button);
		message_list = (ListView) findViewById(R.id.message_list);
		message_data = new ArrayList<Map<String, Object>>();
		message_adapter = new Square_message_adapter(this, message_data);
		message_list.setAdapter(message_adapter);
		back_button.setOnClickListener(this);
		message_list.setOnItemClickListener(this);
		Map<String, Object> map = new HashMap<String, Object>();
		http_Thread.post_info(get_square_message_url, GET_SQUARE_MESSAGE, map);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		}
	}

	// 点击后进入详细页面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(Square_message.this, Square_detail.class);
		intent.putExtra("id", message_data.get(position).get("square_content_id").toString());
		intent.putExtra("fuction", "square_message");
		startActivity(intent);
	}

	private void analyse_message_info(String message_info) {
		JSONObject info_object;
		try {
			JSONTokener token = new JSONTokener(message_info);
			info_object = (JSONObject) token.nextValue();
			if (info_object.getString("code").equals("0")) {
				JSONArray contentList_object = (JSONArray) info_object.get("commentList");
				for (int i = 0; i < contentList_object.length(); i++) {
					JSONObject content_object = (JSONObject) contentList_object.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("time", content_object.getString("comment_time"));
					map.put("square_content_id", content_object.getString("square_content_id"));
					map.put("comment_user", content_object.getString("comment_user"));
					if (!content_object.get("reply_to_user_id").toString().equals("")) {
						map.put("reply_to_user", content_object.getString("reply_to_user"));
					}
					map.put("reply_to_user_id", content_object.getString("reply_to_user_id"));
					map.put("comment_content", content_object.getString("comment_content"));
					map.put("comment_user_image", content_object.getString("head_image_path"));
					message_data.add(map);
				}
				message_adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, "读取数据失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.v(TAG, "e = " + e.toString());
			message_adapter.notifyDataSetChanged();
			Toast.makeText(this, "读取数据失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** 监听返回键 */
	public void onBackPressed() {
		Intent intent = new Intent(Square_message.this, ZT_host.class);
		intent.putExtra("message_number", "0");
		startActivity(intent);
		finish();
	}
}

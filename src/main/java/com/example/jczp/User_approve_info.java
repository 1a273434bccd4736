/*
 * Shows the approval steps of one process instance. initData posts the processInstanceId from the
 * launching intent to the flow endpoint, and the handler passes the reply text to analyse. analyse
 * turns each entry of the reply's flow array into a row map (start_time, name, end_time, msg,
 * comment) and appends it to the list it shares with Approve_info_adapter, then refreshes the
 * list. A step whose msg is "no" also reveals the result image and text with that step's comment.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.sydanix.adapter.Approve_info_adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_approve_info extends BaseActivity implements View.OnClickListener {
	
	private static String TAG = "ZT_recruitemnt";
	private static final int GET_INFO_RESULT = 1;
	
	private Http_Thread http_thread;
	private String get_info_url;
	
	private Button back_button;
	private ListView approve_info_list;
	private List<Map<String, Object>> approve_info_data;
	private Approve_info_adapter approve_info_adapter;
	
	private ImageView result_image;
	private TextView result_text;

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that creates the
	 * activity. Replies with a null obj, or whose text is exactly 网络不给力, are dropped here with no
	 * toast.
	 */
	@SuppressLint("HandlerLeak") 
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.obj == null) {
				return;
			}
			
			if(msg.obj.toString().equals("网络不给力")) {
				return;
			}
			
			switch (msg.what) {
			case GET_INFO_RESULT:
				analyse(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected int setLayout() {
		return R.layout.user_approve_info_interface;
	}

	@Override
	protected void initData() {	
		
		//创建HTTP请求线程对象
		http_thread = new Http_Thread(handler);
		
		//获取接口地址
		get_info_url = getString(R.string.IP_address) + "/app/flow/mobile/getSpecificFlow";
		
		back_button = (Button) findViewById(R.id.back_button);
		approve_info_list = (ListView) findViewById(R.id.approve_info_list);
		
		result_image = (ImageView) findViewById(R.id.result_image);
		result_text = (TextView) findViewById(R.id.result_text);
		
		back_button.setOnClickListener(this);
		
		// The adapter holds this same list object, which analyse appends to, so new rows appear
		// only after notifyDataSetChanged.
		approve_info_data = new ArrayList<Map<String,Object>>();
		approve_info_adapter = new Approve_info_adapter(this, approve_info_data);
		approve_info_list.setAdapter(approve_info_adapter);
		
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("processInstanceId", getIntent().getStringExtra("processInstanceId"));
		
		// A reply delivered through handler is processed only after initData returns, so analyse
		// can still show the result views that the next lines hide.
		http_thread.post_info(get_info_url, GET_INFO_RESULT, data);
		
		result_image.setVisibility(View.GONE);
		result_text.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			this.onBackPressed();
			break;

		default:
			break;
		}
		
	}

	/**
	 * 解析数据
	 */
	private void analyse(String json_string) {
		try {
			// nextValue returns whatever the text parses to; a reply that is an array or a bare
			// value fails the cast and goes to the catch.
			JSONObject data = (JSONObject) new JSONTokener(json_string).nextValue();
			
			if(data.getString("code").equals("0")) {
				JSONArray flow = (JSONArray) data.get("flow");
				
				for (int i = 0; i < flow.length(); i++) {
					JSONObject job_data = (JSONObject) flow.get(i);
					
					Map<String,Object> job_map = new HashMap<String, Object>();
					
					job_map.put("start_time", job_data.getString("start_time"));
					job_map.put("name", job_data.getString("name"));
					
					// end_time is optional; a missing one becomes "" so the adapter always finds
					// the key.
					if(job_data.has("end_time")) {
						job_map.put("end_time", job_data.getString("end_time"));
					} else {
						job_map.put("end_time", "");
					}
					
					if(job_data.has("msg")) {
						job_map.put("msg", job_data.getString("msg"));
						
						// For a step such as {"msg":"no","comment":"X"}, the result views appear
						// with text X. If several steps have msg "no", the last one's comment
						// stays on screen.
						if(job_data.getString("msg").equals("no")) {
							result_image.setVisibility(View.VISIBLE);
							result_text.setVisibility(View.VISIBLE);
							
							result_text.setText(job_data.getString("comment"));
							
							job_map.put("comment", job_data.getString("comment"));
						} else {
							job_map.put("comment", "");
						}
					} else {
						job_map.put("msg", "");
						job_map.put("comment", "");
					}					
					
					
					approve_info_data.add(job_map);
					
					// The 结束 step is added before the loop stops. For example, a five-entry flow
					// whose third entry is 结束 shows three rows.
					if(job_data.getString("name").equals("结束")) {
						break;
					}
				}
				
				// One refresh after the loop; a parse error thrown inside it refreshes the rows added
				// so far in the catch, with the failure toast.
				approve_info_adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, "读取数据失败", Toast.LENGTH_SHORT).show();
			}
			
		} catch (Exception e) {
			Log.v(TAG, "e=" + e.toString());
			approve_info_adapter.notifyDataSetChanged();
			Toast.makeText(this, "读取数据失败", Toast.LENGTH_SHORT).show();
		}
	}
}

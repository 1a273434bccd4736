package com.example.jczp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.sydanix.adapter.Square_report_adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Square_report extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static String TAG = "ZT_recruitemnt";
	private final static int SAVE_INFO_RESULT = 0;// 提交举报的结果
	private String save_info_url;
	private Http_Thread http_thread;
	private Button back_button;// 返回上一页
	private TextView report_text;// 保存信息
	private CheckBox is_black;
	private ListView report_list;//原因列表
	private List<Map<String, Object>> report_data;
	private Square_report_adapter report_adapter;
	private int[] reason_flag = {0, 0, 0, 0, 0, 0, 0, 0};
	private String[] reason = {"黑中介", "虚假招聘", "色情低俗", "广告骚扰", "谣言", "政治敏感", "威胁恐吓", "其他"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_report_interface);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(winParams);
		}
		save_info_url = getString(R.string.IP_address)+"/app/rest/api/jubaoSquare";
		http_thread = new Http_Thread(handler);
		back_button = (Button) findViewById(R.id.back_button);
		report_text = (TextView) findViewById(R.id.report_text);
		report_list = (ListView) findViewById(R.id.report_reason_list);
		back_button.setOnClickListener(this);
		report_text.setOnClickListener(this);
		report_list.setOnItemClickListener(this);
		report_data = new ArrayList<>();
		report_adapter = new Square_report_adapter(this, report_data);
		report_list.setAdapter(report_adapter);
		report_data_init();
		report_list.setDivider(new ColorDrawable(Color.parseColor("#a2a2a2")));
		report_list.setDividerHeight(1);
		is_black = (CheckBox) findViewById(R.id.is_black_checkbox);
		Drawable checkbox_drawable = getResources().getDrawable(R.drawable.is_black_checbox_bg);
		checkbox_drawable.setBounds(0, 0, 40, 40); //第一0是距左边距离，第二0是距上边距离，第三40分别是长宽
		is_black.setCompoundDrawables(checkbox_drawable, null, null, null); //只放左边  
		
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject info_object;
			if (msg.obj != null) {
				if (msg.obj.toString().equals("网络不给力")) {
					return;
				}
				switch (msg.what) {
				case SAVE_INFO_RESULT:
					try {
						JSONTokener token = new JSONTokener(msg.obj.toString());
						info_object = (JSONObject) token.nextValue();
						if (info_object.getString("code").equals("0")) {
							Intent intent = new Intent(Square_report.this, ZT_host.class);
							startActivity(intent);
							finish();
						} else {
							if (info_object.getString("msg").equals("")) {
								Toast.makeText(Square_report.this, "举报失败", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(Square_report.this, info_object.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.report_text:// 保存信息						
			Map<String, Object> info_map = new HashMap<String, Object>();
			String reason_str = "";
			for(int i = 0; i < reason_flag.length; i ++){
				if(reason_flag[i] == 1){
					reason_str += reason[i] + "；";
				}
			}
			if(reason_str.equals("")){
				Toast.makeText(this, "举报原因不能为空", Toast.LENGTH_SHORT).show();
			}
			else{
				info_map.put("reasons", reason_str);
				info_map.put("report_type", "1");//1为分享
			    info_map.put("report_id", getIntent().getStringExtra("id"));
			    if(is_black.isChecked()){
			    	info_map.put("black_user_id", getIntent().getStringExtra("black_user_id"));
			    }
			    http_thread.post_info(save_info_url, SAVE_INFO_RESULT, info_map);
			}
			break;
		}
	}
	private void report_data_init(){
		report_data.clear();
		for(int i = 0; i < reason.length; i++){
			Map<String, Object> re_map = new HashMap<String, Object>();
			re_map.put("content_text", reason[i]);
			re_map.put("status", reason_flag[i]);
			report_data.add(re_map);
		}
		report_adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.v(TAG, "onItemClick = " + reason_flag[position]);
       if(reason_flag[position] == 1){
    	   reason_flag[position] = 0;
       }
       else{
    	   reason_flag[position] = 1;
       }
      report_data_init(); 
	}
}

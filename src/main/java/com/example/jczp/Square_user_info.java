package com.example.jczp;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.ui.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Square_user_info extends BaseActivity implements View.OnClickListener {
	private static String TAG = "ZT_recruitemnt";
	private final static int GET_INFO_RESULT = 0;// 获取别人的信息
	private String get_info_url;
	private Http_Thread http_Thread;
	private CircleImageView head_image;
	private RelativeLayout big_head_layout;
	private ImageView big_head_image;
	private TextView name_text, hometown_text, current_address_text, home_page_text;
	private Button back_button;// 返回上一页
	private ImageView sex_image;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject info_object;
			if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
				return;
			}
			if (msg.what == GET_INFO_RESULT) {
				try {
					JSONTokener token = new JSONTokener(msg.obj.toString());
					info_object = (JSONObject) token.nextValue();
					if (info_object.getString("code").equals("0")) {
						JSONObject userInfo = (JSONObject) info_object.get("userInfo");

						Glide.with(Square_user_info.this).load(userInfo.getString("head_image_path"))
								.error(R.drawable.user_head).into(head_image);
						Glide.with(Square_user_info.this).load(userInfo.getString("head_image_path"))
								.error(R.drawable.user_head).into(big_head_image);
						name_text.setText(userInfo.getString("nickname"));
						if (userInfo.getString("sex").equals("女")) {
							sex_image.setImageResource(R.drawable.sex_women);
						} else {
							sex_image.setImageResource(R.drawable.sex_man);
						}
						hometown_text.setText(userInfo.getString("hometown"));
						current_address_text.setText(userInfo.getString("live_city"));
					} else {
						Toast.makeText(Square_user_info.this, "读取数据失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Log.v(TAG, "e = " + e.toString());
					Toast.makeText(Square_user_info.this, "读取数据失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected int setLayout() {
		return R.layout.square_user_info;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		http_Thread = new Http_Thread(handler);
		get_info_url = getString(R.string.IP_address) + "/app/rest/api/getUserInfoById";
		back_button = (Button) findViewById(R.id.back_button);
		head_image = (CircleImageView) findViewById(R.id.head_image);
		name_text = (TextView) findViewById(R.id.name_text);
		sex_image = (ImageView) findViewById(R.id.sex_image);
		home_page_text = (TextView) findViewById(R.id.home_page_text);
		hometown_text = (TextView) findViewById(R.id.hometown_text);
		current_address_text = (TextView) findViewById(R.id.current_address_text);
		big_head_image = (ImageView) findViewById(R.id.big_head_image);
		big_head_layout = (RelativeLayout) findViewById(R.id.big_head_layout);
		back_button.setOnClickListener(this);
		head_image.setOnClickListener(this);
		big_head_image.setOnClickListener(this);
		big_head_layout.setOnClickListener(this);
		Map<String, Object> info_map = new HashMap<String, Object>();
		info_map.put("user_id", getIntent().getStringExtra("id"));
		http_Thread.post_info(get_info_url, GET_INFO_RESULT, info_map);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.head_image:
			big_head_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.big_head_image:
		case R.id.big_head_layout:
			big_head_layout.setVisibility(View.GONE);
			break;
		}
	}
}

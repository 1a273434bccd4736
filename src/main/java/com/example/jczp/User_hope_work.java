/*
 * Edits the user's expected-work preferences and keeps them in step with the server. initData
 * makes every field clickable and requests the saved record. The handler then fills the fields
 * from that reply, from picker choices and from save replies. Tag-style fields are edited on
 * User_hope_work_label, which sends the choices back as extras that onNewIntent reads, while the
 * city comes from City_select. A save needs all seven fields filled, and hope_work_id, set by the
 * load, decides whether an id goes with it.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.resume.Resume;
import com.example.util.Picker_display_util;
import com.example.variable.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 期望职位界面
 */
public class User_hope_work extends BaseActivity implements android.view.View.OnClickListener{
	private static String TAG = "ZT_recruitemnt";
	private final static int SAVE_INFO_URL_RESULT=0;
	private final static int GET_INFO_URL_RESULT=1;
	/**
	 * Picker results arrive on the same handler as HTTP replies, so these codes must differ from
	 * the two request codes above.
	 */
	private final static int SELECT_WORK_STATUS=257;
	private final static int SELECT_INDUSTRY_STATUS=258;
	private Http_Thread http_thread;
	private Global app;
	private Button back_button,save_button;
	private TextView hope_work_text,welfare_text,category_text,city_text,money_text,
						work_status_text,industry_text;
	/**
	 * hope_work_id is null until the load reply arrives, holds the record's id after a successful
	 * load, and is empty after a failed one.
	 */
	private String get_info_url,save_info_url,hope_work_id;
	private RelativeLayout money_layout;

	@Override
	protected int setLayout() {
		return R.layout.user_hope_work_interface;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		app=(Global)getApplication();
		http_thread=new Http_Thread(handler);
		save_info_url=getString(R.string.IP_address)+"/app/rest/api/resume/save_expect_work";
		get_info_url=getString(R.string.IP_address)+"/app/rest/api/resume/expectwork/";
		back_button=(Button)findViewById(R.id.back_button);
		save_button=(Button)findViewById(R.id.save_button);
		hope_work_text=(TextView)findViewById(R.id.hope_work_text);
		welfare_text=(TextView)findViewById(R.id.welfare_text);
		category_text=(TextView)findViewById(R.id.category_text);
		city_text=(TextView)findViewById(R.id.city_text);
		money_text=(TextView)findViewById(R.id.money_text);
		work_status_text=(TextView)findViewById(R.id.work_status_text);
		industry_text=(TextView)findViewById(R.id.industry_text);
		back_button.setOnClickListener(this);
		save_button.setOnClickListener(this);
		hope_work_text.setOnClickListener(this);
		welfare_text.setOnClickListener(this);
		category_text.setOnClickListener(this);
		city_text.setOnClickListener(this);
		money_text.setOnClickListener(this);
		work_status_text.setOnClickListener(this);
		industry_text.setOnClickListener(this);
		// A city passed by the launcher is shown at once. The load reply is handled later on the
		// main thread and sets the city again when a record exists, so the server value wins.
		if(getIntent().getStringExtra("city")!=null)
			city_text.setText(getIntent().getStringExtra("city"));
		// The request carries a fixed city parameter, and its reply comes back to the handler
		// under GET_INFO_URL_RESULT.
		Map<String,Object>params=new HashMap<String,Object>();
		params.put("city", "烟台");
		http_thread.post_info(get_info_url, GET_INFO_URL_RESULT, params);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		// Each tag field opens the same label screen. label_name picks the tag set and must match
		// the strings that screen compares against. label_content passes the current text so
		// existing picks are shown as selected.
		case R.id.hope_work_text:
			intent = new Intent(User_hope_work.this,User_hope_work_label.class);
			intent.putExtra("label_name", "期望职位");
			intent.putExtra("label_content", hope_work_text.getText().toString());
			startActivity(intent);
			break;
		case R.id.welfare_text:
			intent = new Intent(User_hope_work.this,User_hope_work_label.class);
			intent.putExtra("label_name", "期望福利");
			intent.putExtra("label_content", welfare_text.getText().toString());
			startActivity(intent);
			break;
		case R.id.category_text:
			intent = new Intent(User_hope_work.this,User_hope_work_label.class);
			intent.putExtra("label_name", "工作类型");
			intent.putExtra("label_content", category_text.getText().toString());
			startActivity(intent);
			break;
		// City_select is told which screen opened it, and the chosen city is read back from the
		// city extra in onNewIntent.
		case R.id.city_text:
			intent=new Intent(User_hope_work.this,City_select.class);
			intent.putExtra("interface", "hope_work");
			startActivity(intent);
			break;
		case R.id.money_text:
			intent = new Intent(User_hope_work.this,User_hope_work_label.class);
			intent.putExtra("label_name", "期望工资");
			intent.putExtra("label_content", money_text.getText().toString());
			startActivity(intent);
			break;
		// The picker posts its choice to the handler under the given code, and the handler turns
		// msg.obj into the field text.
		case R.id.work_status_text:
			Picker_display_util.onWorkStatusPicker(User_hope_work.this,handler, SELECT_WORK_STATUS);
			break;
		case R.id.industry_text:
			Picker_display_util.onIndustryPicker(User_hope_work.this,handler, SELECT_INDUSTRY_STATUS);
			break;
		// Any empty field blocks the save with a toast, and break leaves the switch without
		// sending anything.
		case R.id.save_button:
			if(hope_work_text.getText().toString().equals("")||
					welfare_text.getText().toString().equals("")||
					city_text.getText().toString().equals("")||
					category_text.getText().toString().equals("")||
					money_text.getText().toString().equals("")||
					work_status_text.getText().toString().equals("")||
					industry_text.getText().toString().equals("")){
				Toast.makeText(User_hope_work.this, "请补全信息", Toast.LENGTH_SHORT).show();
				break;
			}
			Map<String,Object> params=new HashMap<String,Object>();
			// The id is sent only when a loaded record supplied a non-empty one, which ties the
			// save to that record.
			if(hope_work_id!=null&&!hope_work_id.equals(""))
				params.put("id", hope_work_id);
			// Post and welfare get a trailing comma, which the load step removes again: "A,B" is
			// saved as "A,B," and shown as "A,B".
			params.put("expect_post", hope_work_text.getText().toString()+",");
			params.put("welfare_requirement", welfare_text.getText().toString()+",");
			params.put("expect_work_address", city_text.getText().toString());
			params.put("expect_work_type", category_text.getText().toString());
			params.put("money_requirement", money_text.getText().toString());
			params.put("work_status", work_status_text.getText().toString());
			params.put("expect_industry", industry_text.getText().toString());

			http_thread.post_info(save_info_url, SAVE_INFO_URL_RESULT, params);
			break;
		default:
			break;
		}
	}

	/**
	 * Back opens Resume as a new activity and finishes this one, so unsaved edits are dropped. A
	 * successful save leaves the screen the same way.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(User_hope_work.this,Resume.class));
		finish();
	}

	/**
	 * A touch that reaches the activity itself hides the soft keyboard from whichever view has
	 * focus, then goes on to normal handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager	inputMethodManager_2 = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null&&getCurrentFocus().getWindowToken() != null) {
				// 使软键盘消失
				inputMethodManager_2.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply equal to this fixed text is dropped before any parsing, so no result or
			// toast follows it.
			if(msg.obj!=null){
				Log.v(TAG, "service_info=="+msg.obj.toString());
				if(msg.obj.toString().equals("网络不给力")){
					return ;
				}
			}
			switch (msg.what) {
			case SAVE_INFO_URL_RESULT:
				try {
					JSONObject result=(JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
					// Only code "0" counts as success. Any other code, or a reply that fails to
					// parse, shows the same failure toast.
					if(result.getString("code").equals("0")){
						onBackPressed();
					}else{
						Toast.makeText(User_hope_work.this, "保存失败", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException ex) {
					Log.v(TAG, "ex = "+ex.toString());
					Toast.makeText(User_hope_work.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case GET_INFO_URL_RESULT:
				try {
					JSONObject result=(JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
					if(result.getString("code").equals("0")){

						// An empty expectWork means no record is saved yet. The fields keep their
						// current text, and hope_work_id stays null.
						if(result.get("expectWork").toString().equals("")){
							break;
						}
						JSONObject data=(JSONObject)result.get("expectWork");
						// One character, the comma added on save, is cut from post and welfare
						// only. The other fields are shown as stored.
						hope_work_text.setText(data.getString("expect_post").substring(0, data.getString("expect_post").length()-1));
						welfare_text.setText(data.getString("welfare_requirement").substring(0, data.getString("welfare_requirement").length()-1));
						category_text.setText(data.getString("expect_work_type"));
						city_text.setText(data.getString("expect_work_address"));
						money_text.setText(data.getString("money_requirement"));
						work_status_text.setText(data.getString("work_status"));
						industry_text.setText(data.getString("expect_industry"));
						hope_work_id=data.getString("id");
					}else{
						// A failed load leaves an empty id, which the save treats the same as
						// having no id.
						hope_work_id="";
						Toast.makeText(User_hope_work.this, "读取数据失败", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException ex) {
					Log.v(TAG, "ex = "+ex.toString());
				}
				break;
			case SELECT_WORK_STATUS:
				work_status_text.setText(msg.obj.toString());
				break;
			case SELECT_INDUSTRY_STATUS:
				industry_text.setText(msg.obj.toString());
				break;
			default:
				break;
			}
		};
	};

	/**
	 * setIntent makes later getIntent calls see the new extras. Post and welfare come from the
	 * label screen with a trailing comma, so one character is cut ("A,B," becomes "A,B"). Money
	 * and category come as a single label and are used as they are. Only the extras that are
	 * present change a field.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if(getIntent().getStringExtra("post_select")!=null)
			hope_work_text.setText(getIntent().getStringExtra("post_select").substring(0, getIntent().getStringExtra("post_select").length()-1));
		if(getIntent().getStringExtra("welfare_select")!=null)
			welfare_text.setText(getIntent().getStringExtra("welfare_select").substring(0,getIntent().getStringExtra("welfare_select").length()-1));
		if(getIntent().getStringExtra("money_select")!=null)
			money_text.setText(getIntent().getStringExtra("money_select"));
		if(getIntent().getStringExtra("cagetory_select")!=null)
			category_text.setText(getIntent().getStringExtra("cagetory_select"));
		if(getIntent().getStringExtra("city")!=null)
			city_text.setText(getIntent().getStringExtra("city"));

	}

}

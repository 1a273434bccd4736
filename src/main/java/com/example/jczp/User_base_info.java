/*
 * Edits the user's basic resume profile. initData wires the views, then posts an empty request to
 * the basic-info endpoint; the handler fills the form from the reply's basicInfo object and keeps
 * sex, live city and coordinates in fields. Picker helpers receive the handler and a SELECT_ code,
 * and the handler cases for those codes write the chosen text into the matching view. An address
 * arriving in a new intent replaces the city text and coordinates, and leaving the ID card field
 * fills sex and birthday from the number. Save validates name, ID card, phone and email, posts
 * every field, and on success stores the coordinates in the application object and closes the
 * screen.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.map.Search_map;
import com.example.ui.CustomDatePicker;
import com.example.util.All_util;
import com.example.util.Picker_display_util;
import com.example.variable.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_base_info extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener {
	
	private static String TAG = "ZT_recruitemnt";
	
	//请求结果码
	private static final int SELECT_EDUCATION = 0x101;
	private static final int SELECT_TIME = 0x103;
	private static final int SELECT_WORKED_YEARS = 0X104;
	private static final int SELECT_MARRIAGE_STATUS = 0X105;
	/**
	 * The two request codes (0x01, 0x00) and the picker codes (0x101 to 0x105) all arrive as
	 * msg.what in one handler, so every value must differ from the others.
	 */
	private static final int GET_INFO_URL_RESULT = 0x01;
	private static final int SAVE_INFO_URL_RESULT = 0x00;
	
	private Http_Thread http_thread;
	private String save_base_info_url;
	private String get_base_info_url;
	
	/**
	 * "" while neither box is checked, otherwise "男" or "女"; sent as sex on save.
	 */
	private String sex_string;//性别
	/**
	 * These three stay null until a load reply or a map address sets them, and they go into the
	 * save map as they are.
	 */
	private String latitude_string;//居住城市纬度
	private String city_string;//居住城市
	private String longitude_string;//居住城市经度
	
	private Button back_button;
	private EditText name_edit;
	private EditText ID_card_edit;
	private CheckBox man_checkbox;
	private CheckBox woman_checkbox;
	private TextView birthday_text;
	private TextView education_text;
	private TextView working_life_text;
	private EditText phone_edit;
	private EditText email_edit;
	private TextView city_text;
	private EditText introduction_edit;
	private TextView edit_length_text;
	private TextView marriage_text;
	private Button save_button;
	
	private CustomDatePicker time_picker;
	
	/**
	 * Same drop rule as the other screens: a null obj or the text 网络不给力 ends handling. That
	 * applies to picker results as well as to server replies.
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
			case SELECT_EDUCATION:
				education_text.setText(msg.obj.toString());
				break;
			case SELECT_TIME:
				birthday_text.setText(msg.obj.toString());
				break;
			case SELECT_WORKED_YEARS:
				working_life_text.setText(msg.obj.toString());
				break;
			case SAVE_INFO_URL_RESULT:
				try {
					// A reply that is not valid JSON is only logged, so the screen stays open and
					// no toast is shown.
					JSONObject data = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
					
					if(data.getString("code").equals("0")) {
						
						// The saved home coordinates: the loaded ones, or those of an address
						// picked again on the map (onNewIntent).
						app.setLatitude(latitude_string);
						app.setLongitude(longitude_string);
						
						User_base_info.this.onBackPressed();
					} else {
						Toast.makeText(User_base_info.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					Log.v(TAG, "ex = " + e.toString());
				}
				break;
			case GET_INFO_URL_RESULT:
				try {
					JSONObject data = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
					// basicInfo is read before code is checked, so a reply without it throws here,
					// is only logged, and the form stays empty.
					JSONObject basicInfo = (JSONObject) data.get("basicInfo");
					
					if(data.getString("code").equals("0")) {						
						name_edit.setText(basicInfo.getString("real_name"));
						
						// Any other sex value leaves both boxes unchecked and keeps sex_string at
						// the "" set in initData.
						if(basicInfo.getString("sex").equals("男")) {
							man_checkbox.setChecked(true);
							sex_string = "男";
						} else if(basicInfo.getString("sex").equals("女")) {
							woman_checkbox.setChecked(true);
							sex_string = "女";
						}
						
						birthday_text.setText(basicInfo.getString("birth_date"));
						education_text.setText(basicInfo.getString("education_level"));				
						working_life_text.setText(basicInfo.getString("worked_year"));
						phone_edit.setText(basicInfo.getString("phone"));
						email_edit.setText(basicInfo.getString("email"));
						city_text.setText(basicInfo.getString("myhome"));
						ID_card_edit.setText(basicInfo.getString("ID_card"));
						introduction_edit.setText(basicInfo.getString("self_intro"));
						marriage_text.setText(basicInfo.getString("marital_status"));
						
						// Not shown on screen; they are sent back unchanged on save unless a map
						// pick in onNewIntent replaces them.
						latitude_string = basicInfo.getString("latitude");
						city_string = basicInfo.getString("live_city");
						longitude_string = basicInfo.getString("longitude");
					} else {
						Toast.makeText(User_base_info.this, "读取数据失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Log.v(TAG, "ex = " + e.toString());
				}
				break;
			// With no break, this case continues into default, which only breaks.
			case SELECT_MARRIAGE_STATUS:
				marriage_text.setText(msg.obj.toString());
			default:
				break;
			}
		}
	};

	@Override
	protected int setLayout() {
		return R.layout.user_resume_base_info_interface;
	}

	@Override
	protected void initData() {	
		
		// Set before the load request so a save with no sex chosen sends "" rather than null.
		sex_string = "";
		
		//获取接口地址
		save_base_info_url = getString(R.string.IP_address) + "/app/rest/api/save_basic_info";
		get_base_info_url = getString(R.string.IP_address) + "/app/rest/api/resume/basic/";
		
		// app must be set here because the save-success branch of the handler calls its setters.
		app = (Global) this.getApplication();
		
		//创建HTTP请求线程对象
		http_thread = new Http_Thread(handler);
		
		back_button = (Button) findViewById(R.id.back_button);
		save_button = (Button) findViewById(R.id.save_button);
		
		name_edit = (EditText) findViewById(R.id.name_edit);
		ID_card_edit = (EditText) findViewById(R.id.ID_card_edit);
		man_checkbox = (CheckBox) findViewById(R.id.man_checkbox);
		woman_checkbox = (CheckBox) findViewById(R.id.woman_checkbox);
		birthday_text = (TextView) findViewById(R.id.birthday_text);
		education_text = (TextView) findViewById(R.id.education_text);
		working_life_text = (TextView) findViewById(R.id.working_life_text);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		email_edit = (EditText) findViewById(R.id.email_edit);
		city_text = (TextView) findViewById(R.id.city_text);
		introduction_edit = (EditText) findViewById(R.id.introduction_edit);
		edit_length_text = (TextView) findViewById(R.id.edit_length_text);
		marriage_text = (TextView) findViewById(R.id.marriage_text);
		
		back_button.setOnClickListener(this);
		man_checkbox.setOnClickListener(this);
		woman_checkbox.setOnClickListener(this);
		birthday_text.setOnClickListener(this);
		city_text.setOnClickListener(this);
		save_button.setOnClickListener(this);
		education_text.setOnClickListener(this);
		working_life_text.setOnClickListener(this);
		marriage_text.setOnClickListener(this);
		
		// Only updates the counter label; nothing here caps the length. Typing "hello" shows
		// "5/60", and text set from a load reply also fires the watcher.
		introduction_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				edit_length_text.setText((introduction_edit.getText()).length() + "/60");
			}
		});
		
		// The watcher fires only on later edits, so the label is set once here for the starting
		// text.
		edit_length_text.setText((introduction_edit.getText()).length() + "/60");
		
		// A city passed by the launcher is shown at once; a successful load reply later overwrites
		// city_text with myhome.
		if (getIntent().getStringExtra("city") != null) {
			city_text.setText(getIntent().getStringExtra("city"));
		}
		
		Map<String, Object> data = new HashMap<String, Object>();
		
		// The load request sends no parameters; the body is an empty map.
		http_thread.post_info(get_base_info_url, GET_INFO_URL_RESULT, data);
		
		// The phone number can't be edited here, but save still validates and sends it.
		phone_edit.setEnabled(false);
		ID_card_edit.setOnFocusChangeListener(this);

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
		// The two boxes act as a pair: checking one unchecks the other. Tapping the checked box
		// again unchecks it and leaves sex_string "".
		case R.id.man_checkbox:
			sex_string = "";
			
			if(man_checkbox.isChecked()) {
				sex_string = "男";
				woman_checkbox.setChecked(false);
			}
			break;
		case R.id.woman_checkbox:
			sex_string = "";
			
			if(woman_checkbox.isChecked()) {
				sex_string = "女";
				man_checkbox.setChecked(false);
			}
			break;
		case R.id.birthday_text:
			// The current birthday text is passed as the picker's start value, and the result
			// returns with SELECT_TIME.
			Picker_display_util.onYearMonthDayPicker(User_base_info.this,handler,birthday_text.getText().toString(),SELECT_TIME);
			break;
		case R.id.city_text:
			// Opens the map search screen tagged Base_info. An address delivered back to this
			// activity as a new intent is handled in onNewIntent.
			Intent intent_search_map = new Intent(this, Search_map.class);
			intent_search_map.putExtra("interface", "Base_info");
			this.startActivity(intent_search_map);
			break;
		case R.id.save_button:
			
			// Name is required. The other three checks run only on non-empty text: an empty email
			// passes, but "abc" is rejected.
			if(name_edit.getText().toString().equals("")) {
				Toast.makeText(User_base_info.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(!ID_card_edit.getText().toString().equals("")) {
				if(!All_util.is_ID_card(ID_card_edit.getText().toString())) {
					Toast.makeText(User_base_info.this, "请填写正确的身份证", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			if(!phone_edit.getText().toString().equals("")) {
				if(!All_util.isPhoneNO(phone_edit.getText().toString())) {
					Toast.makeText(User_base_info.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			if(!email_edit.getText().toString().equals("")) {
				if(!All_util.is_email(email_edit.getText().toString())) {
					Toast.makeText(User_base_info.this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			Map<String, Object> data = new HashMap<String, Object>();
			
			data.put("real_name", name_edit.getText().toString());
			data.put("ID_card", ID_card_edit.getText().toString());
			data.put("sex", sex_string);
			data.put("birth_date", birthday_text.getText().toString());
			data.put("education_level", education_text.getText().toString());
			data.put("worked_year", working_life_text.getText().toString());
			data.put("phone", phone_edit.getText().toString());
			data.put("email", email_edit.getText().toString());
			// live_city comes from city_string, while myhome below is the visible address text;
			// the two can differ.
			data.put("live_city", city_string);
			data.put("self_intro", introduction_edit.getText().toString());
			data.put("marital_status", marriage_text.getText().toString());
			data.put("myhome", city_text.getText().toString());
			
			data.put("longitude", longitude_string);
			data.put("latitude", latitude_string);
			
			// The reply comes back to handler under SAVE_INFO_URL_RESULT.
			http_thread.post_info(save_base_info_url, SAVE_INFO_URL_RESULT, data);
			
			break;
		case R.id.education_text:
			Picker_display_util.onEducationPicker(User_base_info.this,handler);
			break;
		case R.id.working_life_text:
			Picker_display_util.onWorkedYearsPicker(User_base_info.this,handler,SELECT_WORKED_YEARS);
			break;
		case R.id.marriage_text:
			Picker_display_util.onMarriagePicker(User_base_info.this,handler,SELECT_MARRIAGE_STATUS);
			break;
		default:
			break;
		}
		
	}
	
	/*
	 * 点击空白处隐藏键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		// onTouchEvent only sees touches that no view consumed, so a press on blank space hides
		// the keyboard for the focused field.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(User_base_info.this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		
		return super.onTouchEvent(event);
	}
	
	/*
	 * 接收地图选择的地址
	 */	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would still return the launching intent and its old extras.
		setIntent(intent);
		
		//获取地址
		if (getIntent().getStringExtra("my_address") != null) {		
			
			// Removes every literal "null" in the address text, so "abcnull" shows as "abc". The
			// city and coordinates are taken only when my_address is present.
			city_text.setText(getIntent().getStringExtra("my_address").replace("null", ""));
			city_string = getIntent().getStringExtra("city");
			longitude_string = getIntent().getStringExtra("longitude");
			latitude_string = getIntent().getStringExtra("latitude");

		}
	}

	/**
	 * 焦点改变
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		if(v.getId() == R.id.ID_card_edit) {
			
			// Runs only when the field loses focus. An invalid number is ignored here; save
			// rejects it later.
			if(!hasFocus) {
				if(!All_util.is_ID_card(ID_card_edit.getText().toString())) {
					return;
				}
				
				//根据身份证号填写性别和生日
				Map<String,Object> map = All_util.getIdCardInfo(ID_card_edit.getText().toString());
				
				// Any sex value other than 男 selects 女.
				if(map.get("sex").toString().equals("男")) {
					man_checkbox.setChecked(true);
					woman_checkbox.setChecked(false);
					sex_string = "男";
				} else {
					man_checkbox.setChecked(false);
					woman_checkbox.setChecked(true);
					sex_string = "女";
				}
				// Overwrites whatever birthday was shown or picked before.
				birthday_text.setText(map.get("birthday").toString());
			}
		}
	}

}

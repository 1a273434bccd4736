/*
 * Shows the user's resume and lets the user open an editor for each section or delete single work
 * and education entries. initData builds two empty lists, gives them to the list adapters together
 * with the handler, and asks Http_Thread to post to the resume URL. Server replies and row actions
 * all arrive as Messages at the handler, keyed by the int codes declared in the class.
 * analyse_info fills the header, expectations, self-introduction and both lists from the resume
 * reply. Deletion takes two steps: a DELETE message opens a confirmation dialog and records the
 * row in delete_index, then confirming posts that entry's id and a successful RESULT message
 * removes the same row locally.
 */
package com.example.jczp.resume;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.Education_info;
import com.example.jczp.R;
import com.example.jczp.User_base_info;
import com.example.jczp.User_hope_work;
import com.example.jczp.User_work_experience_info;
import com.example.jczp.resume.adapter.Education_experience_adapter;
import com.example.jczp.resume.adapter.Work_experience_adapter;
import com.example.ui.CircleImageView;
import com.example.ui.ListViewForScrollView;
import com.example.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//简历界面
public class Resume extends BaseActivity implements View.OnClickListener {
	/**
	 * UI
	 */
	private Button backButton; // 返回
	private TextView nameText; // 姓名
	private TextView baseInfoText; // 基本信息
	private TextView phoneText; // 电话
	private TextView mailText; // 邮箱
	private TextView hopeEditText; // 期望工作编辑
	private TextView hopePostText; // 期望职位
	private TextView hopeMoneyText; // 期望薪资
	private TextView hopeCityText; // 意向城市
	private TextView hopeCategoryText; // 意向行业
	private TextView hopeWelfareText; // 期望福利
	private TextView hopeStatusText; // 求职状态
	private TextView startText; // 去完善信息文本
	private TextView ID_card_text; // ID 身份证
	private TextView selfIntroText;
	private TextView selfIntroEditText;

	/**
	 * 跳转界面编辑按钮
	 */
	private LinearLayout baseInfoEditLayout;// 基本信息
	private RelativeLayout addHopeLayout;// 期望工作
	private RelativeLayout addWorkExperienceLayout;// 工作经历编辑跳转
	private RelativeLayout addEducationExperienceLayout;// 教育经历编辑跳转
	private RelativeLayout addSelfIntroLayout; // 添加自我简介
	private LinearLayout ID_card_layout; // ID布局
	private RelativeLayout hopeLayout; // 期望布局
	private RelativeLayout workExperienceLayout; // 工作经历布局
	private RelativeLayout educationExperienceLayout; // 教育经历布局
	private RelativeLayout selfIntroLayout; // 自我简介布局

	/**
	 * 头像
	 */
	private CircleImageView headImage;

	/**
	 * Created in initData with the handler, so each post_info reply comes back as a Message whose
	 * what is the code passed in that call.
	 */
	private Http_Thread http_thread;
	private String resume_info_url;
	private String delete_work_experience_url;
	private String delete_education_experience_url;

	// 从网络获取
	// 工作经历
	private ListViewForScrollView workExperienceList;
	/**
	 * Backing list shared with workExperienceAdapter; each map is one entry from the reply and
	 * must hold an "id" key, which the edit and delete paths read by row position. analyse_info
	 * clears and refills it in place so the adapter keeps the same list object.
	 */
	private List<Map<String, Object>> workExperienceData;
	private Work_experience_adapter workExperienceAdapter;

	// 教育经历
	private ListViewForScrollView educationExperienceList;
	/**
	 * Same role as workExperienceData, for education entries shared with
	 * educationExperienceAdapter.
	 */
	private List<Map<String, Object>> educationExperienceData;
	private Education_experience_adapter educationExperienceAdapter;

	/**
	 * Created once in initData and reused; their window content and button listeners are set again
	 * each time a DELETE message shows them.
	 */
	private AlertDialog delete_work_dlg;
	private AlertDialog delete_education_dlg;
	private Button work_delete_button;
	private Button work_cancle_button;
	private Button dlg_cancle_button;
	private Button dlg_delete_button;

	/**
	 * Position of the entry awaiting deletion, shared by both dialogs. It is set when a dialog
	 * opens and read both when the request is sent and when the success reply removes the row, so
	 * the list must not change in between.
	 */
	private int delete_index;

	/**
	 * 请求结果
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that builds the activity, the
		// main thread, so this method may touch views. Result cases carry the response text in
		// msg.obj; EDIT and DELETE cases carry an Integer row position.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 网络错误直接跳过，不显示
			if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
				return;
			}
			switch (msg.what) {
			case RESUME_INFO_URL_RESULT: // 读取简历信息
				analyse_info(msg.obj.toString());
				break;
			case DELETE_WORK_RESULT: // 删除工作经历返回
				try {
					// The reply must be a JSON object with a string "code", where "0" means
					// success; any other code keeps the dialog open and toasts, and malformed text
					// is only logged.
					JSONObject jb = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
					if (jb.getString("code").equals("0")) {
						delete_work_dlg.dismiss();
						// Removes by the stored position, so with entries [A, B, C] and
						// delete_index 1, B goes and C moves to position 1; the section hides once
						// the last entry is gone.
						workExperienceData.remove(delete_index);
						workExperienceAdapter.notifyDataSetChanged();
						if (workExperienceData.size() == 0) {
							workExperienceLayout.setVisibility(View.GONE);
						}

					} else {
						Toast.makeText(Resume.this, "删除失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException ex) {
					Log.v(TAG, "ex = " + ex.toString());
				}

				break;
			case DELETE_EDCUATION_RESULT: // 删除教育经历返回
				try {
					JSONObject jb = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
					if (jb.getString("code").equals("0")) {
						delete_education_dlg.dismiss();
						educationExperienceData.remove(delete_index);
						educationExperienceAdapter.notifyDataSetChanged();
						if (educationExperienceData.size() == 0) {
							educationExperienceLayout.setVisibility(View.GONE);
						}
					} else {
						Toast.makeText(Resume.this, "删除失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException ex) {
					Log.v(TAG, "ex = " + ex.toString());

				}
				break;
			case EDIT_WORK: // 编辑工作经历
				Intent intent = new Intent(Resume.this, User_work_experience_info.class);
				intent.putExtra("edit_flag", "yes");
				// The row's "id" is passed with edit_flag "yes" so the editor opens that record,
				// whereas the add buttons in onClick pass "no" and no id.
				intent.putExtra("id", workExperienceData.get((Integer) msg.obj).get("id").toString());
				startActivity(intent);
				break;
			case EDIT_EDUCATION: // 编辑教育经历
				intent = new Intent(Resume.this, Education_info.class);
				intent.putExtra("edit_flag", "yes");
				intent.putExtra("id", educationExperienceData.get((int) (msg.obj)).get("id").toString());
				startActivity(intent);
				break;
			case DELETE_WORK: // 删除工作经历
				// show() comes before setContentView so the dialog's window already holds its
				// default content, which the delete layout then replaces; the width is then
				// stretched to the full screen width.
				delete_work_dlg.show();
				Window window = delete_work_dlg.getWindow();
				window.setContentView(R.layout.delete_list_item_dialog);
				// 获取屏幕的宽高
				Display display = getWindowManager().getDefaultDisplay();
				// 获取对话框当前的参数值
				android.view.WindowManager.LayoutParams p = delete_work_dlg.getWindow().getAttributes();
				// 宽度设置为屏幕宽度
				p.width = display.getWidth();
				// 设置生效
				delete_work_dlg.getWindow().setAttributes(p);
				// 当点击对话框以外的区域时销毁对话框
				delete_work_dlg.setCanceledOnTouchOutside(true);
				// Both dialogs inflate the same layout with the same button ids. Here the buttons
				// go to the activity's onClick, which routes those two ids to the work-experience
				// actions; the education dialog attaches its own listeners instead.
				work_delete_button = (Button) window.findViewById(R.id.delete_dialog_delete_button);
				work_cancle_button = (Button) window.findViewById(R.id.delete_dialog_delete__cancle_button);
				work_delete_button.setOnClickListener(Resume.this);
				work_cancle_button.setOnClickListener(Resume.this);
				// Stored after the listeners are attached, which is harmless because clicks are
				// delivered later on this same thread.
				delete_index = (int) msg.obj;
				break;
			case DELETE_EDUCATION: // 删除教育经历
				delete_education_dlg.show();
				window = delete_education_dlg.getWindow();
				window.setContentView(R.layout.delete_list_item_dialog);
				// 获取屏幕的宽高
				display = getWindowManager().getDefaultDisplay();
				// 获取对话框当前的参数值
				p = delete_education_dlg.getWindow().getAttributes();
				// 宽度设置为屏幕宽度
				p.width = display.getWidth();
				// 设置生效
				delete_education_dlg.getWindow().setAttributes(p);
				// 当点击对话框以外的区域时销毁对话框
				delete_education_dlg.setCanceledOnTouchOutside(true);
				dlg_delete_button = (Button) window.findViewById(R.id.delete_dialog_delete_button);
				dlg_cancle_button = (Button) window.findViewById(R.id.delete_dialog_delete__cancle_button);
				// 删除教育经历
				dlg_delete_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The id is read at click time through delete_index, which still holds the
						// row stored when this dialog opened.
						Map<String, Object> params = new HashMap<>();
						params.put("education_experience_id",
								educationExperienceData.get(delete_index).get("id").toString());
						http_thread.post_info(delete_education_experience_url, DELETE_EDCUATION_RESULT, params);
					}
				});
				// 取消删除教育经历
				dlg_cancle_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delete_education_dlg.dismiss();
					}
				});
				delete_index = (int) msg.obj; // 保存位置
				break;
			}
		}
	};

	/**
	 * Values of Message.what; each must be distinct because one switch handles server replies and
	 * row actions together.
	 */
	private static final int RESUME_INFO_URL_RESULT = 0;

	private static final int EDIT_EDUCATION = 1;

	private static final int DELETE_EDUCATION = 2;

	private static final int EDIT_WORK = 3;

	private static final int DELETE_WORK = 4;

	private static final int DELETE_WORK_RESULT = 5;

	private static final int DELETE_EDCUATION_RESULT = 6;

	@Override
	// 点击事件处理
	public void onClick(View v) {
		Map<String, Object> params;
		Intent intent;
		switch (v.getId()) {
		case R.id.back_button: // 返回
			onBackPressed();
			break;
		// Cases without a break fall through: personal info, add self-introduction and edit
		// self-introduction all open User_base_info, and both expectation entries open
		// User_hope_work.
		case R.id.base_info_edit_layout: // 个人信息
			// 个人信息编辑
		case R.id.add_self_intro_layout: // 自我简介添加
		case R.id.self_intro_edit_text: // 自我简介编辑
			startActivity(new Intent(Resume.this, User_base_info.class));
			break;
		case R.id.hope_edit_text: // 期望工作编辑
			// 跳转页面
		case R.id.add_hope_layout: // 添加期望工作
			startActivity(new Intent(Resume.this, User_hope_work.class));
			break;
		case R.id.delete_dialog_delete_button: // 删除工作经历
			params = new HashMap<>();
			// delete_index was stored when DELETE_WORK opened the dialog; the row itself is
			// removed only when DELETE_WORK_RESULT reports success.
			params.put("work_experience_id", workExperienceData.get(delete_index).get("id").toString());
			http_thread.post_info(delete_work_experience_url, DELETE_WORK_RESULT, params);
			break;
		case R.id.add_work_experience_layout: // 添加工作经历
			intent = new Intent(Resume.this, User_work_experience_info.class);
			intent.putExtra("edit_flag", "no");
			startActivity(intent);
			break;

		case R.id.delete_dialog_delete__cancle_button: // 取消删除工作经历
			delete_work_dlg.dismiss();
			break;

		case R.id.add_education_experience_layout:
			intent = new Intent(Resume.this, Education_info.class);
			intent.putExtra("edit_flag", "no"); // 添加
			startActivity(intent);
			break;
		}
	}

	// 初始化UI
	@Override
	protected void initView() {
		// Assigns every view that initData and analyse_info later use, so it must run before them;
		// an id missing from the layout leaves a field null until its first use.
		backButton = (Button) findViewById(R.id.back_button);
		nameText = (TextView) findViewById(R.id.name_text);
		headImage = (CircleImageView) findViewById(R.id.head_image);
		baseInfoEditLayout = (LinearLayout) findViewById(R.id.base_info_edit_layout);
		startText = (TextView) findViewById(R.id.start_text);
		baseInfoText = (TextView) findViewById(R.id.base_info_text);
		ID_card_layout = (LinearLayout) findViewById(R.id.ID_card_layout);
		phoneText = (TextView) findViewById(R.id.phone_text);
		mailText = (TextView) findViewById(R.id.mail_text);
		hopeLayout = (RelativeLayout) findViewById(R.id.hope_layout);
		hopeEditText = (TextView) findViewById(R.id.hope_edit_text);
		hopePostText = (TextView) findViewById(R.id.hope_post_text);
		hopeMoneyText = (TextView) findViewById(R.id.hope_money_text);
		hopeCityText = (TextView) findViewById(R.id.hope_city_text);
		hopeCategoryText = (TextView) findViewById(R.id.hope_category_text);
		hopeWelfareText = (TextView) findViewById(R.id.hope_welfare_text);
		hopeStatusText = (TextView) findViewById(R.id.hope_status_text);
		addHopeLayout = (RelativeLayout) findViewById(R.id.add_hope_layout);
		workExperienceLayout = (RelativeLayout) findViewById(R.id.work_experience_layout);
		workExperienceList = (ListViewForScrollView) findViewById(R.id.work_experience_list);
		addWorkExperienceLayout = (RelativeLayout) findViewById(R.id.add_work_experience_layout);
		educationExperienceLayout = (RelativeLayout) findViewById(R.id.education_experience_layout);
		educationExperienceList = (ListViewForScrollView) findViewById(R.id.education_experience_list);
		addEducationExperienceLayout = (RelativeLayout) findViewById(R.id.add_education_experience_layout);
		selfIntroEditText = (TextView) findViewById(R.id.self_intro_edit_text);
		selfIntroText = (TextView) findViewById(R.id.self_intro_text);
		addSelfIntroLayout = (RelativeLayout) findViewById(R.id.add_self_intro_layout);
		selfIntroLayout = (RelativeLayout) findViewById(R.id.self_intro_layout);
		ID_card_text = (TextView) findViewById(R.id.ID_card_text);
		// 点击事件监听
		backButton.setOnClickListener(this); // 返回
		baseInfoEditLayout.setOnClickListener(this); // 个人信息
		hopeEditText.setOnClickListener(this); // 期望工作
		addHopeLayout.setOnClickListener(this); // 期望工作
		addWorkExperienceLayout.setOnClickListener(this); // 添加工作经历
		addEducationExperienceLayout.setOnClickListener(this); // 添加教育经历
		addSelfIntroLayout.setOnClickListener(this); // 添加自我简介
		selfIntroEditText.setOnClickListener(this); // 编辑自我简介

	}

	// 初始化数据
	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		// 删除工作经历对话框
		delete_work_dlg = new AlertDialog.Builder(Resume.this).create();
		// 删除教育经历对话框
		delete_education_dlg = new AlertDialog.Builder(Resume.this).create();
		// 工作经历
		workExperienceData = new ArrayList<>();
		// The same handler goes to both adapters and to Http_Thread, so row actions and server
		// replies share one dispatch; workExperienceList must already be set by initView.
		workExperienceAdapter = new Work_experience_adapter(this, workExperienceData, handler);
		workExperienceList.setAdapter(workExperienceAdapter); // 适配器
		// 教育经历
		educationExperienceData = new ArrayList<>();
		educationExperienceAdapter = new Education_experience_adapter(this, educationExperienceData, handler);
		educationExperienceList.setAdapter(educationExperienceAdapter);

		http_thread = new Http_Thread(handler);

		/**
		 * 获取简历信息
		 */
		resume_info_url = getString(R.string.IP_address) + "/app/rest/api/resume/";

		// 删除数据
		delete_work_experience_url = getString(R.string.IP_address) + "/app/rest/api/resume/delete_work_experience";
		// All three URLs share the IP_address string resource as their base.
		delete_education_experience_url = getString(R.string.IP_address) + "/app/rest/api/resume/delete_education_info";
		// 发送请求
		Map<String, Object> params = new HashMap<>();
		// The resume request sends no parameters; its reply arrives as RESUME_INFO_URL_RESULT and
		// is passed to analyse_info.
		http_thread.post_info(resume_info_url, RESUME_INFO_URL_RESULT, params);
	}

	/**
	 * 解析简历信息
	 * 
	 * @param obj
	 */
	private void analyse_info(String obj) {
		try {
			// A missing "code" or any basicInfo field read with getString throws JSONException,
			// which is only logged, so views updated before the throw keep their new values while
			// later ones stay as they were.
			JSONObject json = (JSONObject) new JSONTokener(obj).nextValue();
			JSONObject basicInfo = json.optJSONObject("basicInfo");
			JSONObject expectWork = null;

			if (json.has("expectWork"))
				expectWork = (JSONObject) json.get("expectWork");

			// A reply without basicInfo counts as a failed load.
			if (json.getString("code").equals("0") && basicInfo != null) {
				// 头像
				Glide.with(this).load(basicInfo.getString("head_image_path")).error(R.drawable.user_head)
						.placeholder(R.drawable.user_head).into(headImage);
				// 名字
				if (basicInfo.getString("real_name").equals("")) {
					// With no real name the phone number is shown in its place.
					nameText.setText(basicInfo.getString("phone"));
				} else {
					nameText.setText(basicInfo.getString("real_name"));

				}
				// 基本信息

				String baseInfoStr = "";
				// Each non-empty part gets a leading "/" and the first slash is cut off later; sex
				// "M", hometown "", education_level "Bachelor" and worked_year "3" build
				// "/M/Bachelor/3", which shows as "M/Bachelor/3".
				if (!basicInfo.getString("sex").equals("")) // 性别
					baseInfoStr += "/" + basicInfo.getString("sex");
				if (!basicInfo.getString("hometown").equals("")) // 地址
					baseInfoStr += "/" + basicInfo.getString("hometown");
				if (!basicInfo.getString("education_level").equals("")) // 学历
					baseInfoStr += "/" + basicInfo.getString("education_level");
				if (!basicInfo.getString("worked_year").equals("")) // 工作年限
					baseInfoStr += "/" + basicInfo.getString("worked_year");
				// 判断当前是否添加了信息

				if (baseInfoStr.equals("") && basicInfo.getString("ID_card").equals("")) { // 没添加任何信息
					baseInfoText.setVisibility(View.GONE);
					ID_card_layout.setVisibility(View.GONE);
					startText.setVisibility(View.VISIBLE);
				} else {
					startText.setVisibility(View.GONE);
					if (baseInfoStr.equals("")) { // 添加了身份证，没有其它的
						baseInfoText.setText("");
					} else {
						baseInfoText.setText(baseInfoStr.substring(1, baseInfoStr.length()));
					}

					ID_card_text.setText(basicInfo.getString("ID_card"));
					// 电话
					if (!basicInfo.getString("phone").equals(""))
						phoneText.setText(basicInfo.getString("phone"));
					// 邮箱
					if (!basicInfo.getString("email").equals(""))
						mailText.setText(basicInfo.getString("email"));

				}
				// 自我简介
				if (basicInfo.getString("self_intro").equals("")) {
					addSelfIntroLayout.setVisibility(View.VISIBLE);
					selfIntroLayout.setVisibility(View.GONE);
				} else {
					addSelfIntroLayout.setVisibility(View.GONE);
					selfIntroLayout.setVisibility(View.VISIBLE);
					selfIntroText.setText(basicInfo.getString("self_intro"));
				}

				// 期望信息
				if (expectWork == null) {
					hopeLayout.setVisibility(View.GONE);
					addHopeLayout.setVisibility(View.VISIBLE);
				} else {
					hopeLayout.setVisibility(View.VISIBLE);
					addHopeLayout.setVisibility(View.GONE);
					// 期望信息
					hopePostText.setText(expectWork.getString("expect_post").split(",")[0]);// 期望工作
					hopeMoneyText.setText(expectWork.getString("money_requirement")); // 期望薪资
					hopeCityText.setText(expectWork.getString("expect_work_address")); // 意向城市
					hopeCategoryText.setText(expectWork.getString("expect_work_type")); // 意向行业
					hopeWelfareText.setText(expectWork.getString("welfare_requirement").split(",")[0]); // 期望福利
					hopeStatusText.setText(expectWork.getString("work_status")); // 求职状态
				}

				// 更新工作经历信息

				workExperienceData.clear();

				// The work section is shown whenever the parser returns a list, while the
				// education section below is also hidden when its parsed list is empty.
				if (JsonUtil.parseJsonArrayStrToListForMaps(json.getString("workExperienceList")) != null) {
					workExperienceLayout.setVisibility(View.VISIBLE);
					workExperienceData
							.addAll(JsonUtil.parseJsonArrayStrToListForMaps(json.getString("workExperienceList")));
				} else {
					workExperienceLayout.setVisibility(View.GONE);
				}
				// 更新教育经历信息
				educationExperienceData.clear();
				if (JsonUtil.parseJsonArrayStrToListForMaps(json.getString("educationInfo")) != null) {
					educationExperienceData
							.addAll(JsonUtil.parseJsonArrayStrToListForMaps(json.getString("educationInfo")));
					educationExperienceLayout.setVisibility(View.VISIBLE);
				} else {
					educationExperienceLayout.setVisibility(View.GONE); // 隐藏教育经历
				}
				// 如果教育经历为空
				if (educationExperienceData.size() == 0) {
					educationExperienceLayout.setVisibility(View.GONE);
				}
				// 更新
				educationExperienceAdapter.notifyDataSetChanged();
				workExperienceAdapter.notifyDataSetChanged();

			} else {
				Toast.makeText(this, "读取数据失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException ex) {
			Log.v(TAG, "ex = " + ex.toString());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls return this intent instead of the one that first
		// started the activity; the resume is then fetched again.
		setIntent(intent);
		// 发送请求
		Map<String, Object> params = new HashMap<>();
		http_thread.post_info(resume_info_url, RESUME_INFO_URL_RESULT, params);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// User_base_info saves by going back here, not by starting this screen again: reload too.
		http_thread.post_info(resume_info_url, RESUME_INFO_URL_RESULT, new HashMap<String, Object>());
	}

	@Override
	protected int setLayout() {
		// Layout resource id for this screen, supplied through the BaseActivity hook; the ids
		// looked up in initView must exist in it.
		return R.layout.resume_interface;
	}
}

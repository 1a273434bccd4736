/*
 * Runs the sign-in screen for phone/password, QQ and WeChat logins, and chains server calls
 * through one Handler. Each request goes out through Http_Thread with a result code, and the reply
 * comes back to handler under that code. A successful login stores the tokens, which triggers a
 * BASIC_INFO_RESULT request. That reply triggers RONG_CLOUD_TOKEN_RESULT, which finally routes the
 * user to profile completion or onward. QQ and WeChat replies with a nonzero code go to Bind
 * instead. The login tokens and user id are kept both in the "userinfo" SharedPreferences and on
 * the shared Global object.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseFrameActivity;
import com.example.communication.Http_Thread;
import com.example.function.JsonUtil;
import com.example.jczp.complete_data.Complete_base_info;
import com.example.jczp.talk.utils.RC_util;
import com.example.variable.Global;
import com.renrenix.KProgressHUD;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UTrack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("HandlerLeak")
public class Login extends BaseFrameActivity implements View.OnClickListener {
	/**
	 * Each value is passed to Http_Thread with a request and comes back as msg.what, so the
	 * handler switch depends on these staying distinct.
	 */
	private static final int LOGIN_RESULT = 0, QQ_LOGIN_RESULT = 1,
			WECHAT_RESULT = 2, WECHAT_LOGIN_RESULT = 3, WECHAT_INFO_RESULT = 4,
			BASIC_INFO_RESULT = 5, RONG_CLOUD_TOKEN_RESULT = 6;
	private TextView forget_password_text, register_text, agreement_text;
	private Button login_button;
	private EditText password_edit, phone_edit;
	private ImageView qq_image, wechat_image;
	private Tencent mTencent;
	private String openidString;
	private SharedPreferences sp;
	/**
	 * Both are built in initData from the IP_address resource. login_url serves all three login
	 * kinds, which the server tells apart by the "flag" field ("0" for phone and QQ, "2" for
	 * WeChat).
	 */
	private String login_url, basic_inf_url;
	private String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Recreated on every WXLogin call; it is static, so the last instance outlives this activity.
	 */
	private static IWXAPI WXapi;
	private Http_Thread http_thread;
	/**
	 * The unionid saved in WECHAT_INFO_RESULT, so it can be handed to Bind if the WeChat login
	 * reply carries a nonzero code.
	 */
	private String wechat_id;

	@Override
	public void onClick(View view) {
		Intent intent;
		Map<String, Object> map;
		switch (view.getId()) {
		// Sends phone, password and flag "0" as a form map; the reply arrives as LOGIN_RESULT. The
		// HUD stays visible until a later step in the chain dismisses it.
		case R.id.login_button:
			map = new HashMap<String, Object>();
			map.put("phone", phone_edit.getText().toString());
			map.put("password", password_edit.getText().toString());
			map.put("flag", "0");
			http_thread.post_info(login_url, LOGIN_RESULT, map);
			hud.show();
			break;
		// A new Tencent instance is created on each tap; the SDK reports back through
		// onActivityResult and BaseUiListener.
		case R.id.qq_image:
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
					getApplicationContext());
			mTencent.login(Login.this, "all", new BaseUiListener());
			break;
		case R.id.wechat_image:
			WXLogin();
			break;
		case R.id.forget_password_text:
			intent = new Intent(Login.this, Change_password.class);
			intent.putExtra("function", "login");
			startActivity(intent);
			break;
		case R.id.agreement_text:
			startActivity(new Intent(Login.this, User_agreement.class));
			break;
		// Finishes this screen, so backing out of registration does not return here.
		case R.id.register_text:
			startActivity(new Intent(Login.this, Register.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// With an "interface" extra the screen just closes; otherwise ZT_host is opened first. The
		// finish at the end runs in both branches. The success path of RONG_CLOUD_TOKEN_RESULT
		// also ends here.
		if(getIntent().getStringExtra("interface")!=null){
			finish();
		}else{
			 Intent intent=new Intent();
			 intent.setClass(Login.this, ZT_host.class);
			 startActivity(intent);
		}
		finish();
	}

	/**
	 * Receives the QQ authorization result and stores the openid and access token on mTencent. It
	 * then fetches the QQ profile, but only the openid is sent to the server.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			try {
				openidString = ((JSONObject) response).getString("openid");
				mTencent.setOpenId(openidString);
				mTencent.setAccessToken(
						((JSONObject) response).getString("access_token"),
						((JSONObject) response).getString("expires_in"));
				Log.v(TAG, "-------------" + openidString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Uses whatever token mTencent holds; if parsing above threw, the profile request
			// still goes ahead.
			QQToken mQQToken = mTencent.getQQToken();
			UserInfo info = new UserInfo(getApplicationContext(), mQQToken);
			info.getUserInfo(new IUiListener() {

				@Override
				public void onError(UiError error) {

				}

				@Override
				public void onComplete(Object userInfo) {
					try {
						Log.v(TAG,
								"用户名 = "
										+ ((JSONObject) userInfo)
												.getString("nickname"));
						Log.v(TAG,
								"用户姓名 = "
										+ ((JSONObject) userInfo)
												.getString("gender"));
						Log.v(TAG, "UserInfo=" + userInfo.toString());
						// Unlike phone login, this posts a JSON body through post_thread; the
						// reply is QQ_LOGIN_RESULT.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("qq_id", openidString);
						map.put("flag", "0");
						Log.v(TAG, "json = " + JsonUtil.ObjectToJson(map));
						http_thread.post_thread(login_url, QQ_LOGIN_RESULT,
								JsonUtil.ObjectToJson(map));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCancel() {

				}
			});
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(UiError error) {

		}

	}

	/**
	 * Starts WeChat authorization with the userinfo scope and records 1 in Global's WenXin flag.
	 * The authorization code is expected back in a WECHAT_RESULT message.
	 */
	private void WXLogin() {
		WXapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		WXapi.registerApp(WX_APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		WXapi.sendReq(req);
		app.setWenXinFlag(1);
	}

	@Override
	protected void initData() {
		// app.init runs before setCurrent_handler, so Global is reset before this activity's
		// handler is stored on it for other code to post to.
		app = (Global) getApplication();
		app.init();
		login_url = getString(R.string.IP_address) + "/app/rest/api/login/";
		basic_inf_url = getString(R.string.IP_address)
				+ "/app/rest/api/getUserInfo";
		sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		app.setCurrent_handler(handler);
		hud = KProgressHUD.create(this).setStyle(
				KProgressHUD.Style.SPIN_INDETERMINATE);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		agreement_text = (TextView) findViewById(R.id.agreement_text);
		login_button = (Button) findViewById(R.id.login_button);
		register_text = (TextView) findViewById(R.id.register_text);
		forget_password_text = (TextView) findViewById(R.id.forget_password_text);
		qq_image = (ImageView) findViewById(R.id.qq_image);
		wechat_image = (ImageView) findViewById(R.id.wechat_image);
		login_button.setOnClickListener(this);
		register_text.setOnClickListener(this);
		forget_password_text.setOnClickListener(this);
		agreement_text.setOnClickListener(this);
		qq_image.setOnClickListener(this);
		wechat_image.setOnClickListener(this);
		// Created after handler exists; every reply from it is delivered to handler.
		http_thread = new Http_Thread(handler);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected int setLayout() {
		return R.layout.login_interface;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is offered to the Tencent SDK. Only the pair 10100/11101 also goes through
		// handleResultData, each time with a new BaseUiListener.
		Tencent.onActivityResultData(requestCode, resultCode, data,
				new BaseUiListener());
		if (requestCode == 10100) {
			if (resultCode == 11101) {
				Tencent.handleResultData(data, new BaseUiListener());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the spinner from staying attached after the activity is gone.
		if (hud != null) {
			hud.dismiss();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message whose obj equals this fixed text ends handling for every result code and
			// hides the HUD.
			if (msg.obj != null) {
				if (msg.obj.toString().equals("网络不给力")) {
					hud.dismiss();
					return;
				}
			}
			switch (msg.what) {
			// With code "0", the login token and user id go into prefs and Global, rc_token is
			// cleared in both, and basic info is requested with the HUD still up. Any other code
			// shows an error and dismisses the HUD.
			case LOGIN_RESULT:
				JSONTokener jsonParser;
				JSONObject user_info;
				try {
					jsonParser = new JSONTokener(msg.obj.toString());
					user_info = (JSONObject) jsonParser.nextValue();
					if (user_info.getString("code").equals("0")) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("login_token",
								user_info.getString("login_token"));
						editor.putString("user_id",
								user_info.getString("user_id"));
						editor.putString("rc_token", "");
						app.setUser_id(user_info.getString("user_id"));
						app.setToken(user_info.getString("login_token"));
						app.setRc_token("");
						editor.commit();
						MobclickAgent.onProfileSignIn("账号登录",
								user_info.getString("user_id"));
						Map<String, Object> map = new HashMap<String, Object>();
						http_thread.post_info(basic_inf_url,
								BASIC_INFO_RESULT, map);
					} else {
						hud.dismiss();
						Toast.makeText(Login.this, "账号或密码错误",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Log.v(TAG, "ex = " + e.toString());
					hud.dismiss();
					Toast.makeText(Login.this, "数据读取失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Same storage as LOGIN_RESULT but rc_token is not cleared. A nonzero code opens Bind
			// with login_type "1" and the QQ openid, then finishes.
			case QQ_LOGIN_RESULT:
				try {
					jsonParser = new JSONTokener(msg.obj.toString());
					user_info = (JSONObject) jsonParser.nextValue();
					if (user_info.getString("code").equals("0")) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("login_token",
								user_info.getString("login_token"));
						editor.putString("user_id",
								user_info.getString("user_id"));
						app.setUser_id(user_info.getString("user_id"));
						editor.commit();
						app.setToken(user_info.getString("login_token"));
						MobclickAgent.onProfileSignIn("QQ登录",
								user_info.getString("user_id"));
						Map<String, Object> map = new HashMap<String, Object>();
						http_thread.post_info(basic_inf_url,
								BASIC_INFO_RESULT, map);
					} else {
						Intent intent = new Intent();
						intent.setClass(Login.this, Bind.class);
						intent.putExtra("login_type", "1");
						intent.putExtra("qq_id", openidString);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					Log.v(TAG, "ex = " + e.toString());
				}
				break;
			// msg.obj is used as the authorization code and exchanged at wechat_api_address for an
			// access token; the reply comes back as WECHAT_INFO_RESULT.
			case WECHAT_RESULT:
				http_thread
						.Http_thread(
								getString(R.string.wechat_api_address) + "/sns/oauth2/access_token?appid="
										+ WX_APP_ID
										+ "&secret="
										+ "YOUR_WECHAT_APP_SECRET"
										+ "&code=" + msg.obj.toString()
										+ "&grant_type=authorization_code",
								WECHAT_INFO_RESULT);
				break;
			// Mirrors QQ_LOGIN_RESULT, but a nonzero code opens Bind with login_type "2" and the
			// saved wechat_id.
			case WECHAT_LOGIN_RESULT:
				try {
					jsonParser = new JSONTokener(msg.obj.toString());
					user_info = (JSONObject) jsonParser.nextValue();
					if (user_info.getString("code").equals("0")) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("login_token",
								user_info.getString("login_token"));
						editor.putString("user_id",
								user_info.getString("user_id"));
						editor.commit();
						app.setToken(user_info.getString("login_token"));
						app.setUser_id(user_info.getString("user_id"));
						Map<String, Object> map = new HashMap<String, Object>();
						http_thread.post_info(basic_inf_url,
								BASIC_INFO_RESULT, map);
						MobclickAgent.onProfileSignIn("微信登录",
								user_info.getString("user_id"));
					} else {
						Intent intent = new Intent();
						intent.setClass(Login.this, Bind.class);
						intent.putExtra("login_type", "2");
						intent.putExtra("wechat_id", wechat_id);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					Log.v(TAG, "ex = " + e.toString());
				}
				break;
			// Reads unionid from the token reply, keeps it in wechat_id and logs in with flag "2".
			// ClassCastException is caught because nextValue can return a non-object value, such
			// as an array or plain string.
			case WECHAT_INFO_RESULT:
				JSONTokener jsonParser2 = new JSONTokener(msg.obj.toString());
				JSONObject user_info2;
				try {
					user_info2 = (JSONObject) jsonParser2.nextValue();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("wechat_id", user_info2.getString("unionid"));
					wechat_id = user_info2.getString("unionid");
					map.put("flag", "2");
					Log.v(TAG, "json = " + JsonUtil.ObjectToJson(map));
					http_thread.post_thread(login_url, WECHAT_LOGIN_RESULT,
							JsonUtil.ObjectToJson(map));
				} catch (JSONException | ClassCastException e) {
					e.printStackTrace();
				}
				break;
			// The code is read before userInfo, so a reply without userInfo throws into the catch
			// even when the code is nonzero. The HUD is dismissed after the try in every case.
			case BASIC_INFO_RESULT:
				try {
					jsonParser = new JSONTokener(msg.obj.toString());
					user_info = (JSONObject) jsonParser.nextValue();
					String resultcode = user_info.getString("code");
					JSONObject info = (JSONObject) user_info.get("userInfo");
					if (resultcode.equals("0")) {
						app.setUser_city(info.getString("live_city"));
						app.setUser_phone(info.getString("phone"));
						app.setUser_sex(info.getString("sex"));
						app.setUser_nickname(info.getString("nickname"));
						app.setUser_id(info.getString("id"));
						app.setUser_name(info.getString("real_name"));
						app.setUser_head_image_path(info
								.getString("head_image_path"));
						app.setRuzhihongbao(user_info.getString("has_hongbao"));
						// Only longitude and latitude are optional. A missing required field
						// throws, which skips the push alias and the token request.
						if(info.has("longitude")){
							app.setLongitude(info.getString("longitude"));
						}
						if(info.has("latitude")){
							app.setLatitude(info.getString("latitude"));
						}
						app.setUser_head_image_path(info
								.getString("head_image_path"));
						// The push alias uses the user id that setUser_id just set from info "id".
						app.getmPushAgent().setAlias(app.getUser_id(),
								"ALIASTYPE_USERID", new UTrack.ICallBack() {
									@Override
									public void onMessage(boolean isSuccess,
											String result) {
										Log.v(TAG, "success");
									}
								});
						Map<String, Object> map = new HashMap<String, Object>();
						String rc_token_url = getString(R.string.IP_address)
								+ "/app/rest/im/getToken";
						http_thread.post_info(rc_token_url,
								RONG_CLOUD_TOKEN_RESULT, map);
					} else {
						Toast.makeText(Login.this, "数据读取失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Log.v(TAG, "ex = " + e.toString());
				}
				hud.dismiss();
				break;
			// scheduleDismiss runs first, whatever the reply. On code "0", the token is saved to
			// Global and prefs, and RC_util connects with the value read back from prefs.
			case RONG_CLOUD_TOKEN_RESULT:
				scheduleDismiss();
				try {
					jsonParser = new JSONTokener(msg.obj.toString());// 创建JSONTokener对象
					user_info = (JSONObject) jsonParser.nextValue();
					String resultcode = user_info.getString("code");
					if (resultcode.equals("0")) {
						app.setRc_token(user_info.getString("rc_token"));
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("rc_token",
								user_info.getString("rc_token"));
						editor.commit();
						RC_util.getInstance(
								Login.this,app.getUser_id(),app.getUser_nickname(),app.getUser_head_image_path())
								.connect(sp.getString("rc_token", ""));
						// getUser_name holds real_name from BASIC_INFO_RESULT. If it is empty,
						// profile completion opens; otherwise onBackPressed routes to ZT_host or
						// just closes.
						if (app.getUser_name().equals("")) {
							Intent intent = new Intent(Login.this,
									Complete_base_info.class);
							startActivity(intent);
							finish();
						} else {
							onBackPressed();
						}
					} else {
						Toast.makeText(Login.this, "数据读取失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			default:
				break;
			}
		}
	};
}

/*
 * Shows and edits the signed-in user's profile. initData posts to a user endpoint, and the handler
 * fills the fields from the reply's "user" object and copies the nickname and head path onto the
 * Global application. A new head image comes through a chain of activity results: the gallery
 * (request 1) or the camera (request 2) feeds a square crop (request 3). The crop's bitmap is
 * written as a JPEG and uploaded on a background thread, which returns the server path through
 * UPLOAD_RESULT. Save posts every field plus that path and, on success, updates the application
 * values and leaves for the host screen.
 */
package com.example.jczp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.ui.CircleImageView;
import com.example.util.All_util;
import com.example.util.Picker_display_util;
import com.example.variable.Global;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_info extends BaseActivity implements View.OnClickListener{
	/**
	 * Application object, cast in initData. Each load and each successful save write the nickname
	 * and head path to it, and uploadFile reads the login token from it.
	 */
	private Global app;
	private static final int SAVE_INFO_URL_RESULT=0;
	/**
	 * The what codes share one handler, so each must differ from the others and from the picker
	 * codes below.
	 */
	private static final int GET_INFO_URL_RESULT=1;
	private static final int UPLOAD_RESULT=2;
	private static final int SELECT_NATION=258;
	/**
	 * Passed to the birthday picker in onClick; the handler writes the text that comes back with
	 * this code into birth_text.
	 */
	private static final int SELECT_TIME=259;
	private Button back_button,save_button;
	private TextView hometown_address_text,nation_text,birth_text;
	private CheckBox man_checkbox,woman_checkbox;
	/**
	 * Holds "男", "女" or "" when neither box is checked. It is kept in step with the two checkboxes
	 * and is sent as it stands on save.
	 */
	private String get_info_url,save_info_url,sex_string="";
	/**
	 * Posts a request and delivers the reply to handler under the what code given with it.
	 */
	private Http_Thread http_thread;
	
	//头像弹窗
	private Dialog user_head_dialog;
	private CircleImageView user_head_image;
	private Button take_photo_Button;
	private Button pick_photo_Button;
	private TextView cancle_TextView;
	
	
	private EditText phone_edit,qq_edit,wechat_edit,user_nickname_edit;
	
	//图片相关
    private Bitmap user_head_image_bitmap;// 头像Bitmap
    /**
     * Crop output target. It is set in startPhotoZoom and read back in onActivityResult for
     * request 3, so the crop must be started before that result can be decoded.
     */
    private Uri uritempFile;
    private String user_head_image_file_path;
    /**
     * Local JPEG of the cropped head. onActivityResult writes it and uploadFile reads it.
     */
    private String user_head_image_path;
    /**
     * File the camera writes to; its URI is then handed to the crop.
     */
    private String user_head_image_path_temp;
    /**
     * Server path of the current head. It is filled by the load, replaced only by a successful
     * upload, and sent with save.
     */
    private String user_head_image_upload_path;
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		  public void handleMessage(Message msg) {   
		   super.handleMessage(msg);
		   if(msg.obj==null)
			   return;
		   if(msg.obj.toString().equals("网络不给力"))
			   return;
		   switch(msg.what) {
		   //获取用户信息
		   case GET_INFO_URL_RESULT:
			   try {
					JSONObject jsonObject = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();  
					// "user" is read before "code" is checked, so a reply without it throws
					// JSONException, which is only logged and shows no toast.
					JSONObject jsonData=(JSONObject) jsonObject.get("user");
					if(jsonObject.getString("code").equals("0"))
					{	
						user_nickname_edit.setText(jsonData.getString("nickname"));
						hometown_address_text.setText(jsonData.getString("hometown"));
						// An empty birth date leaves the layout's existing text in place.
						if(!jsonData.getString("birth_date").equals(""))
							birth_text.setText(jsonData.getString("birth_date"));
				    	phone_edit.setText(jsonData.getString("phone"));
						nation_text.setText(jsonData.getString("nation"));
						qq_edit.setText(jsonData.getString("qq"));
						wechat_edit.setText(jsonData.getString("wechat"));
						// Any value other than the two known ones leaves both boxes unchecked and
						// sends "" on the next save.
						if(jsonData.getString("sex").equals("男"))
						{
							man_checkbox.setChecked(true);
							sex_string="男";
						}    
						else if(jsonData.getString("sex").equals("女"))
						{
							woman_checkbox.setChecked(true);
							sex_string="女";
						}
						else
							sex_string="";

						user_head_image_upload_path=jsonData.getString("head_image_path");
						Glide.with(User_info.this).load(user_head_image_upload_path).
								error(R.drawable.user_head).
								dontAnimate().into(user_head_image);

						// The loaded values go onto the application right away, before any save.
						app.setUser_head_image_path(user_head_image_upload_path);
						app.setUser_nickname(jsonData.getString("nickname"));
					}
				   else
				   {
					   Toast.makeText(User_info.this, "读取数据失败", Toast.LENGTH_SHORT).show();  
				   }
				} catch (JSONException ex) { 
					Log.v(TAG, "ex = " + ex.toString());
				}	
	           break;
			  //保存用户信息
		   case SAVE_INFO_URL_RESULT:
			   try {
					JSONObject jsonObject = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();   
					if(jsonObject.getString("code").equals("0"))
					{						
						// Both values come from the page as it was sent, so the application
						// matches what the server accepted.
						app.setUser_head_image_path(user_head_image_upload_path);
						app.setUser_nickname(user_nickname_edit.getText().toString());
						onBackPressed();
					}
					else
						Toast.makeText(User_info.this, "读取数据失败", Toast.LENGTH_SHORT).show();  
				}catch (JSONException ex) { 
					Log.v(TAG, "ex = " + ex.toString());
				}	
	           break;

		   case UPLOAD_RESULT://头像上传结果
			   // Closes the spinner that onActivityResult showed before starting the upload
			   // thread.
			   hud.dismiss();
			   // "" is a failed upload: the old face is shown again, and a save keeps its path.
			   if(msg.obj.toString().equals(""))
				   Toast.makeText(User_info.this, "图片上传失败", Toast.LENGTH_SHORT).show();
			   else
				   user_head_image_upload_path=msg.obj.toString();
			   Glide.with(User_info.this).load(user_head_image_upload_path).
					   error(R.drawable.user_head).
					   dontAnimate().into(user_head_image);
			   break;
		   case SELECT_NATION://选择民族
			   nation_text.setText(msg.obj.toString());
			   break;
		   case SELECT_TIME://选择生日
			   birth_text.setText(msg.obj.toString());
			   break;
		   }
		}
	};
	
	@Override
	protected int setLayout() {
		return R.layout.user_info_interface;
	}
	@Override
	protected void initData() {
		save_info_url=getString(R.string.IP_address)+"/app/rest/api/user/update";
		get_info_url=getString(R.string.IP_address)+"/app/rest/api/user/";
		// Built after the handler field exists, so replies can reach it.
		http_thread = new Http_Thread(handler);	
		app=(Global) this.getApplication();

		user_head_dialog=new Dialog(this);
		
		//头像文件夹
		user_head_image_file_path=getSDPath() + "/ZT_source/image/";
		 //保存的确切位置
		user_head_image_path=user_head_image_file_path+"userinfohead.jpg";
		user_head_image_path_temp=user_head_image_file_path+"userinfoheadtemp.jpg";
				
		back_button=(Button)findViewById(R.id.back_button);
		save_button=(Button)findViewById(R.id.save_button);
		user_nickname_edit=(EditText)findViewById(R.id.user_nickname_edit);
		hometown_address_text=(TextView)findViewById(R.id.hometown_address_text);
		birth_text=(TextView)findViewById(R.id.birthday_text);
		man_checkbox=(CheckBox)findViewById(R.id.man_checkbox);
		woman_checkbox=(CheckBox)findViewById(R.id.woman_checkbox);
		user_head_image=(CircleImageView)findViewById(R.id.user_head_image);
		phone_edit=(EditText)findViewById(R.id.phone_edit);
		nation_text=(TextView)findViewById(R.id.nation_text);
		qq_edit=(EditText)findViewById(R.id.qq_edit);
		wechat_edit=(EditText)findViewById(R.id.wechat_edit);
		
		//点击事件
		back_button.setOnClickListener(this);
		save_button.setOnClickListener(this);
		hometown_address_text.setOnClickListener(this);
		birth_text.setOnClickListener(this);
		man_checkbox.setOnClickListener(this);
		woman_checkbox.setOnClickListener(this);
		user_head_image.setOnClickListener(this);
		nation_text.setOnClickListener(this);
		//获取信息
		Map<String, Object> new_info = new HashMap<String, Object>();
		// The load sends an empty map. It is posted only after every view is bound, because the
		// GET_INFO_URL_RESULT branch writes into them.
		http_thread.post_info(get_info_url, GET_INFO_URL_RESULT, new_info);
		
		// The phone field cannot be edited, but its text is still sent on save.
		phone_edit.setEnabled (false);
	}
	

	@Override
	protected void initView() {
	}
	
	/**
	 * One listener serves the page's views and the head dialog's buttons. The dialog buttons exist
	 * only after the dialog content has been set in the permission callback.
	 */
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.back_button://返回
			onBackPressed();
			break;
		case R.id.hometown_address_text:
			Intent intent = new Intent(this, City_all_select.class);
			intent.putExtra("interface","user_info");  
			startActivity(intent);
			break;
		case R.id.nation_text://选择民族
			Picker_display_util.onNationPicker(User_info.this,handler);
			break;
		case R.id.birthday_text:
			Picker_display_util.onYearMonthDayPicker(User_info.this,handler,birth_text.getText().toString(),SELECT_TIME);
			break;
		case R.id.man_checkbox:
			// A tap first clears the value. It is set again only if the tapped box is now checked,
			// which also unchecks the other box. For example, with man checked, tapping woman
			// gives "女" and unchecks man, while unchecking man leaves "".
			sex_string="";
			if(man_checkbox.isChecked())
			{
				sex_string="男";
				woman_checkbox.setChecked(false);
			}
			break;
		case R.id.woman_checkbox:
			sex_string="";
			if(woman_checkbox.isChecked())
			{
				sex_string="女";
				man_checkbox.setChecked(false);
			}
			break;
		case R.id.save_button:
			// Spaces are stripped before the test, so a nickname of only spaces counts as empty
			// and nothing is sent.
			if(user_nickname_edit.getText().toString().replace(" ","").equals(""))
			{
				Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			Map<String, Object> new_info = new HashMap<String, Object>();
			new_info.put("nickname", user_nickname_edit.getText().toString());
			new_info.put("sex", sex_string);
			new_info.put("birth_date", birth_text.getText().toString());
			new_info.put("hometown", hometown_address_text.getText().toString());
			new_info.put("phone", phone_edit.getText().toString());
			new_info.put("nation", nation_text.getText().toString());
			new_info.put("QQ", qq_edit.getText().toString());
			new_info.put("wechat", wechat_edit.getText().toString());
			new_info.put("head_image_path",user_head_image_upload_path);
			// A fresh Http_Thread is bound to the same handler, so the reply arrives as
			// SAVE_INFO_URL_RESULT.
			http_thread = new Http_Thread(handler);	
			http_thread.post_info(save_info_url, SAVE_INFO_URL_RESULT, new_info);
			
			break;
			//头像设置
		case R.id.user_head_image:
			// The camera permission is asked for before the dialog opens. If it is granted, the
			// dialog is shown. If it is denied and marked always-denied, a dialog pointing to
			// settings is shown instead; any other denial does nothing.
			AndPermission.with(User_info.this).
					runtime().
					permission("android.permission.CAMERA").
					onGranted(new Action<List<String>>() {
						@Override
						public void onAction(List<String> permissions) {
							user_head_dialog.show();
							Window window = user_head_dialog.getWindow();
							// The layout is set after show(), and the buttons are then looked up
							// in that window, so every opening binds them again.
							window.setContentView(R.layout.user_head_dialog);
							window.setBackgroundDrawable(new ColorDrawable(0));
							WindowManager m = getWindowManager();
							Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

							WindowManager.LayoutParams p = user_head_dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
							// The dialog is made as wide as the screen; the transparent background
							// set above lets the layout's own shape show.
							p.width = d.getWidth(); //宽度设置为屏幕
							user_head_dialog.getWindow().setAttributes(p); //设置生效

							take_photo_Button = (Button) window.findViewById(R.id.dialog_take_photo_button);
							pick_photo_Button = (Button) window.findViewById(R.id.dialog_pick_photo_button);
							cancle_TextView = (TextView) window.findViewById(R.id.dialog_cancle_text);

							take_photo_Button.setOnClickListener(User_info.this);
							pick_photo_Button.setOnClickListener(User_info.this);
							cancle_TextView.setOnClickListener(User_info.this);
						}
					}).
					onDenied(new Action<List<String>>() {
						@Override
						public void onAction(List<String> permissions) {
							if (AndPermission.hasAlwaysDeniedPermission(User_info.this, permissions)) {
								All_util.showSettingDialog(User_info.this, permissions);
							}
						}
					}).start();
			break;
		case R.id.dialog_pick_photo_button://从相册获取
			Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
			getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Request code 1 is the gallery path in onActivityResult.
			startActivityForResult(getAlbum, 1);
			user_head_dialog.dismiss();
			break;
		case R.id.dialog_take_photo_button://拍照
			ActivityCompat.requestPermissions(User_info.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			Intent mIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			File f=new File(user_head_image_file_path);
			// The folder is created first so the camera has somewhere to write the temp file.
			// Request code 2 then crops that file.
			f.mkdirs();
		    mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(user_head_image_path_temp)));
			startActivityForResult(mIntent, 2);
			user_head_dialog.dismiss();
			break;
		case R.id.dialog_cancle_text://取消
			user_head_dialog.dismiss();
			break;
		}
	}
	
	/**
	 * Returns the external storage root when it is mounted. Otherwise sdDir stays null, so
	 * toString throws a NullPointerException.
	 */
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		return sdDir.toString();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "onActivityResult = " + requestCode);
		if (requestCode == 1) {//从相册
			if (data == null) {
				return;
			}
			startPhotoZoom(data.getData(), 300);//剪切
		} else if (requestCode==2) {
			if(resultCode==RESULT_OK){
				startPhotoZoom(Uri.fromFile(new File(user_head_image_path_temp)), 300);//拍照剪切
			}
		} else if (requestCode == 3) {//剪切后的结果
				try {
					// The crop wrote its result to uritempFile. A null bitmap returns before
					// anything is written or uploaded.
					user_head_image_bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			if(user_head_image_bitmap==null)
				return;
				File f=new File(user_head_image_file_path);
				f.mkdirs();
				FileOutputStream out = null;
				try {
					// Writing the JPEG at quality 100 to user_head_image_path must finish before
					// the thread starts, because uploadFile reads that file.
					out = new FileOutputStream(user_head_image_path);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.v(TAG, "6666=" + e.toString());
				}
				if(user_head_image_bitmap!=null)
					user_head_image_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			Log.v(TAG, "user_head_image_bitmap=" + user_head_image_bitmap);
				user_head_image.setImageBitmap(user_head_image_bitmap);
				// The upload runs on its own thread; the spinner holds the screen until its
				// UPLOAD_RESULT.
				hud.show();
				new Thread() {
					public void run() {
						uploadFile();//上传
					}
				}.start();
		}
	}

	/**
	 * Asks the system crop activity for a square (1:1) image of size by size pixels, so 300 from
	 * both callers gives 300×300. The result is saved as JPEG to small.jpg at the storage root and
	 * comes back as request 3.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪切
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("scale", true);
		//将剪切的图片保存到目标Uri中
		uritempFile=Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 3);
	}

	/**
	 * Returns null on any exception instead of throwing.
	 */
	public Bitmap getBitmapFromUri(Uri uri, Context context) {
		try{
			return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
		}catch (Exception e) {
			e.printStackTrace();
			return  null;
		}
	}
	/**
	 * Runs on a background thread and reports only through handler. Any exception, such as a
	 * missing file, a network error or a reply without "image_path", becomes an UPLOAD_RESULT with
	 * "".
	 */
	private void uploadFile() {
		// 这个是要上传的文件
		// This is the JPEG written in onActivityResult just before this call, so the crop result
		// has to be saved first.
		String uploadFile = user_head_image_path;

		String end = "\r\n";
		String twoHyphens = "--";
		// The boundary in the header and in the body must match. With "*****", the body opens with
		// "--*****\r\n" and closes with "--*****--\r\n".
		String boundary = "*****";
		try {
			// The login token travels in the query string, not in a header.
			URL url = new URL(getString(R.string.IP_address)+"/app/rest/api/upload?login_token="+app.getToken());

			HttpURLConnection con = (HttpURLConnection) url.openConnection();

			/* 允许Input、Output，不使用Cache */
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);

			/* 设置传送的method=POST */
			con.setRequestMethod("POST");

			/* setRequestProperty */
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;" + "boundary=" + boundary);
            // This thread policy only logs disk and network access instead of failing on it. It
            // applies to the upload thread, which getOutputStream below opens the connection on.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
			/* 设置DataOutputStream */
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(twoHyphens + boundary + end);
			// The server always receives the fixed filename user_info_head.jpg, whatever the local
			// file is called.
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"file\";filename=\""
					+ "user_info_head.jpg" + "\"" + end);
			// The empty line ends the part headers; the file bytes follow directly.
			ds.writeBytes(end);

			/* 取得文件的FileInputStream */
			FileInputStream fStream = new FileInputStream(uploadFile);
			Log.v(TAG, "uploadfile="+uploadFile);
			/* 设置每次写入8192bytes */
			int bufferSize = 8192;
			// The file is copied in chunks of up to 8192 bytes, and only the count each read
			// returns is written.
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			/* 从文件读取数据至缓冲区 */
			while ((length = fStream.read(buffer)) != -1) {
				/* 将资料写入DataOutputStream中 */
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

			/* close streams */
			fStream.close();
			ds.close();
			InputStream tmp = con.getInputStream();
			// Each byte becomes one char, so the reply is read correctly only if it is single-byte
			// text.
			StringBuffer sb = new StringBuffer();
			int ch;
			while ((ch = tmp.read()) != -1) {
				sb.append((char) ch);
			}
			
			JSONObject jsonObject = (JSONObject) new JSONTokener(sb.toString()).nextValue();
			Log.v(TAG, "upload_result="+sb.toString());
			// Only the server path is handed on, to be kept by UPLOAD_RESULT. The global app
			// values change only after a later save succeeds.
			handler.sendMessage(handler.obtainMessage(UPLOAD_RESULT, jsonObject.getString("image_path")));

		} catch (Exception e) {
			handler.sendMessage(handler.obtainMessage(UPLOAD_RESULT, ""));
		}
	}

	//重写返回键
	public void onBackPressed() {
		Intent intent = new Intent(this,ZT_host.class);
		startActivity(intent);
		finish();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		setIntent(intent);
		//获得返回的地址
		if((getIntent().getStringExtra("city"))!=null)
			hometown_address_text.setText(getIntent().getStringExtra("city"));
	}
}

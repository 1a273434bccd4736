/*
 * Shows the user's saved bank cards, lets one be picked for a withdrawal or advance screen, and
 * lets one be deleted by long press. initData builds the list, dialog and Http_Thread, then posts
 * the first fetch. Every reply comes back through handler, which parses the list in analyse_info
 * or, after a delete, posts a new fetch. The rows live in bank_card_data, shared by the adapter
 * and the click handlers, so a row's position indexes straight into it. The extras tixian and
 * yuzhi, read once in initData, decide where a picked card and the back key lead.
 */
package com.example.jczp;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.ui.ListViewForScrollView;
import com.sydanix.adapter.Bank_card_adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Bank_card_package extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	private static String TAG = "ZT_recruitemnt";
	private Button back_button, add_button;
	private ListViewForScrollView bank_card_list;
	//银行卡列表
	private Bank_card_adapter bank_card_adapter;
	/**
	 * Each row maps bank_card, bank, color, logo_path and id to strings. The adapter holds this
	 * same list, so it must be changed in place and followed by notifyDataSetChanged.
	 */
	private List<Map<String,Object>> bank_card_data;
	
	
	//发送请求地址
	private String get_info_url, delete_url;
	private Http_Thread http_Thread;

	private AlertDialog delete_dlg;
	private Button dlg_delete_button, dlg_cancle_button;
	
	//删除银行卡id
	private String dlg_delete_bank_card_id;

	
	//提现界面的说明
	private String tixian_interface, yuzhi_interface;
	

	
	/***************************************************   线程返回结果     *************************************************/
	private static final int GET_INFO_RESULT = 0, DELETE_RESULT = 1;
	
	/**
	 * Runs on the main thread, so it can touch the list and show toasts directly. It is also
	 * handed to the adapter and to Http_Thread.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply whose text equals the fixed failure string is dropped with no message, for
			// both request codes.
			if(msg.obj != null){
				if(msg.obj.toString().equals("网络不给力")){
					return;
				}
			}
			switch (msg.what) {
			case GET_INFO_RESULT:			
				
				analyse_info(msg.obj.toString());				
				
				break;
			case DELETE_RESULT:
				
				try {
					// After a delete with code 0 the row is not removed locally. An empty-map
					// fetch reloads the list, so the screen shows what the server returns. Any
					// other code keeps the rows as they were and shows a toast.
					JSONObject jsonObject = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();					
					if(jsonObject.getString("code").equals("0")){
						Map<String,Object> map = new HashMap<String, Object>();
						http_Thread.post_info(get_info_url, GET_INFO_RESULT, map);
					}else{
						Toast.makeText(Bank_card_package.this, "删除失败", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			
			default:
				break;
			}			
		}
	};
	
	
	
	/**
	 * BaseActivity takes the layout from here. initView is left empty, and all setup happens in
	 * initData.
	 */
	protected int setLayout() {
		return R.layout.bank_package_interface;
	}
	
	protected void initView() {};
	
	protected void initData() {
		// A single dialog is built once and reused for every long press. show_delete_dialog sets its
		// content each time it is shown.
		delete_dlg = new AlertDialog.Builder(Bank_card_package.this).create();
		
		bank_card_data = new ArrayList<Map<String, Object>>();
		bank_card_adapter = new Bank_card_adapter(this, bank_card_data, handler);
		
		get_info_url = getString(R.string.IP_address) + "/app/rest/api/getBankWallet";
		delete_url = getString(R.string.IP_address) + "/app/rest/api/deleteBankFromUser";
		
		// One Http_Thread serves both requests. The code posted with each request is what the
		// handler's switch uses to tell the replies apart.
		http_Thread = new Http_Thread(handler);
		
		back_button = (Button) findViewById(R.id.back_button);
		bank_card_list = (ListViewForScrollView) findViewById(R.id.bank_card_list);
		add_button = (Button) findViewById(R.id.add_bank_card_button);
		
		
		back_button.setOnClickListener(Bank_card_package.this);
		bank_card_list.setOnItemClickListener(Bank_card_package.this);
		bank_card_list.setOnItemLongClickListener(Bank_card_package.this);
		bank_card_list.setAdapter(bank_card_adapter);
		add_button.setOnClickListener(Bank_card_package.this);
		
		Map<String, Object> map = new HashMap<String, Object>();
		// The list request sends an empty parameter map.
		http_Thread.post_info(get_info_url, GET_INFO_RESULT, map);
		
		
		
		// Each extra only needs to be non-null; its value is never read. These fields are not read
		// again in onNewIntent.
		tixian_interface = getIntent().getStringExtra("tixian");
		yuzhi_interface = getIntent().getStringExtra("yuzhi");
		
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_button:
			
			onBackPressed();
			
			break;
		case R.id.add_bank_card_button:
			
			Intent add_bank_card_intent = new Intent(Bank_card_package.this, Add_bank_card.class);
			startActivity(add_bank_card_intent);
			
			break;
			
		case R.id.delete_dialog_delete_button:
			
			// Uses the id stored by the last long press. The dialog is dismissed at once, before
			// the reply arrives.
			Map<String, Object> delete_map = new HashMap<String, Object>();
			delete_map.put("user_bank_id", dlg_delete_bank_card_id);
			http_Thread.post_info(delete_url,DELETE_RESULT, delete_map);
			
			delete_dlg.dismiss();
			
			break;
		case R.id.delete_dialog_delete__cancle_button:
			
			delete_dlg.dismiss();
			
			break;
		
		default:
			break;
		}
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The two checks are independent. If both extras are present, both screens are started,
		// Tixian first. With neither present, a tap does nothing.
		if(tixian_interface != null){
			Intent intent = new Intent(Bank_card_package.this, Tixian.class);
			// The card's id, logo_path, bank_card and bank are passed as strings, and this screen
			// finishes after starting the next one.
			intent.putExtra("bank_id", bank_card_data.get(position).get("id").toString());
			intent.putExtra("bank_logo", bank_card_data.get(position).get("logo_path").toString());
			intent.putExtra("bank_card", bank_card_data.get(position).get("bank_card").toString());
			intent.putExtra("bank", bank_card_data.get(position).get("bank").toString());
			startActivity(intent);
			
			this.finish();
			
		}

		
		if(yuzhi_interface != null){
			Intent intent = new Intent(Bank_card_package.this, User_advance_money.class);
			intent.putExtra("bank_id", bank_card_data.get(position).get("id").toString());
			intent.putExtra("bank_logo", bank_card_data.get(position).get("logo_path").toString());
			intent.putExtra("bank_card", bank_card_data.get(position).get("bank_card").toString());
			intent.putExtra("bank", bank_card_data.get(position).get("bank").toString());
			startActivity(intent);
			
			this.finish();
			
		}

	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent makes later getIntent calls see the new intent, yet tixian_interface and
		// yuzhi_interface keep their initData values. The list is then fetched again.
		setIntent(intent);
		Map<String, Object> map = new HashMap<String, Object>();
		http_Thread.post_info(get_info_url, GET_INFO_RESULT, map);
		
	}
	
	
	/*************************************    json数据解析     **************************************/
	
	//解析银行卡列表返回的json数据
	private void analyse_info(String jsonData){
		
		try {
			// Example: code "0" with bankList "" clears every row. Code "0" with an array of two
			// objects replaces the old rows with two new ones. Any code other than "0" shows a
			// toast and leaves the rows unchanged.
			JSONObject jsonObject = (JSONObject) new JSONTokener(jsonData).nextValue();
			if(jsonObject.getString("code").equals("0")){
				
				// getString also succeeds on an array, returning its text, so only a literal empty
				// string takes this branch.
				if(jsonObject.getString("bankList").equals("")){
					bank_card_data.clear();
					bank_card_adapter.notifyDataSetChanged();
					return;
				}
				
				
				JSONArray jsonArray = (JSONArray) jsonObject.get("bankList");
				// Clearing only after the cast means a failed cast leaves the previous rows in
				// place.
				bank_card_data.clear();				
				for(int i = 0;i < jsonArray.length(); i++){
					JSONObject objects = (JSONObject) jsonArray.get(i);
                	Map<String,Object> map = new HashMap<String, Object>();
                	
                	map.put("bank_card", objects.getString("bank_card"));
                	map.put("bank", objects.getString("bank"));
                	map.put("color", objects.getString("color"));
                	map.put("logo_path", objects.getString("logo_path"));
                	map.put("id", objects.getString("id"));
                	bank_card_data.add(map);
                	
                }
				bank_card_adapter.notifyDataSetChanged();
				
                
			}else{
				Toast.makeText(Bank_card_package.this, "数据读取失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A missing field or a non-object element ends parsing here with only a log line. Rows
			// added before the failure stay in the list but are not refreshed.
			Log.v(TAG, "ex = " + e.toString());
		}
		
	}
	
	
	
	/*************************************     长按事件进行弹出对耳框     *******************************/
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press, so the same touch does not also fire
		// onItemClick.
		dlg_delete_bank_card_id = bank_card_data.get(position).get("id").toString();
		show_delete_dialog();
		return true;
	}
	
	
	
	private void show_delete_dialog(){
		// show() comes before setContentView so the dialog's window exists. The buttons are looked
		// up again on each show because the content view is set anew each time.
		delete_dlg.show();
		Window window = delete_dlg.getWindow();
		window.setContentView(R.layout.delete_list_item_dialog);
		
        Display d = this.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高  
        WindowManager.LayoutParams p = delete_dlg.getWindow().getAttributes();  //获取对话框当前的参数值  
        // Widens the dialog to the full screen width; the height is left to the layout.
        p.width = d.getWidth(); //宽度设置为屏幕
        delete_dlg.getWindow().setAttributes(p);  
		delete_dlg.setCanceledOnTouchOutside(true);
		
		dlg_delete_button = (Button) window.findViewById(R.id.delete_dialog_delete_button);
		dlg_cancle_button = (Button) window.findViewById(R.id.delete_dialog_delete__cancle_button);
		
		dlg_delete_button.setOnClickListener(Bank_card_package.this);
		dlg_cancle_button.setOnClickListener(Bank_card_package.this);
	}
	
	@Override
	public void onBackPressed() {
		
		// Back starts Tixian or User_advance_money again with no extras. tixian wins if both
		// extras are present; with neither, normal back handling runs.
		if(tixian_interface != null){
			Intent intent = new Intent(Bank_card_package.this, Tixian.class);
			startActivity(intent);
			
			this.finish();
			
		}else if(yuzhi_interface != null){
			Intent intent = new Intent(Bank_card_package.this, User_advance_money.class);
			startActivity(intent);
			
			this.finish();
			
		}else{		
			super.onBackPressed();
			
		}
	}
	
}

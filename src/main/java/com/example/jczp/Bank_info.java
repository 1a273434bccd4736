/*
 * Lists the banks offered by the server and passes the tapped bank's id and name to Add_bank_card.
 * onCreate posts one list request, and handler passes the reply to analyse_bank_info. That method
 * appends one row map per bank to bank_info_data and refreshes the adapter. A tap reads the row at
 * its position from the same list.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.sydanix.adapter.Bank_info_adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Bank_info extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private static String TAG = "ZT_recruitemnt";
	private Button back_button;
	private ListView bank_info_list;
	private List<Map<String,Object>> bank_info_data;
	private Bank_info_adapter bank_info_adapter;
	
	//发送请求地址
	private String get_info_url;
	private Http_Thread http_Thread;

	
	
	/***************************************************   线程返回结果     *************************************************/
	private static final int GET_INFO_RESULT = 0;
	
	/**
	 * Handles replies on the main thread. A reply matching the fixed failure string is dropped
	 * with no message, and codes other than GET_INFO_RESULT are ignored.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.obj != null){
				if(msg.obj.toString().equals("网络不给力")){
					return;
				}
			}
			
			switch (msg.what) {
			
			case GET_INFO_RESULT:
				
				analyse_bank_info(msg.obj.toString());
				
				break;
			}
		
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_interface);
		// From KitKat on, the status bar is made translucent so the layout can draw beneath it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    Window window = getWindow();
		    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
			
		
		get_info_url = getString(R.string.IP_address) + "/app/rest/api/getBankList";
		http_Thread = new Http_Thread(handler);
		
		
		back_button = (Button) findViewById(R.id.back_button);
		bank_info_list = (ListView) findViewById(R.id.bank_info_list);
		

		back_button.setOnClickListener(Bank_info.this);
		bank_info_list.setOnItemClickListener(Bank_info.this);
		
		Map<String, Object> map = new HashMap<String, Object>();
		// The request is posted before the list and adapter exist. This works because handler runs
		// on the main thread, which stays busy with onCreate until it returns, so no reply can be
		// parsed earlier.
		http_Thread.post_info(get_info_url, GET_INFO_RESULT, map);
		
		bank_info_data = new ArrayList<Map<String,Object>>();
		bank_info_adapter = new Bank_info_adapter(this, bank_info_data, handler);
		bank_info_list.setAdapter(bank_info_adapter);
		// Draws a one-pixel grey divider between rows.
		bank_info_list.setDivider(new ColorDrawable(Color.rgb(162, 162, 162)));
		bank_info_list.setDividerHeight(1);
		

	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_button:
			
			onBackPressed();
			break;
		
		default:
			break;
		}
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Passes id and bank as strings, then finishes, so the bank list is not left behind
		// Add_bank_card.
		Intent intent = new Intent(Bank_info.this, Add_bank_card.class);
		intent.putExtra("id", bank_info_data.get(position).get("id").toString());
		intent.putExtra("bank", bank_info_data.get(position).get("bank").toString());
		startActivity(intent);
		
		this.finish();
		
	}
	
	
	//点击空白区域关闭键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Only touches that no child view consumes reach here. On ACTION_DOWN the focused view's
		// keyboard is hidden, and the event still goes on to default handling.
		InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			
			if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
				
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
			}
		
		}
		return super.onTouchEvent(event);

	}

	
	/*************************************    json数据解析     **************************************/
	
	//解析银行列表返回的json数据
	private void analyse_bank_info(String jsonData){
		
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(jsonData).nextValue();
			if(jsonObject.getString("code").equals("0")){

				// Rows are appended without clearing first. This is only correct while the list is
				// fetched once per screen. Here bankList must be an array; a string fails the cast,
				// which is caught below like a JSON error.
				JSONArray jsonArray = (JSONArray) jsonObject.get("bankList");				
				for(int i = 0;i < jsonArray.length(); i++){
					JSONObject objects = (JSONObject) jsonArray.get(i);
                	Map<String,Object> map = new HashMap<String, Object>();
                	
                	// Each row holds bank, logo_path and id. A missing key throws and stops the
                	// loop, keeping rows already added but skipping the refresh.
                	map.put("bank", objects.getString("bank"));
                	map.put("logo_path", objects.getString("logo_path"));
                	map.put("id", objects.getString("id"));
                	bank_info_data.add(map);
                	
                }
				bank_info_adapter.notifyDataSetChanged();
                
			}else{
				Toast.makeText(Bank_info.this, "数据读取失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException | ClassCastException e) {
			Log.v(TAG, "ex = " + e.toString());
			// A parse or cast failure shows the same toast as a non-zero code.
			Toast.makeText(Bank_info.this, "数据读取失败", Toast.LENGTH_SHORT).show();
		}
		
	}
}

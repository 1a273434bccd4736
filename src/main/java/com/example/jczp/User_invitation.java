/*
 * Lists the user's invitations. initData posts to the my_invitation endpoint, and the handler
 * hands the reply to set_invitation_info. That method rebuilds the list of maps shared with the
 * SimpleAdapter and refreshes it. Tapping a row opens User_invitation_info with that row's id, and
 * back returns to the host screen.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.variable.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_invitation extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Global app;
	private static String TAG="ZT_recruitemnt";
	private static final int GET_INFO_URL_RESULT=0;
    private Button back_button;
	private String get_info_url;
	private Http_Thread http_thread;
	private ListView invitation_list;
	private SimpleAdapter invitation_list_adapter;
	private List<Map<String,Object>> invitation_list_items;
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		  public void handleMessage(Message msg) {   
		   super.handleMessage(msg);
		   // Only the network-failure text is dropped here. A null obj still reaches the switch,
		   // where toString on it throws.
		   if(msg.obj!=null)
		   {
			   if(msg.obj.toString().equals("网络不给力"))
				   return;
		   }
		   switch(msg.what) {
		   //解析邀请列表
		   case GET_INFO_URL_RESULT: 
			   set_invitation_info(msg.obj.toString());	           
	           break;
		   }
		}
	};
	@Override
	protected int setLayout() {
		return R.layout.user_invitation_interface;
	}
	@Override
	protected void initData() {
		http_thread = new Http_Thread(handler);		
		app=(Global) this.getApplication();
		get_info_url=getString(R.string.IP_address)+"/app/rest/api/my_invitation";	
		back_button=(Button)findViewById(R.id.back_button);
		invitation_list=(ListView)findViewById(R.id.invitation_list);
		invitation_list_items=new ArrayList<Map<String,Object>>();
		// work_status is shown twice: once with "通知" appended and once as is. The "id" key is not
		// bound to a view, but onItemClick reads it.
		invitation_list_adapter=new SimpleAdapter(this, invitation_list_items,R.layout.invitation_list_item,
				new String[]{"work_status","content","time","work_status_1"}, 
				new int[]{R.id.invitation_name_text,R.id.invitation_conten_text,R.id.invitation_time_text,R.id.invitation_name_text_1});
		invitation_list.setAdapter(invitation_list_adapter);
		
		//分割线
		invitation_list.setDivider(new ColorDrawable(Color.rgb(162, 162, 162))); 
		invitation_list.setDividerHeight(1);
		//点击事件
		back_button.setOnClickListener(this);
		//ListView的点击事件
		invitation_list.setOnItemClickListener(this);
		//获取列表
		Map<String, Object> new_info = new HashMap<String, Object>();
		
		// The request sends an empty map, and the reply comes back as GET_INFO_URL_RESULT.
		http_thread.post_info(get_info_url, GET_INFO_URL_RESULT, new_info);
	}
	

	@Override
	protected void initView() {
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		}
	}

	//重写返回键
	public void onBackPressed() {
		Intent intent = new Intent(this,ZT_host.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		Intent intent = new Intent(this,User_invitation_info.class);
		// The position indexes invitation_list_items directly, which holds only while the adapter
		// shows that same list.
		intent.putExtra("id",invitation_list_items.get(position).get("id").toString());
		startActivity(intent);
	}
	private void set_invitation_info(String info)
	{
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(info).nextValue(); 
			Map<String, Object> temp;
			if(jsonObject.getString("code").equals("0"))
			{	
				// invitationList is read as a string and then parsed as an array, so it must hold
				// JSON array text.
				JSONTokener jsonParser= new JSONTokener(jsonObject.getString("invitationList"));
				JSONArray all_invitation_info = new JSONArray(jsonParser);
				// The list is cleared before it is refilled, so a second reply replaces the rows
				// instead of adding to them.
				invitation_list_items.clear();
				for(int i=0;i<all_invitation_info.length();i++)
				{
					JSONObject jsonData = (JSONObject) all_invitation_info.get(i);
					temp=new HashMap<String, Object>();
					//设置ListView的item
					temp.put("work_status", jsonData.getString("work_status")+"通知");
					// Keeps the first ten characters; a value like "YYYY-MM-DD hh:mm:ss" becomes
					// "YYYY-MM-DD". A shorter string throws StringIndexOutOfBoundsException, which
					// the JSONException catch does not take.
					temp.put("time",  jsonData.getString("time").substring(0, 10));
					temp.put("content", 
							jsonData.getString("short_name")+"-"+jsonData.getString("post_name"));
					temp.put("work_status_1",  jsonData.getString("work_status"));
					temp.put("id",  jsonData.getString("id"));
					invitation_list_items.add(temp);
				}
				// The adapter was built on this same list object, so notifying it is enough to
				// redraw the rows.
				invitation_list_adapter.notifyDataSetChanged(); 
			}
			else
				Toast.makeText(this, "读取数据失败", Toast.LENGTH_SHORT).show();  
		   } 
		   catch (JSONException ex) {
			   Log.v(TAG, "ex = " + ex.toString());
		   }
	}
}

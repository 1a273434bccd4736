/*
 * Shows one server-supplied tag set as a grid, lets the user pick from it, and sends the picks
 * back to the screen that opened it. initData sets the title from label_name and requests the tag
 * lists. analyse_label_data builds one map per tag set, puts the set named by label_name into
 * hope_label_data, and marks the tags already listed in the label_content extra. onItemClick edits
 * that set's select_flag array in place. onClick turns the flags into a string extra whose name
 * follows label_name.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.complete_data.Complete_hope_work;
import com.example.ui.Tab_4_GridView;
import com.sydanix.adapter.Lable_adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_hope_work_label extends BaseActivity implements android.view.View.OnClickListener,AdapterView.OnItemClickListener {
	private static String TAG = "ZT_recruitemnt";
	private final static int GET_LABEL_URL_RESULT=0;
	/**
	 * Each map holds label_content (String[]), a select_flag array of 0/1 values of the same
	 * length, and multi_select_flag (1 for multi-select, 0 for single). hope_label_data points at
	 * the set being shown and shares its arrays with the adapter.
	 */
	private Map<String ,Object> hope_label_data,welfare_data,post_data,money_data,category_data;
	private List<Map<String,Object>> other_data;
	private Http_Thread http_thread;
	/**
	 * select_string collects the picks for the result extra. select_acount counts picked tags
	 * other than index 0 in multi-select mode and is capped at five.
	 */
	private String get_label_url,select_string="";
	private Button back_button,save_button;
	private Tab_4_GridView hope_label_grid;
	private Lable_adapter hope_label_adapter;
	private TextView title_text;
	private int select_acount=0;

	@Override
	protected int setLayout() {
		return R.layout.user_hope_work_label_interface;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

		http_thread=new Http_Thread(handler);
		get_label_url=getString(R.string.IP_address)+"/app/rest/api/getSearchFlag";
		back_button=(Button)findViewById(R.id.back_button);
		hope_label_grid=(Tab_4_GridView)findViewById(R.id.label_gridview);
		title_text=(TextView)findViewById(R.id.title_text);
		save_button=(Button)findViewById(R.id.save_button);
		if(getIntent().getStringExtra("label_name")!=null)
			title_text.setText(getIntent().getStringExtra("label_name"));
		back_button.setOnClickListener(this);
		save_button.setOnClickListener(this);
		hope_label_grid.setOnItemClickListener(this);
		// This map stays empty until the reply arrives. The save button checks the adapter, not
		// this map, to know whether tags have loaded.
		hope_label_data=new HashMap<String, Object>();
		Map<String,Object>params=new HashMap<String,Object>();
		http_thread.post_info(get_label_url, GET_LABEL_URL_RESULT, params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Index 0 is the 不限 entry. Tapping it clears every other flag and the count, in either
		// mode.
		if(position==0){
			int select_flag[]=(int[])hope_label_data.get("select_flag");
			select_flag[0]=1;
			for(int i=1;i<select_flag.length;i++){
				select_flag[i]=0;
			}
			hope_label_data.put("select_flag", select_flag);
			select_acount=0;
		}else if((Integer)hope_label_data.get("multi_select_flag")==0){
			int select_flag[]=(int[])hope_label_data.get("select_flag");
			for(int i=0;i<select_flag.length;i++){
				if(position==i){
					select_flag[i]=1;
				}else{
					select_flag[i]=0;
				}
			}
			hope_label_data.put("select_flag", select_flag);
		}else if((Integer)hope_label_data.get("multi_select_flag")==1){
			int select_flag[]=(int[])hope_label_data.get("select_flag");
			// Multi-select toggles the tapped flag. A sixth pick is refused with a toast and
			// leaves the grid unchanged.
			if(select_flag[position]==0){
				if(select_acount<5){
					select_flag[position]=1;
					select_acount++;
				}else{
					Toast.makeText(User_hope_work_label.this, "标签最多选五个", Toast.LENGTH_SHORT).show();
					return;
				}

			}else{
				select_flag[position]=0;
				select_acount--;
			}
			// Picking any specific tag clears index 0, and then the set flags are counted. Example
			// with four entries (不限, A, B, C): picking A and B gives a count of 2. Picking C as
			// well gives 3, which equals length-1, so the set falls back to index 0 alone.
			select_flag[0]=0;
			boolean temp=false;
			int acount=0;
			for(int i=0;i<select_flag.length;i++){
				if(select_flag[i]!=0){
					acount++;
					temp=true;
				}
			}
			// 未选任何标签或全部选中时，回到“不限”
			if(!temp||acount==select_flag.length-1){
				select_flag[0]=1;
				select_acount=0;
				for(int i=1;i<select_flag.length;i++){
					select_flag[i]=0;
				}
			}
			hope_label_data.put("select_flag", select_flag);
		}
		// The adapter reads these same arrays, so a refresh is enough to redraw the marks.
		hope_label_adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.save_button:
			// Nothing to save when the labels failed to load.
			if(hope_label_adapter==null){
				break;
			}
			// Each save builds the result afresh.
			select_string="";
			// Multi-select joins every flagged label with a trailing comma, so A and B give
			// "A,B,". The receiving screen cuts that last character.
			if((Integer)hope_label_data.get("multi_select_flag")==1){
				String label_content[]=(String[])hope_label_data.get("label_content");
				int select_flag[]=(int[])hope_label_data.get("select_flag");
				for(int i=0;i<label_content.length;i++){
					if(select_flag[i]==1){
						select_string=select_string+label_content[i]+",";
					}
				}
			}else{
				// Single-select keeps the last flagged label. With nothing flagged the result
				// stays empty.
				String label_content[]=(String[])hope_label_data.get("label_content");
				int select_flag[]=(int[])hope_label_data.get("select_flag");
				for(int i=0;i<label_content.length;i++){
					if(select_flag[i]==1){
						select_string=label_content[i];
					}
				}
			}
			// The result goes back to User_hope_work unless an interface extra was passed, in
			// which case Complete_hope_work receives it. The extra's name follows label_name, and
			// a label_name with no match sends no pick.
			Intent intent=new Intent(User_hope_work_label.this,User_hope_work.class);
			if(getIntent().getStringExtra("interface")!=null){
				intent.setClass(User_hope_work_label.this, Complete_hope_work.class);
			}
			if(getIntent().getStringExtra("label_name").equals("期望职位")){
				intent.putExtra("post_select", select_string);
			}
			if(getIntent().getStringExtra("label_name").equals("期望福利")){
				intent.putExtra("welfare_select",select_string);
			}
			if(getIntent().getStringExtra("label_name").equals("期望工资")){
				intent.putExtra("money_select", select_string);
			}
			if(getIntent().getStringExtra("label_name").equals("工作类型")){
				intent.putExtra("cagetory_select", select_string);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply equal to this fixed text stops here, so the grid stays empty and the save
			// button does nothing.
			if(msg.obj!=null){
				Log.v(TAG, "service_info=="+msg.obj.toString());
				if(msg.obj.toString().equals("网络不给力")){
					return ;
				}
			}
			switch (msg.what) {
			case GET_LABEL_URL_RESULT:
				analyse_label_data(msg.obj.toString());
				break;

			default:
				break;
			}
		};
	};

	private void analyse_label_data(String json_string){
		JSONObject result;
		try {
			result=(JSONObject)new JSONTokener(json_string).nextValue();
			// Fresh maps are built on every response, before the code is checked; a failed reply
			// stops at its toast.
			welfare_data=new HashMap<String, Object>();
			post_data=new HashMap<String, Object>();
			money_data=new HashMap<String, Object>();
			category_data=new HashMap<String, Object>();
			other_data=new ArrayList<Map<String,Object>>();
			// welfareTags and positionTags are plain string arrays and become multi-select sets.
			// Each moreTags entry carries a title, key and tags and becomes a single-select set.
			if(result.getString("code").equals("0")){
				JSONArray welfareTags=(JSONArray)result.get("welfareTags");
				JSONArray positionTags=(JSONArray)result.get("positionTags");
				JSONArray moreTags=(JSONArray)result.get("moreTags");
				String welfare_list[]=new String[welfareTags.length()];
				int select_flag[]=new int[welfareTags.length()];
				for(int i=0;i<welfareTags.length();i++){
					welfare_list[i]=welfareTags.get(i).toString();
					select_flag[i]=0;
				}
				welfare_data.put("label_content", welfare_list);
				welfare_data.put("select_flag", select_flag);
				welfare_data.put("multi_select_flag", 1);
				String position_list[]=new String[positionTags.length()];
				int position_select_flag[]=new int[positionTags.length()];
				for(int i=0;i<positionTags.length();i++){
					position_list[i]=positionTags.get(i).toString();
					position_select_flag[i]=0;
				}
				post_data.put("label_content", position_list);
				post_data.put("select_flag", position_select_flag);
				post_data.put("multi_select_flag", 1);
				for(int i=0;i<moreTags.length();i++){
					JSONObject object=(JSONObject)moreTags.get(i);
					Map<String,Object>temp=new HashMap<String, Object>();
					temp.put("label_category", object.getString("title"));
					temp.put("key", object.getString("key"));
					JSONArray data=(JSONArray)object.get("tags");
					String label_content[]=new String[data.length()];
					int label_select_flag[]=new int[data.length()];
					for(int j=0;j<data.length();j++){
						label_content[j]=data.get(j).toString();
						label_select_flag[j]=0;
					}
					temp.put("label_content", label_content);
					temp.put("select_flag", label_select_flag);
					temp.put("multi_select_flag", 0);
					// Only the titles 工作类别 and 工资要求 are kept, serving 工作类型 and 期望工资. Every entry
					// is also added to other_data.
					if(object.getString("title").equals("工作类别")){
						category_data=temp;
					}
					if(object.getString("title").equals("工资要求")){
						money_data=temp;
					}
					other_data.add(temp);
				}

			}else{
				Toast.makeText(User_hope_work_label.this, "读取数据失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// label_name picks the set that is shown. These four strings must match the ones the
			// launching screens send.
			if(getIntent().getStringExtra("label_name").equals("期望职位")){
				hope_label_data=post_data;
				hope_label_adapter=new Lable_adapter(User_hope_work_label.this, hope_label_data);
				hope_label_grid.setAdapter(hope_label_adapter);
			}
			if(getIntent().getStringExtra("label_name").equals("期望福利")){
				hope_label_data=welfare_data;
				hope_label_adapter=new Lable_adapter(User_hope_work_label.this, hope_label_data);
				hope_label_grid.setAdapter(hope_label_adapter);
			}
			if(getIntent().getStringExtra("label_name").equals("期望工资")){
				hope_label_data=money_data;
				hope_label_adapter=new Lable_adapter(User_hope_work_label.this, hope_label_data);
				hope_label_grid.setAdapter(hope_label_adapter);
			}
			if(getIntent().getStringExtra("label_name").equals("工作类型")){
				hope_label_data=category_data;
				hope_label_adapter=new Lable_adapter(User_hope_work_label.this, hope_label_data);
				hope_label_grid.setAdapter(hope_label_adapter);
			}
			// 根据当前已选内容标记选中状态
			String now_label_content[]=getIntent().getStringExtra("label_content").split(",");
			int select_flag[]=(int[])hope_label_data.get("select_flag");
			String lable_content[]=(String[])hope_label_data.get("label_content");
			for(int i=0;i<lable_content.length;i++){
				for(int j=0;j<now_label_content.length;j++){
					if(now_label_content[j].equals(lable_content[i])){
						select_flag[i]=1;
						select_acount=select_acount+1;
						break;
					}
				}
			}
			if(now_label_content[0].equals("不限")){
				select_acount=0;
			}
			hope_label_data.put("select_flag", select_flag);
			hope_label_adapter.notifyDataSetChanged();

		} catch (JSONException e) {
			Log.v(TAG, "err = "+e.toString());
		}
	}


}

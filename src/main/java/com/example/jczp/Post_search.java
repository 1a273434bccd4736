/*
 * Runs a job search screen: on start it asks the server for hot post and hot company labels, and
 * as the user types it asks for suggestions. Picking a label or suggestion, pressing Enter or
 * tapping the search button all go through search(), which posts a first-page query. Every reply
 * comes back to the single handler, switched on its request code, which fills the label grids, the
 * suggestion list or the result list. Paging runs on shared fields: search() and pull-to-refresh
 * set the clear flag and page 1, each successful reply appends rows and advances currentPage, and
 * scrolling to the footer asks for that next page with the stored search_text.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.function.JsonUtil;
import com.example.jczp.post.Post_info;
import com.example.ui.PullRefresh.PullRefreshLayout;
import com.example.ui.Tab_4_GridView;
import com.sydanix.adapter.Lable_adapter;
import com.sydanix.adapter.Post_list_adpter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as its own listener for both buttons, for the result list, the two label grids and the
 * suggestion list, and for result-list scrolling; onClick and onItemClick tell the sources apart
 * by view id.
 */
public class Post_search extends BaseActivity implements View.OnClickListener, 	// 按钮点击监听器
		AdapterView.OnItemClickListener,	// 列表item点击监听器
		AbsListView.OnScrollListener{		// 滑动到底部加载更多
	private static String TAG = "ZT_recruitemnt";			// log tag
	
	private RelativeLayout search_layout;				// 搜索框父项布局
	private EditText search_edit;		// 搜索框编辑
	private Button clear_button;		// 清除搜索框内容按钮
	private Button search_cancel_button;			// 搜索取消按钮
	private LinearLayout hot_post_layout;			// 热门岗位布局
	private LinearLayout hot_company_layout;		// 热门公司布局
	private LinearLayout search_result_count_layout;	// 结果数量布局
	private TextView search_result_count_text;		// 结果数量
	private ListView search_result_list;			// 职位列表
	private Tab_4_GridView post_gridview;			// 热门岗位
	private Tab_4_GridView company_gridview;			// 热门公司
	private PullRefreshLayout refresh_layout;		// 下拉刷新布局
	private Http_Thread http_thread;				// 网络接口
	private ListView search_content_list;			// 搜索内容列表
	private LinearLayout search_content_layout;		// 搜索内容父项布局
	
	private Map<String, Object> post_data;			// 热门岗位数据
	private Map<String, Object> company_data;			// 热门公司数据
	private String[] company_content;
	private String[] post_content;
	private Lable_adapter company_adapter;
	private Lable_adapter post_adapter;
	private List<Map<String, Object>> search_result_list_items;		// 职位列表items
	private List<Map<String, Object>> search_content_data;			// 搜索内容数据
	private Post_list_adpter search_result_list_adapter;				// 搜索结果列表适配器
	private SimpleAdapter search_content_adapter;						// 搜索内容列表适配器
	
	/**
	 * Set by afterTextChanged from whether the box has text, and put back to 0 by search() and the
	 * clear button, so after a search the same button goes back instead of searching again.
	 */
	private int search_cancel_flag = 0;		// 搜索按钮状态：1表示点击执行搜索，0表示点击返回
	/**
	 * Page number sent with the next result request: search() and refresh set it to 1, and each
	 * successful result reply adds one, so once the first page arrives it already holds 2 for the
	 * load-more request.
	 */
	private int currentPage = 1;			// 当前页
	private int list_head_visiable_flag = 0;		// 重新搜索标志：1表示重新搜索（清除旧数据），0表示加载更多
	/**
	 * Total matches reported by the last successful result reply; setListeners, onScroll and the
	 * reply handling compare the row count against it.
	 */
	private int totalCount;					// 职位总数
	private View view_more;					// 底部视图
	private ProgressBar pb;					// 进度条
	private TextView tvLoad;				// 加载更多
	/**
	 * Index of the last row on screen as computed in onScroll, counting the footer as a row;
	 * onScrollStateChanged compares it with the adapter count.
	 */
	private int lastVisibleIndex; 			// 当前最后一个可见项索引
	private int firstVisibleIndex;			// 当前第一个可见项索引
	private int load_more_flag = 0;			// 1 while a next page is requested, so the footer asks for it once
	private String search_text = "";		// the text of the search shown, whose next pages are asked for
	
	/**
	 * Stays 1 until the box is emptied or cleared, so editing a chosen text afterwards sends no
	 * suggestion requests.
	 */
	private int search_content_select_flag = 0;		// 搜索内容选中标志：0表示未选中，1表示选中，为1时不会请求搜索内容
	private String post_search_url;    // 搜索地址
	private String search_label_url;   // 热门岗位/热门公司地址
	private String search_content_url; // 搜索内容地址
	
	@Override
	protected int setLayout() {
		return R.layout.post_search_interface;
	}

	@Override
	protected void initView() {

	}
	
	// 按钮点击
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.clear_button) {	// 清除搜索框内容按钮
			// setText("") fires afterTextChanged at once, which already sets both flags to 0; the
			// two resets below come after this line.
			search_edit.setText("");
			search_cancel_flag = 0;
			search_content_select_flag = 0;
			hot_post_layout.setVisibility(View.VISIBLE);	// 显示热门岗位
			hot_company_layout.setVisibility(View.VISIBLE);	// 显示热门公司
		} else if (id == R.id.search_cancel_button) {	// 搜索取消按钮
			if(search_cancel_flag == 0)	// 按钮为“取消”，点击返回主界面
			{
				onBackPressed();
			}
			else							// 按钮为“搜索”，执行搜索
			{
				search();
			}
		}
	}
	
	// 列表项的点击事件
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		int parent_id = parent.getId();		// 获取parent id
		Intent intent2;
		// Result rows map straight to search_result_list_items by position, since the list has no
		// header and the footer was added as not selectable.
		if (parent_id == R.id.search_result_list)	// 搜索结果列表点击部分
		{
			intent2 = new Intent(Post_search.this, Post_info.class);
			intent2.putExtra("interface", "Post_search");
			intent2.putExtra("id", search_result_list_items.get(position).get("id").toString());
			startActivity(intent2);
		}
		else if (parent_id == R.id.post_gridview)		// 热门岗位部分
		{
			// Set before setText so the text change it triggers hides the labels but sends no
			// suggestion request; search() then runs with the label text.
			search_content_select_flag = 1;
			hot_post_layout.setVisibility(View.GONE);	// 隐藏热门岗位
			hot_company_layout.setVisibility(View.GONE);	// 隐藏热门公司
			// post_content is the same array handed to the grid adapter through post_data, so
			// position indexes it directly.
			search_edit.setText(post_content[position]);
			search_edit.setSelection(post_content[position].length());	// 设置光标在文字末尾
			search();
		}
		else if (parent_id == R.id.company_gridview)		// 热门公司部分
		{
			search_content_select_flag = 1;
			hot_post_layout.setVisibility(View.GONE);	// 隐藏热门岗位
			hot_company_layout.setVisibility(View.GONE);	// 隐藏热门公司
			search_edit.setText(company_content[position]);
			search_edit.setSelection(company_content[position].length());	// 设置光标在文字末尾
			search();
		}
		else if (parent_id == R.id.search_content_list)	// 搜索项列表点击部分
		{
			// Unlike the grid branches, this one leaves the hot layouts alone; a non-empty setText
			// already hides them in afterTextChanged.
			search_content_select_flag = 1;
			search_edit.setText(search_content_data.get(position).get("content").toString());
			search_edit.setSelection(search_content_data.get(position).get("content").toString().length());	// 设置光标在文字末尾
			search();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Back always opens ZT_host as a new activity and closes this one, rather than returning
		// to the previous screen; the cancel button takes the same path.
		Intent intent = new Intent(Post_search.this, ZT_host.class);
		startActivity(intent);
		finish();
	}
	
	/*设置底部视图*/
	private void initViews() {
		// The footer holds a progress bar and a load text, and is added as not selectable so taps
		// on it never reach onItemClick.
		view_more = getLayoutInflater().inflate(R.layout.list_foot_dialog, null);
		pb = (ProgressBar) view_more.findViewById(R.id.progressBar);
		tvLoad = (TextView) view_more.findViewById(R.id.tv_Load);
		search_result_list.addFooterView(view_more, null, false);
	} 
	/*监听列表滑动到最底部事件*/
	private void setListeners() {
		// Once set, the scroll listener stays attached, and the footer is back (once) after a short
		// result removed it. With 10 or fewer matches the footer is removed instead.
		if(totalCount > 10)	// 大于10条数据时才允许滑动加载更多
		{
			// Removing before adding lets this run after every successful reply without adding the
			// footer twice.
			search_result_list.removeFooterView(view_more);
			search_result_list.addFooterView(view_more, null, false);
			search_result_list.setOnScrollListener(this);
		}
		else				// 小于等于10条数据时，移除底部视图
		{
			search_result_list.removeFooterView(view_more);
		}
	}
	// 实现onScrollListener接口方法
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: rows 5 to 10 on screen give firstVisibleItem 5 and visibleItemCount 6, so
		// lastVisibleIndex is 10, the footer's index when the adapter holds 10 rows.
		lastVisibleIndex = visibleItemCount + firstVisibleItem - 1;
		firstVisibleIndex = firstVisibleItem;
		// 所有的条目已经和最大条数相等，则移除底部的View
		if(totalItemCount == totalCount + 1 || search_result_list_items.size() == totalCount+1)
		{
			// totalItemCount includes the footer, so totalCount + 1 means every match is already
			// loaded and the footer has nothing left to fetch.
			search_result_list.removeFooterView(view_more);
		}
	}
	
	 public void onScrollStateChanged(AbsListView view, int scrollState) {
		 int itemsLastIndex = search_result_list_adapter.getCount();  			// 数据项数量，即底部视图的索引
		 // A request goes out only when scrolling has stopped with the footer in view and no page
		 // request is pending; load_more_flag stays 1 until the handler gets a search reply,
		 // successful or not.
		 if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == itemsLastIndex && load_more_flag == 0) { 
			// 滑动到底部时加载下一页
			 load_more_flag = 1;
			 pb.setVisibility(View.VISIBLE);
			 tvLoad.setVisibility(View.VISIBLE);
			 list_head_visiable_flag = 0;		// 加载更多，保留已有数据
			 Map<String, Object> params=new HashMap<String, Object>();
			 // Uses search_text rather than the box, so the next page belongs to the query already
			 // shown even if the box was edited since.
			 params.put("queryString", search_text);
			 params.put("currentPage", currentPage+"");
			 JsonUtil js=new JsonUtil();
			 // The params are turned into JSON before sending; the reply arrives in handler under
			 // POST_SEARCH_URL_RESULT, where rows are appended and currentPage advances.
			 http_thread.post_thread_1000(post_search_url, POST_SEARCH_URL_RESULT, js.ObjectToJson(params));
		}
	 }
	 
    /**
     * Created on the main thread, so its branches can touch views directly; every request sent
     * from this screen carries one of the three codes declared below.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		super.handleMessage(msg);
    		if(msg.what == POST_SEARCH_URL_RESULT)	// any search reply ends the page request in flight
    			load_more_flag = 0;
    		// load_more_flag is cleared before this early return, so after a failed page request
    		// scrolling to the footer can ask again.
    		if(msg.obj != null && msg.obj.toString().equals("网络不给力"))	// 网络不给力
    			return;
    		JSONObject obj;
    		switch(msg.what)
    		{
    			// 职位搜索
    			case POST_SEARCH_URL_RESULT:
    				try 
    				{
    					// The reply must parse to a JSON object; any other value throws
    					// ClassCastException, which is caught together with JSON errors below.
    					obj = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
    					// Clearing runs before the code is checked, so a new search drops old rows
    					// even when the server answers with a non-zero code; the list is told at once.
    					if(list_head_visiable_flag == 1)		// 重新搜索时，清除数据
    					{
    						search_result_list_items.clear();
    						search_result_list_adapter.refresh(search_result_list_items);
    						list_head_visiable_flag = 0;
    						// totalCount still holds the previous search's total here, since the
    						// new one is read only after the code check; setListeners then adjusts
    						// the footer to the new total.
    						if(totalCount > 10)
            				{
            					search_result_list.removeFooterView(view_more);		// 移除底部视图
            					search_result_list.addFooterView(view_more, null, false);	// 添加底部视图
            				}
    					}
						if(obj.getString("code").equals("0"))
						{
							JSONTokener jsonParser = new JSONTokener(obj.getString("recruitInfos"));  
					        JSONArray arr = new JSONArray(jsonParser);
					        // Each successful reply overwrites the total, so the footer checks
					        // follow the server's latest count.
					        totalCount = obj.getInt("total");
					        
					        setListeners();		// 滑动监听
					        
							search_result_count_text.setText(totalCount+"");	// 职位总数
							  	
				            Log.v(TAG, "arr.length() = " + arr.length());
							 for(int i=0; i<arr.length(); i++)
							 {
								 JSONObject p = (JSONObject) arr.get(i);
								 Map<String, Object> list_item = new HashMap<String, Object>();
								 // The shown name joins short_name and post_name with no
								 // separator.
								 list_item.put("post_name", p.getString("short_name")+p.getString("post_name"));				// 岗位名
								 list_item.put("address", p.getString("city"));					// 岗位地址
								 list_item.put("job_category", p.getString("job_category"));		// 岗位类别（工作经验/工作类型）
								 if(p.getString("man_woman_ratio").equals("1/0"))				// 1/0为限男
									 list_item.put("man_woman_ratio", "限男");
								 else if(p.getString("man_woman_ratio").equals("0/1"))			// 0/1为限女
									 list_item.put("man_woman_ratio", "限女");
								 else															// 默认为不限
									 list_item.put("man_woman_ratio", "不限男女");
								 list_item.put("welfare_label", p.getString("welfare_label"));		// 福利标签
								 list_item.put("all_money", p.getString("all_money"));				// 工资
								 list_item.put("image_path", p.getString("image_path"));			// 公司图片路径
								 list_item.put("entry_bonus", p.getString("entry_bonus"));			// 入职奖励(入职佣金)
								 list_item.put("has_ruzhi_jiangli", p.getString("has_ruzhi_jiangli"));		// 是否有入职奖励
								 list_item.put("has_ruzhi_hongbao", p.getString("has_ruzhi_hongbao"));		// 是否有入职红包
								 list_item.put("is_top", p.getString("is_top"));					// 是否为重点岗位 1=重点岗位 0=普通岗位
								 list_item.put("customer_logo", p.getString("customer_logo"));		// 是否为优质商家 （1=优质商家，0=普通商家）
								 list_item.put("type", p.getString("type"));						// 是否为虚位 1=虚位，0=非虚位
								 list_item.put("id", p.getString("id"));							// 岗位id
								 
								 search_result_list_items.add(list_item);
							 }
							 // 所有的条目已经和最大条数相等，则移除底部的View
							 if(totalCount <= search_result_list_items.size())
							 {
								// Example: a total of 23 with 23 rows after the third page removes
								// the footer here, so scrolling can no longer ask for a page.
								search_result_list.removeFooterView(view_more);
							 }
										 
							 search_result_list_adapter.refresh(search_result_list_items);
							        
							 // Advanced only on code 0, so a failed or unparsable reply leaves the
							 // same page to be requested again.
							 currentPage++;
							 search_result_count_layout.setVisibility(View.VISIBLE);		// 显示结果数量
							 search_result_list.setVisibility(View.VISIBLE);				// 显示搜索结果列表
						}
						else
						{
							Toast.makeText(Post_search.this, "读取数据失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException | ClassCastException e) {
						Log.v(TAG, "ex = " + e);
					}
    				break;
    			// 热门岗位/热门公司
    			case SEARCH_LABEL_URL_RESULT:
    				try 
    				{
    					obj = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
						// Both arrays are read before the code check; if either key is missing,
						// get throws JSONException and neither grid is filled.
						JSONArray hot_company = (JSONArray) obj.get("hot_customer");		// 获取热门公司数组
						JSONArray hot_post = (JSONArray) obj.get("hot_post");			// 获取热门岗位数组
						if(obj.getString("code").equals("0"))
						{
							// 热门公司数据
							int select_flag[] = new int[hot_company.length()];
							// Kept as a field because onItemClick reads the tapped company text
							// from it.
							company_content = new String[hot_company.length()];
							for(int i=0; i<hot_company.length(); i++)
					    	 {
					    		 company_content[i] = hot_company.get(i).toString();
					    		 select_flag[i] = 0;
					    	 }
							company_data.put("label_content", company_content);
					    	company_data.put("select_flag", select_flag);
					    	company_data.put("multi_select_flag", 0);
					    	company_data.put("label_category", "热门企业");
					    	
					    	// 热门岗位数据
					    	select_flag = new int[hot_post.length()];
							post_content = new String[hot_post.length()];
					    	for(int i=0; i<hot_post.length(); i++)
					    	 {
					    		 post_content[i] = hot_post.get(i).toString();
					    		 select_flag[i] = 0;
					    	 }
					    	post_data.put("label_content", post_content);
					    	post_data.put("select_flag", select_flag);
					    	post_data.put("multi_select_flag", 0);
					    	post_data.put("label_category", "热门岗位");
					    	
					    	// A new adapter is built for each label reply instead of updating an
					    	// earlier one.
					    	post_adapter = new Lable_adapter(Post_search.this, post_data);
				    		post_gridview.setAdapter(post_adapter);
				    		
				    		company_adapter = new Lable_adapter(Post_search.this, company_data);
				    		company_gridview.setAdapter(company_adapter);
						}
						else
						{
							Toast.makeText(Post_search.this, "读取数据失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Log.v(TAG, "ex = " + e);
					}
    				break;
    			// 搜索内容
    			case SEARCH_CONTENT_URL_RESULT:
    				// Suggestion replies go to analyse_content_info without any code check.
    				analyse_content_info(msg.obj.toString());
    				break;
    			default:
    				break;
    		}
    	}
    };
    
    /**
     * Request codes passed to Http_Thread with each request and matched in handleMessage; the
     * three must stay distinct.
     */
    private static final int POST_SEARCH_URL_RESULT = 0;	//职位搜索接口
    private static final int SEARCH_LABEL_URL_RESULT = 1;		//热门岗位/热门公司接口
    private static final int SEARCH_CONTENT_URL_RESULT = 2;		//搜索内容接口
    
    // 隐藏软件盘
  	@Override
  	public boolean onTouchEvent(MotionEvent event) {
  		// Activity.onTouchEvent only sees touches that no view consumed, so tapping empty space
  		// hides the keyboard while taps on lists and buttons do not.
  		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
  		if (event.getAction() == MotionEvent.ACTION_DOWN) {
  			if (getCurrentFocus() != null
  					&& getCurrentFocus().getWindowToken() != null) {
  				imm.hideSoftInputFromWindow(getCurrentFocus()
  						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  			}
  		}
  		return super.onTouchEvent(event);
  	}
  
	@Override
	protected void initData() {
		// Http_Thread is given the handler, which is how every reply below reaches handleMessage.
		http_thread = new Http_Thread(handler);
		
		// Search and suggestions use the search_address setting. Hot labels use the host from the IP_address
		// string resource.
		String URL = getString(R.string.search_address);
		post_search_url = URL+"/cus/mobileSearch";	 	//职位搜索接口
		search_label_url = getString(R.string.IP_address) + "/app/rest/api/getHotPostCustomers";		//热门岗位/热门公司接口
		search_content_url = URL+"/cus/suggest";      //搜索内容接口
		
		search_layout = findViewById(R.id.search_layout);
		search_edit = findViewById(R.id.search_edit);
		clear_button = findViewById(R.id.clear_button);
		search_cancel_button = findViewById(R.id.search_cancel_button);
		hot_post_layout = findViewById(R.id.hot_post_layout);
		hot_company_layout = findViewById(R.id.hot_company_layout);
		search_result_count_layout = findViewById(R.id.search_result_count_layout);
		search_result_count_text = findViewById(R.id.search_result_count_text);
		search_result_list = findViewById(R.id.search_result_list);
		post_gridview = findViewById(R.id.post_gridview);
		company_gridview = findViewById(R.id.company_gridview);
		refresh_layout = findViewById(R.id.refresh_layout);
		search_content_list = findViewById(R.id.search_content_list);
		search_content_layout = findViewById(R.id.search_content_layout);
		
		// The adapter is built over this list, and the handler appends to the same list before
		// calling refresh.
		search_result_list_items = new ArrayList<Map<String, Object>>();
		search_result_list_adapter = new Post_list_adpter(Post_search.this, search_result_list_items);
		search_result_list.setAdapter(search_result_list_adapter);
		
		search_result_list.setOnItemClickListener(this);				// 搜索结果点击监听
		
		search_content_data = new ArrayList<Map<String, Object>>();
		// Each suggestion map's content value is bound to result_text in a search_content_item
		// row.
		search_content_adapter = new SimpleAdapter(
				Post_search.this,
				search_content_data,
				R.layout.search_content_item,
				new String[]{"content"},
				new int[]{R.id.result_text});
		search_content_list.setAdapter(search_content_adapter);	// 搜索建议列表
		
		//热门岗位(热门公司)数据（从服务器获取）
		post_data = new HashMap<String, Object>();
		company_data = new HashMap<String, Object>();
		
		post_gridview.setOnItemClickListener(this);
		company_gridview.setOnItemClickListener(this);
		search_content_list.setOnItemClickListener(this);
		// Until a search runs, only the search box and the hot label layouts are shown.
		clear_button.setVisibility(View.GONE);
		search_result_count_layout.setVisibility(View.GONE);
		search_result_list.setVisibility(View.GONE);
		
		clear_button.setOnClickListener(this);				// 添加搜索框内容清除监听
		search_cancel_button.setOnClickListener(this);		// 添加搜索监听
		
		// 设置回车键监听
		search_edit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.v(TAG, "keyCode = " + keyCode);
				// Acts only on key down, so the key-up of the same press does not search again;
				// returning false lets the edit box still handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
		            //隐藏软键盘
		            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		           
		            search();
		        }
				return false;
			}
		});
		// 添加搜索框内容监听
		search_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length() > 0)				// 输入框有字的效果
				{
					search_layout.setBackgroundResource(R.drawable.post_search_1);
					search_cancel_button.setText("搜索");
					search_cancel_flag = 1;		
					clear_button.setVisibility(View.VISIBLE);
					hot_post_layout.setVisibility(View.GONE);		// 隐藏热门岗位
		    		hot_company_layout.setVisibility(View.GONE);	// 隐藏热门公司
					
		    		// 搜索内容选中标志为0时，才请求搜索内容接口
		    		if(search_content_select_flag == 0)
					{
						Map<String, Object> params=new HashMap<String, Object>();
						// Each change sends the full current text, and the reply to it replaces
						// the suggestion list.
						params.put("str", search_edit.getText().toString());
						http_thread.post_info(search_content_url, SEARCH_CONTENT_URL_RESULT, params);
					}
				}
				else										// 输入框没有字的效果
				{
					search_layout.setBackgroundResource(R.drawable.post_search_2);
					search_cancel_button.setText("取消");
					search_cancel_flag = 0;
					// After the box is emptied, typing asks for suggestions again.
					search_content_select_flag = 0;
					clear_button.setVisibility(View.GONE);
					hot_post_layout.setVisibility(View.VISIBLE);	// 显示热门岗位
		    		hot_company_layout.setVisibility(View.VISIBLE);	// 显示热门公司
		    		// Emptying the box hides the results and resets the page but keeps the rows;
		    		// the next search's reply clears them.
		    		search_result_count_layout.setVisibility(View.GONE);
		    		search_result_list.setVisibility(View.GONE);
		    		search_content_layout.setVisibility(View.GONE);
		    		currentPage = 1;
				}
			}
		});
		
		// 请求热门岗位/热门公司接口
		Map<String, Object> params=new HashMap<String, Object>();
		// The hot label request has no parameters and is sent once, while the screen is set up.
		http_thread.post_info(search_label_url, SEARCH_LABEL_URL_RESULT, params);
		
		// 设置下拉刷新监听
		refresh_layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

			// Repeats search()'s request for page 1 with the current text, without changing the
			// button or hiding any panel.
			public void onRefresh() {
				// 重新搜索第一页
				list_head_visiable_flag = 1;
				currentPage = 1;
				search_text = search_edit.getText().toString();

				Map<String, Object> params=new HashMap<String, Object>();
				params.put("queryString", search_edit.getText().toString());
				params.put("currentPage", currentPage+"");
				JsonUtil js=new JsonUtil();
				Log.v(TAG, "json = " + js.ObjectToJson(params));
				http_thread.post_thread_1000(post_search_url, POST_SEARCH_URL_RESULT, js.ObjectToJson(params));
				
				// 2秒后停止刷新
				refresh_layout.postDelayed(new Runnable() {
					@Override
					public void run() {
						refresh_layout.setRefreshing(false);
					}
				}, 2000);
			}
		});
		
		// The footer is attached before any result comes in; setListeners later keeps or removes
		// it based on the total.
		initViews(); // 底部视图
	}
	
	// 解析搜索内容
	private void analyse_content_info(String obj_content)
	{
		try 
		{
			// A reply without a suggestList array throws and is only printed, leaving the panel as
			// it was.
			JSONObject obj = (JSONObject) new JSONTokener(obj_content).nextValue();
			JSONArray array = (JSONArray) obj.get("suggestList");
			// An empty list hides the panel but leaves the old entries in search_content_data; the
			// next non-empty reply clears them.
			if(array.length() > 0)
			{
				search_content_layout.setVisibility(View.VISIBLE);
				search_content_data.clear();
				for(int i=0; i<array.length(); i++)
				{
					 Map<String, Object> data = new HashMap<String, Object>();
					 data.put("content", array.get(i).toString());
					 search_content_data.add(data);
				}
				search_content_adapter.notifyDataSetChanged(); 
			}
			else
			{
				search_content_layout.setVisibility(View.GONE);
			}
		}  
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	// 点击搜索事件
	private void search()
	{
		// Setting the clear flag and page 1 before sending makes the reply replace the old rows,
		// so the next scroll asks for page 2.
		list_head_visiable_flag = 1;		// 为1时，清除前面的数据
		currentPage = 1;					// 搜索时，页数变为1
		search_text = search_edit.getText().toString();
		
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("queryString", search_edit.getText().toString());
		params.put("currentPage", currentPage+"");
		JsonUtil js=new JsonUtil();
		Log.v(TAG, "json = " + js.ObjectToJson(params));
		http_thread.post_thread_1000(post_search_url, POST_SEARCH_URL_RESULT, js.ObjectToJson(params));
		
		// The button reads 取消 again right after sending, before any reply arrives, so the next tap
		// goes back unless the text changes.
		search_cancel_flag = 0;			// 搜索完成
		search_cancel_button.setText("取消");
		hot_post_layout.setVisibility(View.GONE);	// 隐藏热门岗位
		hot_company_layout.setVisibility(View.GONE);	// 隐藏热门公司
		search_content_layout.setVisibility(View.GONE);
	}

}

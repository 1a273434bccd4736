/*
 * Binds each job entry map to a row with post name, a summary line, up to three welfare tags, pay,
 * time and a record name, reusing row views through a holder tag. The summary joins "address",
 * "job_category" and "type" with " | ", so "A", "B" and "C" render as "A | B | C". Every key
 * except the three welfare ones must be present, since each value is read with toString.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jczp.R;

import java.util.List;
import java.util.Map;

public class User_select_adapter extends BaseAdapter{

	private List<Map<String, Object>> data;
	private Context context;
	private static String TAG = "ZT_recruitemnt";
	private Item item = null;
	
	public User_select_adapter(Context c,List<Map<String, Object>> data) {
		this.context = c;
		this.data = data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return data.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public View getView(int i, View paramView, ViewGroup paramViewGroup) {
		// A view without a holder tag is re-inflated, so the holder fields below are always set.
		if (paramView == null || paramView.getTag() == null) {
			item = new Item();
			paramView = LayoutInflater.from(context).inflate(R.layout.apply_list_item, null);
			item.post_name_text = (TextView) paramView.findViewById(R.id.post_name);
			item.content_text = (TextView) paramView.findViewById(R.id.content_text);
			item.welfare_1_text = (TextView) paramView.findViewById(R.id.welfare_1_text);
			item.welfare_2_text = (TextView) paramView.findViewById(R.id.welfare_2_text);
			item.welfare_3_text = (TextView) paramView.findViewById(R.id.welfare_3_text);
			item.money_text = (TextView) paramView.findViewById(R.id.money_text);
			item.time_text = (TextView) paramView.findViewById(R.id.time_text);
			item.record_name_text = (TextView) paramView.findViewById(R.id.record_name_text);
			paramView.setTag(item);
		}else {
			item = (Item) paramView.getTag();
		}
		
		item.post_name_text.setText(data.get(i).get("post_name").toString());
		item.content_text.setText(data.get(i).get("address").toString() + " | " 
								+ data.get(i).get("job_category").toString() + " | " +
								(data.get(i).get("type").toString()));
		// Keys welfare_0 to welfare_2 fill views 1 to 3. A missing key hides its view with GONE so
		// later content moves up. A present key must set VISIBLE again because a recycled row may
		// have been hidden for an earlier entry. For example, a map with only welfare_0 shows one
		// tag.
		if (data.get(i).get("welfare_0") != null) {
			item.welfare_1_text.setVisibility(View.VISIBLE);
			item.welfare_1_text.setText(data.get(i).get("welfare_0").toString());
		}else 
			item.welfare_1_text.setVisibility(View.GONE);
		
		if (data.get(i).get("welfare_1") != null) {
			item.welfare_2_text.setVisibility(View.VISIBLE);
			item.welfare_2_text.setText(data.get(i).get("welfare_1").toString());
		}else 
			item.welfare_2_text.setVisibility(View.GONE);
		
		if (data.get(i).get("welfare_2") != null) {
			item.welfare_3_text.setVisibility(View.VISIBLE);
			item.welfare_3_text.setText(data.get(i).get("welfare_2").toString());
		}else 
			item.welfare_3_text.setVisibility(View.GONE);
		
		item.money_text.setText(data.get(i).get("all_money").toString());
		// The time is read from the upper-case key "TIME", unlike the lower-case keys around it.
		item.time_text.setText(data.get(i).get("TIME").toString());
		item.record_name_text.setText(data.get(i).get("record_name").toString());
		return paramView;
	}

	private class Item{
		TextView post_name_text;
		TextView content_text;
		TextView welfare_1_text;
		TextView welfare_2_text;
		TextView welfare_3_text;
		TextView money_text;
		TextView time_text;
		TextView record_name_text;
	}
}

/*
 * Fills day-work job rows from a list of maps, joining several fields into each text view and
 * rebuilding a row of welfare tags on every bind. Views are found once per inflated row and kept
 * in a holder stored as the view tag. Every key read here must be present and non-null, because
 * each value goes through toString.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jczp.R;
import com.example.ui.Welfare_layout;

import java.util.List;
import java.util.Map;

public class Day_work_adapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;
	private Item item = null;
	private static String TAG = "ZT_recruitemnt";

	public Day_work_adapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null && convertView.getTag() != null) {
			item = (Item) convertView.getTag();
		} else {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.day_work_list_item, null);
			item.postNameText = (TextView) convertView
					.findViewById(R.id.post_name_text);
			item.postIntroText = (TextView) convertView
					.findViewById(R.id.post_intro_text);
			item.postMoneyText = (TextView) convertView
					.findViewById(R.id.post_money_text);
			item.postTimeText = (TextView) convertView
					.findViewById(R.id.post_time_text);
			item.postPublishTimeText = (TextView) convertView
					.findViewById(R.id.post_publish_time_text);
			item.welfareLayout = (Welfare_layout) convertView
					.findViewById(R.id.welfare_layout);
			convertView.setTag(item);
		}
		// The short name and the post name are joined with no separator, so "ABC" and "Cook" give
		// "ABCCook".
		item.postNameText.setText(data.get(position).get("short_name")
				.toString()+data.get(position).get("post_name").toString());
		item.postIntroText.setText(data.get(position).get("city").toString()+" | "+
				data.get(position).get("type").toString()+" | "+"日结工");
		item.postMoneyText.setText(data.get(position).get("day_work_money")
				.toString()
				+ "元/"
				+ data.get(position).get("day_work_money_unit").toString());
		item.postTimeText.setText(data.get(position).get("day_work_date_start")
				.toString()
				+ "至"
				+ data.get(position).get("day_work_date_end").toString());
		// Keeps only the first 10 characters, so a yyyy-MM-dd HH:mm:ss value shows as yyyy-MM-dd.
		// A value shorter than 10 characters makes substring throw.
		item.postPublishTimeText.setText(data.get(position).get("update_date").toString().substring(0, 10));
		// The recycled row still holds the tags of the position it showed before, so they are
		// cleared before the new ones are added.
		item.welfareLayout.removeAllViews();
		// Splits on the full-width semicolon "；". A value without it yields one tag holding the
		// whole text, and an empty string yields one empty tag.
		String str_welfare[] = data.get(position).get("day_work_welfare").toString().split("；");
		for(int y = 0;y<str_welfare.length;y++){
			// Each tag gets its own newly inflated view, with the rounded background and text
			// color set in code.
			View view = View.inflate(context, R.layout.company_welfare_item, null);
			TextView tv = (TextView) view.findViewById(R.id.welfare_label_text);
			tv.setText(str_welfare[y]);
			tv.setBackgroundResource(R.drawable.shape_corner);
			tv.setTextColor(Color.parseColor("#ff7942"));
			item.welfareLayout.addView(view);
		}
		return convertView;
	}

	private class Item {
		private TextView postNameText;
		private TextView postIntroText;
		private TextView postMoneyText;
		private TextView postTimeText;
		private TextView postPublishTimeText;
		private Welfare_layout welfareLayout;
	}
}

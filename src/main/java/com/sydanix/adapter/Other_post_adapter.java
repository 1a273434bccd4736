/*
 * Fills rows for other job posts from a list of maps, with one text view per field and a row of
 * welfare tags. Each view is filled from the map key of the same name, and each value must be
 * non-null because toString is called on it. The holder in the view tag spares repeated lookups
 * when a row is recycled.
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

public class Other_post_adapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;
	/**
	 * Set on each getView call to the holder of the row being bound.
	 */
	private Item item = null;
	private static String TAG = "ZT_recruitemnt";

	public Other_post_adapter(Context context, List<Map<String, Object>> data) {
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
					R.layout.other_post_list_item, null);
			item.post_name_text = (TextView) convertView
					.findViewById(R.id.post_name);
			item.address_text = (TextView) convertView
					.findViewById(R.id.address_text);
			item.post_category_text = (TextView) convertView
					.findViewById(R.id.post_category_text);
			item.post_sex_text = (TextView) convertView
					.findViewById(R.id.post_sex_text);
			item.welfare_layout = (Welfare_layout) convertView
					.findViewById(R.id.welfare_layout);
			item.money_text = (TextView) convertView
					.findViewById(R.id.money_text);
			convertView.setTag(item);
		}
		item.post_name_text.setText(data.get(position).get("post_name")
				.toString());
		item.address_text.setText(data.get(position).get("address_text")
				.toString());
		item.post_category_text.setText(data.get(position)
				.get("post_category_text").toString());
		item.post_sex_text.setText(data.get(position).get("post_sex_text")
				.toString());
		item.money_text.setText(data.get(position).get("money_text").toString());
		// Splits on the full-width semicolon "；", so text without one becomes a single tag.
		String[] str = data.get(position).get("welfare_label").toString()
				.split("；");
		// Clears the tags left over from the position this recycled row showed before; without
		// this they would pile up on each rebind.
		item.welfare_layout.removeAllViews();
		for (int i = 0; i < str.length; i++) {
			// Tags are inflated anew on every bind, so a post with five labels adds five views
			// each time its row is bound.
			View view = View.inflate(context, R.layout.company_welfare_item,
					null);
			TextView tv = (TextView) view
					.findViewById(R.id.welfare_label_text);
			tv.setBackgroundResource(R.drawable.shape_corner);
			tv.setTextColor(Color.parseColor("#ff7942"));
			tv.setText(str[i]);
			// The one-argument setTextSize uses scaled-pixel units, so this is 12sp.
			tv.setTextSize(12);
			item.welfare_layout.addView(view);
		}
		return convertView;
	}

	private class Item {
		TextView post_name_text;
		TextView address_text;
		TextView post_category_text;
		TextView post_sex_text;
		TextView money_text;
		Welfare_layout welfare_layout;
	}
}

/*
 * Shows a grid of labels from one map, where "label_content" holds the texts and "select_flag"
 * holds each label's state at the same index. The constructor fetches both arrays once and uses
 * them directly afterwards. Editing an element of those arrays and then calling
 * notifyDataSetChanged changes the grid, but putting new arrays into the map does not. getMap
 * returns that same map.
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

import java.util.Map;

public class Lable_adapter extends BaseAdapter {
	private Context context;
	private Map<String, Object> data;
	private Item item = null;
	private int grid_status[];
	private String grid_name[];

	public Lable_adapter(Context context, Map<String, Object> data) {
		this.data = data;
		this.context = context;
		// The flags array must be at least as long as the names array, because getCount uses the
		// names' length and getView indexes both arrays by the same position.
		grid_status = (int[]) data.get("select_flag");
		grid_name = (String[]) data.get("label_content");
	}

	@Override
	public int getCount() {

		return grid_name.length;
	}

	@Override
	public Object getItem(int position) {
		return grid_name[position];
	}

	public Map<String, Object> getMap() {
		return data;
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
					R.layout.label_grid_item, null);
			item.gridview_text = (TextView) convertView
					.findViewById(R.id.label_text);
			convertView.setTag(item);
		}
		// Only a flag of 1 counts as selected; every other value gets the normal style.
		if (grid_status[position] == 1) {
			label_text_select(item.gridview_text);
		} else {
			label_text_normal(item.gridview_text);
		}
		item.gridview_text.setText(grid_name[position]);
		return convertView;
	}

	private void label_text_normal(TextView label_text) {
		label_text.setBackgroundResource(R.drawable.label_normal_bg);
		label_text.setTextColor(Color.rgb(123, 123, 123));
	}

	private void label_text_select(TextView label_text) {
		label_text.setBackgroundResource(R.drawable.label_select_bg);
		label_text.setTextColor(Color.WHITE);
	}

	private class Item {
		TextView gridview_text;
	}
}

/*
 * Binds a list of map entries to grid cells that each show a Glide-loaded image and a name, with
 * one cell's text highlighted. getView reuses a cell's holder through the view tag, so
 * findViewById runs only when a cell is first inflated. The highlighted position is fixed at
 * construction; -1 or any other out-of-range value matches no cell, so every name then uses the
 * default color.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jczp.R;

import java.util.List;
import java.util.Map;

public class DahangGridView_adapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;
	/**
	 * Holder of the cell being bound; getView reassigns it on every call, so it only has meaning
	 * inside one call.
	 */
	private Item item = null;
	private static String TAG = "ZT_recruitemnt";
	private int select = -1;

	public DahangGridView_adapter(Context context,
			List<Map<String, Object>> data, int select) {
		this.context = context;
		this.data = data;
		this.select = select;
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
		// A recycled view with no tag is treated as if there were no view, and a fresh cell is
		// inflated.
		if (convertView != null && convertView.getTag() != null) {
			item = (Item) convertView.getTag();
		} else {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tab_1_gridview_item, null);
			item.gridview_image = (ImageView) convertView
					.findViewById(R.id.gridview_image);
			item.gridview_text = (TextView) convertView
					.findViewById(R.id.gridview_text);
			convertView.setTag(item);
		}
		// With no image URL the launcher icon is set as the background instead, and any picture a
		// recycled cell still shows or loads is cleared. Every entry needs a non-null "name", or
		// toString throws.
		if (data.get(position).get("img_xiaochengxu") != null) {
			// Glide loads the URL string and puts the launcher icon in the view if that load
			// fails.
			Glide.with(context)
					.load(data.get(position).get("img_xiaochengxu").toString())
					.error(R.drawable.ic_launcher).into(item.gridview_image);
		} else {
			Glide.clear(item.gridview_image);
			item.gridview_image.setBackgroundResource(R.drawable.ic_launcher);
		}
		item.gridview_text.setText(data.get(position).get("name").toString());
		// Both branches set a color, so a recycled cell that was highlighted loses the highlight
		// when it is reused for another position.
		if(position == select){
			item.gridview_text.setTextColor(Color.parseColor("#ff9785"));
		}else{
			item.gridview_text.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}

	private class Item {
		ImageView gridview_image;
		TextView gridview_text;
	}

}

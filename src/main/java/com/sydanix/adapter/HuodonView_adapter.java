/*
 * Fills grid cells from a list of maps, one cell per map in list order. getView inflates a cell
 * only when no recycled one is offered. It keeps the cell's image and text views in an Item tag,
 * so recycled cells skip the lookups, and then binds the map at that position.
 */
package com.sydanix.adapter;

import android.content.Context;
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

/**
 * Grid adapter for the me tab's activities: each cell shows the "image_path" picture and the
 * "activity_name" text.
 */
public class HuodonView_adapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;

	public HuodonView_adapter(Context context, List<Map<String, Object>> data) {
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
		Item item;
		if (convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(R.layout.huodong_grid_item, null);
			item.image = (ImageView) convertView.findViewById(R.id.huodong_image);
			item.name = (TextView) convertView.findViewById(R.id.huodong_name);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		Map<String, Object> map = data.get(position);
		Object image = map.get("image_path");
		// A missing image_path loads "", which Glide fails to load, so ic_launcher is shown.
		// dontAnimate drops the fade when a recycled cell is refilled.
		Glide.with(context).load(image == null ? "" : image.toString())
				.error(R.drawable.ic_launcher).dontAnimate().into(item.image);
		// A missing name leaves the cell blank rather than showing null.
		item.name.setText(map.get("activity_name") == null ? "" : map.get("activity_name").toString());
		return convertView;
	}

	private class Item {
		ImageView image;
		TextView name;
	}
}

/*
 * Fills the rows of a referral list from maps, showing an info line and a status text that depends
 * on two fields. The flag "has_tuijian_hongbao" is checked first, and "status_text" decides the
 * text only when that flag is not "1". The button and the second text view are looked up and kept
 * in the holder, but getView sets nothing on them.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.jczp.R;

import java.util.List;
import java.util.Map;

public class Recommend_adapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;
	private Item item = null;
	private static String TAG = "ZT_recruitemnt";

	public Recommend_adapter(Context context, List<Map<String, Object>> data) {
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
					R.layout.user_recommend_list_item, null);
			item.info_text = (TextView) convertView
					.findViewById(R.id.info_text);
			item.status_text = (TextView) convertView
					.findViewById(R.id.status_text);
			item.text_1 = (TextView) convertView.findViewById(R.id.text_1);
			item.right_button = (Button) convertView
					.findViewById(R.id.right_button);
			convertView.setTag(item);
		}
		item.info_text.setText(data.get(position).get("info_text").toString());
		// This flag wins over status_text: a row whose flag is "1" shows "可领红包>>" in red, whatever
		// its status.
		if (data.get(position).get("has_tuijian_hongbao").toString()
				.equals("1")) {
			item.status_text.setText("可领红包>>");
			item.status_text.setTextColor(Color.parseColor("#ff5d5e"));
		} else {
			// A status of "0" gives "好友未入职"; any other value, not only "1", gives "红包已领取".
			if (data.get(position).get("status_text").toString().equals("0")) {
				item.status_text.setText("好友未入职");
			} else {
				item.status_text.setText("红包已领取");
			}
			// The color is set in both branches, so a row recycled from a red one does not stay
			// red.
			item.status_text.setTextColor(Color.parseColor("#3d3d3d"));
		}

		return convertView;
	}

	private class Item {
		TextView info_text;
		Button right_button;
		TextView status_text;
		TextView text_1;
	}
}

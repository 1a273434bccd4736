/*
 * Binds job-post rows from a list of maps. Each row gets a name, an address-category-type line, a
 * salary, a Glide-loaded logo, badges shown or hidden by flag fields, and up to three welfare
 * tags. refresh swaps in a new list and calls notifyDataSetChanged, so the list reads the new size
 * and rebinds its rows. Each badge's visibility is set in both branches, because a recycled row
 * keeps whatever its last position set.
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
import com.example.ui.Welfare_layout;

import java.util.List;
import java.util.Map;

public class Post_list_adpter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;
	private Item item = null;
	private static String TAG = "ZT_recruitemnt";

	public Post_list_adpter(Context context, List<Map<String, Object>> data) {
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

	/**
	 * The new list replaces the old one outright; nothing is merged.
	 */
	public void refresh(List<Map<String, Object>> data) {
		this.data = data;
		notifyDataSetChanged();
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
					R.layout.zt_host_tab1_list_item_4, null);
			item.post_name_text = (TextView) convertView
					.findViewById(R.id.post_name);
			item.content_text = (TextView) convertView
					.findViewById(R.id.content_text);
			item.welfare_layout = (Welfare_layout) convertView
					.findViewById(R.id.welfare_layout);
			item.money_text = (TextView) convertView
					.findViewById(R.id.money_text);
			item.post_image = (ImageView) convertView
					.findViewById(R.id.post_image);
			item.post_bonus_text = (TextView) convertView
					.findViewById(R.id.post_bonus_text);
			item.post_bonus_image = (ImageView) convertView
					.findViewById(R.id.post_bonus_image);
			item.post_hongbao_image = (ImageView) convertView
					.findViewById(R.id.post_hongbao_image);
			item.post_hot_image = (ImageView) convertView
					.findViewById(R.id.post_hot_image);
			convertView.setTag(item);
		}
		item.post_name_text.setText(data.get(position).get("post_name")
				.toString());
		// Joins three fields with a bare "|", so address "A", category "B" and type "C" give
		// "A|B|C".
		item.content_text.setText(data.get(position).get("address").toString()
				+ "|" + data.get(position).get("job_category").toString() + "|"
				+ data.get(position).get("type").toString());
		String[] str = data.get(position).get("welfare_label").toString()
				.split("；");
		// Compares the raw map value with the String "0", so only a String "0" hides the badge.
		// Any other value, such as an Integer 0, shows it, and a null value throws.
		if (data.get(position).get("is_top").equals("0")) {
			item.post_hot_image.setVisibility(View.GONE);
		} else {
			item.post_hot_image.setVisibility(View.VISIBLE);
		}
		if (data.get(position).get("has_ruzhi_hongbao").equals("0")) {
			item.post_hongbao_image.setVisibility(View.GONE);
		} else {
			item.post_hongbao_image.setVisibility(View.VISIBLE);
		}
		// Unlike the two flags above, this value goes through toString first. Only "1" shows the
		// bonus, and the amount is read only in that case.
		if (!data.get(position).get("has_ruzhi_jiangli").toString().equals("1")) {
			item.post_bonus_image.setVisibility(View.GONE);
			item.post_bonus_text.setVisibility(View.GONE);
		} else {
			item.post_bonus_image.setVisibility(View.VISIBLE);
			item.post_bonus_text.setVisibility(View.VISIBLE);
			// An entry_bonus of 200 shows as "200元".
			item.post_bonus_text.setText(data.get(position)
					.get("entry_bonus").toString()
					+ "元");
		}
		// If the load fails, Glide puts the customer_logo drawable in the view instead.
		Glide.with(context)
				.load(data.get(position).get("customer_logo").toString())
				.error(R.drawable.customer_logo).into(item.post_image);
		item.welfare_layout.removeAllViews();
		// show at most the first three welfare labels
		for (int i = 0; i < str.length; i++) {
			View view = View.inflate(context, R.layout.company_welfare_item,
					null);
			TextView tv = (TextView) view
					.findViewById(R.id.welfare_label_text);
			tv.setText(str[i]);
			tv.setBackgroundResource(R.drawable.shape_corner);
			tv.setTextColor(Color.parseColor("#ff7942"));
			item.welfare_layout.addView(view);
			// The check comes after addView, so index 2 is still added before the loop stops.
			if (i == 2) {
				break;
			}
		}
		item.money_text.setText(data.get(position).get("all_money").toString());
		return convertView;
	}

	private class Item {
		TextView post_name_text;
		TextView content_text;
		TextView money_text;
		ImageView post_image;
		ImageView post_bonus_image;
		TextView post_bonus_text;
		ImageView post_hongbao_image;
		ImageView post_hot_image;
		Welfare_layout welfare_layout;
	}
}

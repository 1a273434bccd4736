/*
 * Fills a list of report reasons from maps, one row per map. A row is inflated only when none is
 * recycled, and its two views are looked up on every bind.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jczp.R;

import java.util.List;
import java.util.Map;

/**
 * Report reasons: each row shows its "content_text" and a check mark that is on when "status"
 * is 1.
 */
public class Square_report_adapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;

	public Square_report_adapter(Context context, List<Map<String, Object>> data) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.square_report_reason_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.report_reason_text);
		ImageView check = (ImageView) convertView.findViewById(R.id.report_reason_check);
		text.setText(data.get(position).get("content_text").toString());
		// Only an Integer equal to 1 checks the row; a String "1", a Long 1 or a missing status
		// all leave it unchecked. Both branches set the image, so a recycled row never keeps its
		// old mark.
		boolean checked = Integer.valueOf(1).equals(data.get(position).get("status"));
		check.setBackgroundResource(checked ? R.drawable.select_1 : R.drawable.select_2);
		return convertView;
	}
}

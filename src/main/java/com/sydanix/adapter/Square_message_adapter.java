/*
 * Binds each comment map to a row showing commenter name, comment text, time and a circular avatar
 * loaded by Glide, reusing rows through a holder stored in the view tag. When "reply_to_user_id"
 * is non-empty, the text is a fixed prefix, then the replied-to user's name, a colon and the
 * comment; otherwise it is the comment alone.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jczp.R;
import com.example.ui.CircleImageView;

import java.util.List;
import java.util.Map;

public class Square_message_adapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, Object>> data;
	private Context context;
	private static String TAG = "ZT_recruitemnt";
	private Item item = null;

	public Square_message_adapter(Context c, List<Map<String, Object>> data) {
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
		// Rows lacking a holder tag are inflated anew, so the casts below always find an Item.
		if (paramView == null || paramView.getTag() == null) {
			item = new Item();
			paramView = LayoutInflater.from(context).inflate(
					R.layout.square_message_list_item, null);
			item.user_image = (CircleImageView) paramView
					.findViewById(R.id.user_image);
			item.user_name_text = (TextView) paramView
					.findViewById(R.id.user_name_text);
			item.content_text = (TextView) paramView
					.findViewById(R.id.content_text);
			item.comment_time_text = (TextView) paramView
					.findViewById(R.id.comment_time_text);
			paramView.setTag(item);
		} else {
			item = (Item) paramView.getTag();
		}

		item.user_name_text.setText(data.get(i).get("comment_user").toString());
		// Every map must carry a non-null "reply_to_user_id"; an empty string marks a top-level
		// comment. Otherwise reply_to_user "B" and content "ok" give the prefix followed by
		// "B:ok".
		if (!data.get(i).get("reply_to_user_id").toString().equals("")) {
			item.content_text.setText("\u9365\u70b2\ue632"
					+ data.get(i).get("reply_to_user").toString() + ":"
					+ data.get(i).get("comment_content").toString());
		} else {
			item.content_text.setText(data.get(i).get("comment_content")
					.toString());
		}
		item.comment_time_text.setText(data.get(i).get("time").toString());

		// Glide shows user_head when the image path fails to load, so a broken path still leaves
		// an avatar in the row.
		Glide.with(context).load(data.get(i).get("comment_user_image").toString())
				.error(R.drawable.user_head).into(item.user_image);

		return paramView;
	}

	private class Item {
		CircleImageView user_image;
		TextView user_name_text;
		TextView content_text;
		TextView comment_time_text;
	}
}

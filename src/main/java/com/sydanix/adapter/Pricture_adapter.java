/*
 * Shows a grid of picked images whose last entry is an add tile, and reports delete taps to a
 * Handler. Each cell's height is set to the width passed in. The adapter never changes the list
 * itself: a delete tap only sends a message carrying the position, and the handler's owner must
 * update the list and refresh the grid.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.jczp.R;

import java.util.List;
import java.util.Map;

public class Pricture_adapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;
	private Item item = null;
	private LayoutInflater inflater = null;
	private int width = 0;
	private Handler handler = null;
	private int max = 0;
	private static String TAG = "ZT_recruitemnt";

	public Pricture_adapter(Context context, List<Map<String, Object>> data,
			LayoutInflater inflater, int width, int max, Handler handler) {
		this.context = context;
		this.data = data;
		this.inflater = inflater;
		this.width = width;
		this.max=max;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// Caps the count at max, so a list of 7 with a max of 6 shows 6 cells, and a max of 0
		// shows an empty grid.
		if(data.size()<max){
			return data.size();
		}else{
			return max;
		}
		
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null && convertView.getTag() != null) {
			item = (Item) convertView.getTag();
		} else {
			item = new Item();
			// Uses the inflater passed to the constructor, not one obtained from the context.
			convertView = inflater.inflate(R.layout.add_gridview_item, null);
			item.image = (ImageView) convertView.findViewById(R.id.image);
			item.delete_image = (ImageView) convertView
					.findViewById(R.id.delete_image);
			item.image_layout = (RelativeLayout) convertView
					.findViewById(R.id.image_layout);
			// The height is applied only when a cell is first inflated; recycled cells keep the
			// height they already have.
			ViewGroup.LayoutParams para;
			para = item.image_layout.getLayoutParams();
			para.height = width;
			item.image_layout.setLayoutParams(para);
			convertView.setTag(item);
		}
		// the last entry is the "add" placeholder, which cannot be deleted
		if (position == data.size() - 1) {
			item.image.setImageBitmap((Bitmap) data.get(position).get(
					"add_image"));
			item.delete_image.setVisibility(View.GONE);
		} else {
			item.image
					.setImageBitmap((Bitmap) data.get(position).get("image"));
			item.delete_image.setVisibility(View.VISIBLE);
		}
		// A new listener is set on every bind, so it reports the current position and not the one
		// the recycled view showed before.
		item.delete_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// A what of 1 marks a delete request, and obj carries the position boxed as an
				// Integer.
				msg.what = 1;
				msg.obj = position;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	private class Item {
		RelativeLayout image_layout;
		ImageView image;
		ImageView delete_image;
	}
}

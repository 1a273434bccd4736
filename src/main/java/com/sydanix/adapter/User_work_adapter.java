/*
 * Binds each map to a grid tile with an optional bitmap, an optional number, a name and a
 * notification marker. Tiles are inflated with the LayoutInflater passed to the constructor and
 * reused through a holder in the view tag, so each branch below sets visibility in both
 * directions.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jczp.R;

import java.util.List;
import java.util.Map;

public class User_work_adapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<Map<String, Object>> data;
	private Context context;
	private static String TAG = "ZT_recruitemnt";
	private Item item = null;
	public User_work_adapter(Context c,LayoutInflater i,List<Map<String, Object>> data) {
		this.context = c;
		this.inflater = i;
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
		if (paramView == null || paramView.getTag() == null) {
			item = new Item();
			paramView = inflater.inflate(R.layout.tab_4_user_work_gridview_item, null);
			item.work_image = (ImageView) paramView.findViewById(R.id.gridview_image);
			item.work_number_text = (TextView) paramView.findViewById(R.id.gridview_number_text);
			item.work_text = (TextView) paramView.findViewById(R.id.gridview_text);
			item.notify_image = (ImageView) paramView.findViewById(R.id.gridview_notify_image);
			paramView.setTag(item);
		}else {
			item = (Item) paramView.getTag();
		}
		
		// A missing image or an empty number uses INVISIBLE, which keeps the tile's layout space;
		// the notify marker below uses GONE instead.
		if (data.get(i).get("image")!= null) {
			item.work_image.setVisibility(View.VISIBLE);
			// The "image" value must be a Bitmap; it is set directly, with no loading step.
			item.work_image.setImageBitmap((Bitmap) data.get(i).get("image"));
		}else
			item.work_image.setVisibility(View.INVISIBLE);
		
		// "number" must be present; an empty string hides the counter and any other text is shown
		// as is.
		if (!data.get(i).get("number").toString().equals("")) {
			item.work_number_text.setVisibility(View.VISIBLE);
			item.work_number_text.setText(data.get(i).get("number").toString());
		}else 
			item.work_number_text.setVisibility(View.INVISIBLE);
		
		// "notify" must be an Integer: 1 shows the marker and any other value hides it. A missing
		// key fails on unboxing.
		if ((int)data.get(i).get("notify") == 1) {
			item.notify_image.setVisibility(View.VISIBLE);
		}else {
			item.notify_image.setVisibility(View.GONE);
		}
		
		item.work_text.setText(data.get(i).get("name").toString());
		return paramView;
	}
	
	
	private class Item{
		ImageView work_image;
		TextView work_number_text;
		TextView work_text;
		ImageView notify_image;
	}
}

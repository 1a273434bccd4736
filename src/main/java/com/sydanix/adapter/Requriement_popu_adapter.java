/*
 * Shows label categories as a list whose rows each hold a grid of selectable labels, and keeps
 * each category's choice in its own int array under "select_flag". The outer getView reads a row's
 * map, builds a Label_gridview_adapter over that row's "label_content" strings and that same
 * "select_flag" array, and wires clicks on the grid. A click rewrites the array in place and calls
 * refresh, so the grid redraws from the shared array. Callers read the result back through
 * getData, which returns the live list.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jczp.R;
import com.example.ui.Tab_4_GridView;

import java.util.List;
import java.util.Map;

public class Requriement_popu_adapter extends BaseAdapter{
		private List<Map<String, Object>> data;
		private Context context;
		private static String TAG = "ZT_recruitemnt";
		/**
		 * Holder of the row being bound; it is reassigned on every getView call and only read
		 * within that call.
		 */
		private Item item = null;
		private final static int LABEL_CANCEL = 3;
		private final static int LABEL_SELECT = 4;
		
		public Requriement_popu_adapter(Context c,List<Map<String, Object>> data) {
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
		
		public List<Map<String, Object>> getData(){
			return data;
		}

		@Override
		public long getItemId(int paramInt) {
			return paramInt;
		}
		
		@Override
		public View getView(final int position, View paramView,
				ViewGroup paramViewGroup) {
			// A recycled view without a holder tag is replaced by a fresh inflation, so every view
			// reaching the binding code carries an Item.
			if (paramView == null || paramView.getTag() == null) {
				item = new Item();
				paramView = LayoutInflater.from(context).inflate(R.layout.req_label_list_item, null);
				item.label_category_text = (TextView) paramView.findViewById(R.id.label_name_text);
				item.label_gridview = (Tab_4_GridView) paramView.findViewById(R.id.label_content_gridview);
				paramView.setTag(item);
			}else {
				item = (Item) paramView.getTag();
			}
			
			item.label_category_text.setText(data.get(position).get("label_category").toString());
			
			// The grid adapter gets the very array stored in the map, so the in-place changes made
			// by the click listener show up after refresh.
			final Label_gridview_adapter grid_adapter = new Label_gridview_adapter((String[])data.get(position).get("label_content"),
					(int[]) data.get(position).get("select_flag"),position);
			item.label_gridview.setAdapter(grid_adapter);
			
			item.label_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position_1, long paramLong) {
					
					// Index 0 is an exclusive choice: picking it sets it alone and clears the
					// rest, e.g. {0,1,1,0} becomes {1,0,0,0}.
					if (position_1 == 0) {
						int [] a = (int[]) data.get(position).get("select_flag");
						a[0] = 1;
						for (int i = 1; i < a.length; i++) {
							a[i] = 0;
						}
						data.get(position).put("select_flag", a);
					}else if ((int) data.get(position).get("multi_select_flag") == 0) {
						int [] a = (int[]) data.get(position).get("select_flag");
						for (int i = 0; i < a.length; i++) {
							if (position_1 == i) {
								a[i] = 1;
							}else{
								a[i] = 0;
							}
						}
						data.get(position).put("select_flag", a);
					}else if ((int) data.get(position).get("multi_select_flag") == 1) {
						int [] a = (int[]) data.get(position).get("select_flag");
						if (a[position_1] == 0) {
							a[position_1] = 1;
						}else{
							a[position_1] = 0;
						}
						a[0] = 0;
						boolean flag = false;
						int the_number_of_1 = 0;
						for (int i = 0; i < a.length; i++) {
							if (a[i] != 0) {
								the_number_of_1++;
								flag = true;
							}
						}
						if (flag == false || the_number_of_1 == a.length - 1) {
							a[0] = 1;
							for (int i = 1; i < a.length; i++) {
								a[i] = 0;
							}
						}
						data.get(position).put("select_flag", a);
					}
					// Redraws only this row's grid; the outer list is not notified.
					grid_adapter.refresh();
				}
				   
			});
			
			return paramView;
		}
		
			
		private class Label_gridview_adapter extends BaseAdapter{
				private String[] grid_data;
				/**
				 * Same array instance as the row's "select_flag", so it reflects the latest clicks
				 * without being passed again.
				 */
				private int[] grid_status;
				private Item item_1 = null;
				private int select_index = -1;
				private int list_index = -1;
				public Label_gridview_adapter(String[] data,int[] status,int index) {
					grid_data = data;
					grid_status = status;
					list_index = index;
				}
				
				@Override
				public int getCount() {
					return grid_data.length;
				}

				public void refresh(){
					notifyDataSetChanged();
				}
				
				@Override
				public Object getItem(int paramInt) {
					return grid_data[paramInt];
				}

				@Override
				public long getItemId(int paramInt) {
					return paramInt;
				}

				@Override
				public View getView(final int position, View paramView,
						ViewGroup paramViewGroup) {
					if (paramView == null || paramView.getTag() == null) {
						item_1 = new Item();
						paramView = LayoutInflater.from(context).inflate(R.layout.label_grid_item, null);
						item_1.gridview_text = (TextView) paramView.findViewById(R.id.label_text);
						paramView.setTag(item_1);
					}else {
						item_1 = (Item) paramView.getTag();
					}
					
					// A 1 draws the label as selected and any other value as normal; both branches
					// restyle because grid cells are recycled.
					if (grid_status[position] == 1) {
						label_text_select(item_1.gridview_text);
					}else {
						label_text_normal(item_1.gridview_text);
					}
					
					item_1.gridview_text.setText(grid_data[position]);
					return paramView;
				}
				
				
		/**
		 * This holder shadows the outer Item inside the grid adapter, so the casts in this
		 * adapter's getView refer to this one-field class.
		 */
		private class Item{
			TextView gridview_text;
		}
		
		private void label_text_normal(TextView v){
			v.setBackgroundResource(R.drawable.label_normal_bg);
			v.setTextColor(Color.rgb(123, 123, 123));
		  }
		    
		private void label_text_select(TextView v){
			v.setBackgroundResource(R.drawable.label_select_bg);
			v.setTextColor(Color.WHITE);
		  }
			
		}
		
	    private class Item{
	    	TextView label_category_text;
	    	Tab_4_GridView label_gridview;
	    }
}

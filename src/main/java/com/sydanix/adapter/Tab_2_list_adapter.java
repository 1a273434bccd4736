/*
 * Binds each post map in a square feed to a row with avatar, name, time, text, comment and like
 * counters, a nested comment list and an image grid. User actions are not handled here: each click
 * builds a Message with a what code and a payload and sends it to the Handler given at
 * construction. The nested list gets a Tab_2_comment_adapter over the post's "comment_content"
 * list with the same Handler and the post's position, so comment spans report through the same
 * channel.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jczp.R;
import com.example.ui.CircleImageView;
import com.example.ui.ListViewForScrollView;
import com.example.ui.MyGridView;

import java.util.List;
import java.util.Map;

public class Tab_2_list_adapter extends BaseAdapter{

	private List<Map<String, Object>> data;
	private Context context;
	private static String TAG = "ZT_recruitemnt";
	private Item item = null;
	private Tab_2_comment_adapter comment_list_adapter;
	/**
	 * Receives every click Message from rows and, through the nested adapters, from comment spans.
	 */
	private Handler handler;

	/**
	 * What codes sent to the handler: 8 carries a user id string, 7 the row position as an
	 * Integer, 9 and 16 a content id string, and 17 an "index;position" string.
	 */
	private final static int START_USER_ACTIVITY_INFO = 8;
	private final static int COMMENT_EDIT_METHED = 7;
	private static final int DIANZAN_ADD_METHED = 9;
	private static final int DIANZAN_DELETE_METHED = 16;
	private static final int SQUARE_PICTURE_DISPLAY = 17;
	
	public Tab_2_list_adapter(Context c,Handler h,List<Map<String, Object>> data) {
		this.context = c;
		this.data = data;
		this.handler = h;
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
	public View getView(final int position, View paramView, ViewGroup paramViewGroup) {
		// If the row's map is null, nothing is inflated or bound and paramView is returned as
		// passed in.
		if (getItem(position) != null) {
		if (paramView == null || paramView.getTag() == null) {
			item = new Item();
			paramView = LayoutInflater.from(context).inflate(
					R.layout.zt_host_tab2_list_item, null);
			item.head_image = (CircleImageView) paramView.findViewById(R.id.head_image);
			item.name_text = (TextView) paramView.findViewById(R.id.name_text);
			item.time_text = (TextView) paramView.findViewById(R.id.time_text);
			item.content_text = (TextView) paramView.findViewById(R.id.content_text);
			
			item.comment_number_text = (TextView) paramView.findViewById(R.id.comment_number_text);
			item.comment_image = (ImageView) paramView.findViewById(R.id.comment_image);
			
			item.dianzan_number_text = (TextView) paramView.findViewById(R.id.dianzan_number_text);
			item.dianzan_image = (ImageView) paramView.findViewById(R.id.dianzan_image);
			
			item.share_number_text = (TextView) paramView.findViewById(R.id.share_text);
			item.share_image = (ImageView) paramView.findViewById(R.id.share_image);
			
			item.comment_list = (ListViewForScrollView) paramView.findViewById(R.id.comment_list);
			item.image_grid = (MyGridView) paramView.findViewById(R.id.tab_2_gridview);
			
			item.comment_layout = (RelativeLayout) paramView.findViewById(R.id.comment_layout);
			item.dianzan_layout = (RelativeLayout) paramView.findViewById(R.id.dianzan_layout);
			
			// The image grid is configured once per inflated row: at most nine children, with
			// ic_launcher as the background for more images.
			item.image_grid.setMaxChildCount(9);
			item.image_grid.setMoreImgBg(R.drawable.ic_launcher);
			paramView.setTag(item);
		}else {
			item = (Item) paramView.getTag();
		}
		
		if (paramView != null) {
			// 暂无分享
			item.share_number_text.setVisibility(View.GONE);
			item.share_image.setVisibility(View.GONE);
			item.name_text.setText(data.get(position).get("name").toString());
			item.time_text.setText(data.get(position).get("time").toString());
			item.content_text.setText(data.get(position).get("content").toString());
			// A count of "0" is replaced by the "评论" label and any other value is shown as is; the
			// like counter does the same with "赞" and reads the key "dianzhan_number".
			if(!data.get(position).get("comment_number").toString().equals("0"))
				item.comment_number_text.setText(data.get(position).get("comment_number").toString());
			else
				item.comment_number_text.setText("评论");
			if(!data.get(position).get("dianzhan_number").toString().equals("0"))
				item.dianzan_number_text.setText(data.get(position).get("dianzhan_number").toString());
			else
				item.dianzan_number_text.setText("赞");
				
			Glide.with(context).load(data.get(position).get("head_image_path").toString())
					.error(R.drawable.user_head).into(item.head_image);
			
			// Listeners are set on every bind, replacing the recycled view's old ones, so each
			// captures the current position.
			item.head_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Message msg = new Message();
					msg.what = START_USER_ACTIVITY_INFO;
					msg.obj = data.get(position).get("content_user_id").toString();
					handler.sendMessage(msg);
				}
				
			});
			
			item.comment_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Message msg = new Message();
					msg.what = COMMENT_EDIT_METHED;
					msg.obj = position;
					handler.sendMessage(msg);
					
				}
			});
	
			//获取该动态是否点赞
			if (data.get(position).get("is_upvote").toString().equals("1"))
				item.dianzan_image.setImageResource(R.drawable.dianzan_2);
			else
				item.dianzan_image.setImageResource(R.drawable.dianzan);
			//监听点赞按钮(执行点赞，取消点赞)
			item.dianzan_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Message msg = new Message();
					// The flag is read from the map at click time: "0" sends add (9) and any other
					// value, e.g. "1", sends delete (16). The next click only flips after the
					// owner updates is_upvote in the map.
					if(data.get(position).get("is_upvote").toString().equals("0")){
						msg.what = DIANZAN_ADD_METHED;
					}else{
						msg.what = DIANZAN_DELETE_METHED;
					}
					msg.obj = data.get(position).get("content_id").toString();
					handler.sendMessage(msg);
				}
			});
					
			//回复列表
			if (!data.get(position).get("comment_content").equals("")) {
				comment_list_adapter = new Tab_2_comment_adapter(context,
						(List<Map<String, Object>>) data.get(position).get(
								"comment_content"),position,handler);
				item.comment_list.setAdapter(comment_list_adapter);
			} else {
				item.comment_list.setAdapter(null);
			}
			
			// "image_path" is either "" or a String[]; an array's toString is never "", so the
			// cast below runs only for arrays.
			if (!data.get(position).get("image_path").toString().equals(""))
				{
				String[] image_path = (String[]) data.get(position).get("image_path");
				// A single image is shown alone at 600 by 600; two or more go through setImgs with
				// the value 3.
				if (image_path.length == 1) {
					item.image_grid.setSingleImg(image_path[0], 600, 600);
				}else {
					item.image_grid.setImgs(image_path, 3);
				}
				
				item.image_grid.setClickCallback(new MyGridView.ClickCallback() {

					@Override
					public void callback(int index, String[] paths) {
						Message msg = new Message();
						msg.what = SQUARE_PICTURE_DISPLAY;
						// Image index and row position are joined with ";", e.g. image 2 of post 5
						// gives "2;5".
						msg.obj = index + ";" + position;
						handler.sendMessage(msg);
					}
					
				});
			}else 
				item.image_grid.setVisibility(View.GONE);
		}
		}
		return paramView;
	}
	
	private class Item{
		CircleImageView head_image;
		
		TextView name_text;
		TextView time_text;
		TextView content_text;
		
		ImageView comment_image;
		TextView comment_number_text;
		
		ImageView dianzan_image;
		TextView dianzan_number_text;

		ImageView share_image;
		TextView share_number_text;
		
		ListViewForScrollView comment_list;
		
		MyGridView image_grid;
		
		RelativeLayout comment_layout;
		RelativeLayout dianzan_layout;
	}
}

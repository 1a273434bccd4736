/*
 * Renders each comment under a square post as one TextView built from TextSpanUtil spans: the
 * commenter's name, an optional "回复" plus the replied-to user's name, then ":" and the comment
 * text. Each span is built with the shared Handler and ids from the comment map. square_index is
 * the position of the parent post in the outer list and is handed only to the content span.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.function.TextSpanUtil;
import com.example.jczp.R;

import java.util.List;
import java.util.Map;

public class Tab_2_comment_adapter extends BaseAdapter{

	private List<Map<String, Object>> data;
	private Context context;
	private static String TAG = "ZT_recruitemnt";
	private Item item = null;
	private Handler handler;
	/**
	 * Parent post position given to content spans; name spans get -2 instead.
	 */
	private int square_index;
	public Tab_2_comment_adapter(Context c,List<Map<String, Object>> data,int index,Handler h) {
		this.context = c;
		this.data = data;
		square_index = index;
		handler = h;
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
			paramView = LayoutInflater.from(context).inflate(R.layout.zt_host_tab2_comment_list_item, null);
			item.text_content = (TextView) paramView.findViewById(R.id.content_text);
			paramView.setTag(item);
		}else {
			item = (Item) paramView.getTag();
		}
		
		if (paramView != null) {
			String comment_user = data.get(i).get("comment_user").toString();
			String reply_user = data.get(i).get("reply_user").toString();
			// The colon is part of the content string, so it lies inside the content span's range.
			String comment_content = ":"+data.get(i).get("comment_content").toString();
			content_init(item.text_content,comment_user,reply_user,comment_content,square_index,i);
		}
		return paramView;
	}
	
	/**
	 * Order matters: setText replaces the text with the name span, then the appends add the reply
	 * part and the content behind it. Calling setText after an append would drop the earlier
	 * parts.
	 */
	private void content_init(TextView text,String comment_user,String reply_user,String comment_content,int square_index,int i){
		SpannableString sp = new SpannableString(comment_user);
		// Name spans use type 0, index -2 and no content id; the content span below uses type 1
		// with the post index and the comment's content id.
		TextSpanUtil sp_1 = new TextSpanUtil(comment_user,context,0,handler,-2,data.get(i).get("comment_user_id").toString(),null);
		sp.setSpan(sp_1, 0, comment_user.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		SpannableString sp2 = new SpannableString(comment_content);
		final TextSpanUtil sp2_2 = new TextSpanUtil(comment_content,context,1,handler,square_index,
				data.get(i).get("comment_user_id").toString(),data.get(i).get("comment_content_id").toString());
		sp2.setSpan(sp2_2, 0, comment_content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		text.setText(sp);
		// An empty reply_user marks a direct comment, giving e.g. "A:hi"; otherwise the text reads
		// "A回复B:hi".
		if (!reply_user.equals("")) {
			SpannableString sp_1_1 = new SpannableString(reply_user);
			final TextSpanUtil sp2_1 = new TextSpanUtil(reply_user,context,0,handler,-2,
					data.get(i).get("reply_user_id").toString(),null);
			sp_1_1.setSpan(sp2_1, 0, reply_user.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			text.append("回复");
			text.append(sp_1_1);
		}
		text.append(sp2);
		// LinkMovementMethod routes taps inside the text to the clickable spans it holds.
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	private class Item{
		TextView text_content;
	}
}

/*
 * Binds a list of comment records, each a map from string keys to values, into the rows of a list
 * view. getView inflates the row layout only when no reusable view is available and caches its
 * five child views in an Item holder stored as the view's tag. It then fills those views from the
 * row's map on every call.
 */
package com.example.jczp.post.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jczp.R;
import com.example.ui.CircleImageView;

import java.util.List;
import java.util.Map;

public class Post_comment_adapter extends BaseAdapter{

    private Context context;
    private List<Map<String,Object>> data;
    /**
     * Reassigned on each getView call and only meaningful during that call.
     */
    private Item item = null;

    private static String TAG = "ZT_recruitemnt";

    public Post_comment_adapter(Context context,List<Map<String,Object>> data){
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
        // A view without a tag gets no holder to reuse, so it is inflated again rather than cast,
        // which avoids a null holder.
        if (convertView == null || convertView.getTag() == null) {
            item = new Item();
            convertView = LayoutInflater.from(context).inflate(R.layout.post_comment_item, null);
            item.headImage = (CircleImageView)convertView.findViewById(R.id.head_image);
            item.nicknameText = (TextView) convertView.findViewById(R.id.nickname_text);
            item.timeText = (TextView)convertView.findViewById(R.id.time_text);
            item.commentText = (TextView)convertView.findViewById(R.id.comment_text);
            item.ratingBar = (RatingBar)convertView.findViewById(R.id.ratingBar);
            convertView.setTag(item);

        }else {
            item = (Item)convertView.getTag();
        }
        // Each of the five keys must be present with a non-null value, since toString is called
        // directly on the result of get.
        item.commentText.setText(data.get(position).get("content").toString());
        // The score is parsed through its string form, so 4 gives a rating of 4.0 and "3.5" gives
        // 3.5. A non-numeric value throws NumberFormatException.
        item.ratingBar.setRating(Float.parseFloat(data.get(position).get("score").toString()));
        item.timeText.setText(data.get(position).get("time").toString());
        item.nicknameText.setText(data.get(position).get("nickname").toString());
        // If the image at head_image_path fails to load, the default user head drawable is shown
        // instead.
        Glide.with(context).load(data.get(position).get("head_image_path").toString()).error(R.drawable.user_head).into(item.headImage);
        return convertView;
    }


    private class Item{
        private CircleImageView headImage;
        private TextView nicknameText;
        private TextView timeText;
        private TextView commentText;
        private RatingBar ratingBar;
    }
}

/*
 * Turns a list of ranking maps into rows that show rank position, avatar, nickname and score.
 * getView follows the holder pattern: a tagged recycled row is reused, or else the item layout is
 * inflated and its four views are cached in a new holder. Every view is then refilled from the map
 * at that position.
 */
package com.example.jczp.score.adapter;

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

public class RankAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> data;

    /**
     * The last holder that getView used; each call replaces it, so it stays tied to no row.
     */
    private RankAdapter.Item item = null;

    private class Item {
        private TextView rankText;
        private CircleImageView headImage;
        private TextView nameText;
        private TextView scoreText;
    }

    public RankAdapter(Context mcontext, List<Map<String, Object>> list) {
        context = mcontext;
        data = list;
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
        if (convertView != null && convertView.getTag() != null)
            item = (Item) convertView.getTag();
        else {
            item = new Item();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rank, null);

            item.rankText = (TextView) convertView.findViewById(R.id.rank_text);
            item.headImage = (CircleImageView) convertView.findViewById(R.id.head_image);
            item.nameText = (TextView) convertView.findViewById(R.id.name_text);
            item.scoreText = (TextView) convertView.findViewById(R.id.score_text);
            convertView.setTag(item);
        }
        // The avatar is loaded on every bind, so a reused row gets this user's image. A failed
        // load shows the default head drawable.
        Glide.with(context)
                .load(data.get(position).get("head_image_path").toString())
                .error(R.drawable.user_head)
                .into(item.headImage);
        item.nameText.setText(data.get(position).get("nickname").toString());
        // The map must hold non-null head_image_path, nickname, position and score values, because
        // each one is converted with toString.
        item.rankText.setText(data.get(position).get("position").toString());
        item.scoreText.setText(data.get(position).get("score").toString());
        return convertView;
    }
}

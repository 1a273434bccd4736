/*
 * Turns a shared list of record maps into rows of the score detail layout, one row per map.
 * getView reuses a recycled row through its tagged holder, or inflates a new row and tags it. It
 * then fills the three text views from the map at that position.
 */
package com.example.jczp.score.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jczp.R;

import java.util.List;
import java.util.Map;

public class DetailAdapter extends BaseAdapter{
    private Context context;
    /**
     * Held by reference, so the owner's changes to this list appear after notifyDataSetChanged.
     */
    private List<Map<String, Object>> data;

    /**
     * A scratch holder reference that each getView call overwrites; it never belongs to one row.
     */
    private Item item = null;

    private class Item {
        private TextView scoreTypeText;
        private TextView scoreTimeText;
        private TextView scoreContentText;
    }

    public DetailAdapter(Context mcontext, List<Map<String, Object>> list) {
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
        // Only a tagged view counts as reusable, so each row's views are looked up once, when the
        // row is inflated.
        if (convertView != null && convertView.getTag() != null)
            item = (Item) convertView.getTag();
        else {
            item = new Item();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_score_detail, null);

            item.scoreTypeText = (TextView) convertView.findViewById(R.id.score_type_text);
            item.scoreTimeText = (TextView) convertView.findViewById(R.id.score_time_text);
            item.scoreContentText = (TextView) convertView.findViewById(R.id.score_content_text);
            convertView.setTag(item);
        }
        // Each map must hold non-null name, time and score values, because toString is called on
        // each one.
        item.scoreTypeText.setText(data.get(position).get("name").toString());
        item.scoreTimeText.setText(data.get(position).get("time").toString());
        item.scoreContentText.setText(data.get(position).get("score").toString());
        return convertView;
    }
}

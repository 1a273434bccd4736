/*
 * List adapter that draws an approval timeline, one row per step, from maps holding name,
 * start_time, end_time and msg strings. getView reuses rows through the Item holder kept in the
 * view tag and fills in the name and start time. It then chooses text colour and status icon from
 * the step's state and hides the connector line on the last row.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jczp.R;

import java.util.List;
import java.util.Map;

public class Approve_info_adapter extends BaseAdapter {

    private Context context = null;
    private List<Map<String,Object>> data;
    private static String TAG = "ZT_recruitemnt";//LOG日志标签
    /**
     * Holder for the row being bound; it is reassigned on every getView call, so it means
     * something only during one call.
     */
    private Approve_info_adapter.Item item = null;

    public Approve_info_adapter(Context context , List<Map<String,Object>> data){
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
        // The holder is reused only when the recycled view carries one; otherwise the row is
        // inflated and its four views are cached in a new Item.
        if (convertView != null && convertView.getTag() != null) {
            item = (Approve_info_adapter.Item) convertView.getTag();
        } else {
            item = new Approve_info_adapter.Item();
            convertView = LayoutInflater.from(context).inflate(R.layout.user_approve_info_item,null);
            item.approve_image = (ImageView) convertView.findViewById(R.id.approve_image);
            item.approve_line = (ImageView) convertView.findViewById(R.id.approve_line);
            item.approve_name_text = (TextView) convertView.findViewById(R.id.approve_name_text);
            item.approve_time_text = (TextView) convertView.findViewById(R.id.approve_time_text);
            convertView.setTag(item);
        }

        // Every map must hold name and start_time; calling toString() on a missing value throws.
        item.approve_name_text.setText(data.get(position).get("name").toString());
        item.approve_time_text.setText(data.get(position).get("start_time").toString());

        // The "开始" row is drawn blue with the result_2 icon, whatever its times say.
        if (data.get(position).get("name").equals("开始")){
            item.approve_name_text.setTextColor(Color.parseColor("#628ae3"));
            item.approve_time_text.setTextColor(Color.parseColor("#628ae3"));
            item.approve_image.setImageResource(R.drawable.approve_result_2);
            item.approve_line.setVisibility(View.VISIBLE);
        }else {
            // For other rows, a set end_time with msg other than "no" gives blue text, result_2
            // and the line_2 connector image.
            if (!(data.get(position).get("end_time").equals("")) && !(data.get(position).get("msg").equals("no"))){
                item.approve_name_text.setTextColor(Color.parseColor("#628ae3"));
                item.approve_time_text.setTextColor(Color.parseColor("#628ae3"));
                item.approve_image.setImageResource(R.drawable.approve_result_2);
                item.approve_line.setImageResource(R.drawable.line_2);
            }else if ((data.get(position).get("end_time").equals("")) && !(data.get(position).get("start_time").equals(""))){
                item.approve_name_text.setTextColor(Color.parseColor("#ffb54b"));
                item.approve_time_text.setTextColor(Color.parseColor("#ffb54b"));
                item.approve_image.setImageResource(R.drawable.approve_result_4);
            }else if (!(data.get(position).get("end_time").equals("")) && (data.get(position).get("msg").equals("no"))){
                item.approve_name_text.setTextColor(Color.parseColor("#e63b3b"));
                item.approve_time_text.setTextColor(Color.parseColor("#e63b3b"));
                item.approve_image.setImageResource(R.drawable.approve_result_3);
            }
        }

        // The connector shows under every row but the last: with 4 steps, positions 0 to 2 show it
        // and position 3 hides it. This also replaces the VISIBLE set for the start row.
        if (position == data.size() - 1){
            item.approve_line.setVisibility(View.GONE);
        }else {
            item.approve_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    private class Item {
        ImageView approve_image,approve_line;
        TextView approve_name_text,approve_time_text;
    }
}

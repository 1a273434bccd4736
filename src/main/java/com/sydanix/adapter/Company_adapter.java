/*
 * List adapter for company cards built from maps that hold the image, name, address, category,
 * head count, a featured post name, a post count and, optionally, a distance. getView reuses rows
 * through the Item holder kept in the view tag and partly masks the address. It turns the post
 * name into a clickable TextSpanUtil span and shows or hides the distance according to the
 * distance_flag set at construction.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.function.TextSpanUtil;
import com.example.jczp.R;

import java.util.List;
import java.util.Map;

public class Company_adapter extends BaseAdapter {

    private Context context = null;
    private List<Map<String,Object>> data = null;
    /**
     * 0 hides the distance views; any other value shows them and then needs an int "distance" in
     * metres in every map.
     */
    private int distance_flag = 0;
    private Item item = null;
    private static String TAG = "ZT_recruitemnt";//LOG日志标签

    public Company_adapter(Context context , List<Map<String,Object>> data,int distance_flag){
        this.context = context;
        this.data = data;
        this.distance_flag = distance_flag;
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
        if (convertView != null && convertView.getTag() != null) {
            item = (Item) convertView.getTag();
        } else {
            item = new Item();
            convertView = LayoutInflater.from(context).inflate(R.layout.good_company_list_item,null);
            item.company_image = (ImageView) convertView.findViewById(R.id.company_image);
            item.company_name_text = (TextView) convertView.findViewById(R.id.company_name_text);
            item.company_address_text = (TextView) convertView.findViewById(R.id.company_address_text);
            item.company_category_text = (TextView) convertView.findViewById(R.id.company_category_text);
            item.company_people_number_text = (TextView) convertView.findViewById(R.id.company_people_number_text);
            item.comany_post_text = (TextView) convertView.findViewById(R.id.comany_post_text);
            item.company_distance_text = (TextView) convertView.findViewById(R.id.company_distance_text);
            item.company_distance_image = (ImageView) convertView.findViewById(R.id.company_distance_image);
            convertView.setTag(item);
        }


        // Falls back to customer_logo when the image cannot be loaded.
        Glide.with(context).load(data.get(position).get("company_image").toString()).error(R.drawable.customer_logo).into(item.company_image);
        item.company_name_text.setText(data.get(position).get("company_name").toString());
        // Keeps the first two-thirds of the address, rounded down, and appends six asterisks: a
        // 10-character address keeps 10*2/3 = 6 characters.
        item.company_address_text.setText(
                data.get(position).get("company_address").toString().substring(0,data.get(position).get("company_address").toString().length()*2/3)+"******"
        );
        item.company_category_text.setText(data.get(position).get("company_category").toString());
        item.company_people_number_text.setText(data.get(position).get("company_people_number").toString());

        //显示职位，职位点击事件
        //处理职位名称点击事件
        SpannableString ss = new SpannableString(data.get(position).get("post_name").toString());
        ss.setSpan(
                new TextSpanUtil(
                        data.get(position).get("post_name").toString(),
                        context,
                        0,
                        null,-1,
                        "-1",
                        null
                ),
                0,
                data.get(position).get("post_name").toString().length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
        // setText replaces the previous content before the two appends, so recycled rows do not
        // pile up text, e.g. "热招: " + post name + "等5岗位".
        item.comany_post_text.setText("热招: ");
        item.comany_post_text.append(ss);
        item.comany_post_text.append("等"+data.get(position).get("post_number").toString()+"岗位");

        if (distance_flag == 0){
            item.company_distance_text.setVisibility(View.GONE);
            item.company_distance_image.setVisibility(View.GONE);
        }else {
            item.company_distance_text.setVisibility(View.VISIBLE);
            item.company_distance_image.setVisibility(View.VISIBLE);

            // distance is cast to int, so the map must hold an Integer; below 1000 it is shown in
            // metres, e.g. 850 gives "850米".
            if ((int)data.get(position).get("distance") < 1000){
                item.company_distance_text.setText(data.get(position).get("distance")+"米");
            }else {
                // From 1000 up, the metres are divided by 1000 as a double and formatted to two
                // decimals, e.g. 2350 gives "2.35千米"; the decimal separator follows the default
                // locale.
                item.company_distance_text.setText(
                        String.format("%.2f",(double)(int)data.get(position).get("distance")/1000)+"千米"
                );
            }

        }

        return convertView;
    }

    private class Item {
        ImageView company_image;
        TextView company_name_text;
        TextView company_address_text;
        TextView company_category_text;
        TextView company_people_number_text;
        TextView comany_post_text;
        TextView company_distance_text;
        ImageView company_distance_image;
    }
}

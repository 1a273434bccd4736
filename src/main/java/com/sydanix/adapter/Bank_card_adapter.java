/*
 * List adapter for saved bank cards, where each map gives logo_path, bank, bank_card and color.
 * getView reuses rows through the Item holder stored as the view tag and loads the bank logo with
 * Glide. It masks the card number down to its last four characters and paints the row with a
 * rounded solid background in the card's colour. The Handler passed to the constructor is stored
 * but never read in this class.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jczp.R;

import java.util.List;
import java.util.Map;

//银行卡列表适配器
public class Bank_card_adapter extends BaseAdapter {

    private static String TAG = "ZT_recruitemnt";//LOG日志标签
    private Handler handler;
    private Item item = null;
    private Context context = null;
    private List<Map<String,Object>> data = null;

    public Bank_card_adapter(Context context , List<Map<String,Object>> data, Handler handler){
        this.context = context;
        this.data = data;
        this.handler = handler;
    }
    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view without a tag is handled like no view, and a fresh row is inflated.
        if (convertView != null && convertView.getTag() != null) {
            item = (Item) convertView.getTag();
        } else {
            item = new Item();
            convertView = LayoutInflater.from(context).inflate(R.layout.bank_card_list_item,null);
            item.bank_image = (ImageView) convertView.findViewById(R.id.bank_logo_image);
            item.bank_name = (TextView) convertView.findViewById(R.id.bank_name_text);
            item.bank_number = (TextView) convertView.findViewById(R.id.bank_number_text);
            item.bank_layout = (RelativeLayout) convertView.findViewById(R.id.bank_layout);
            convertView.setTag(item);
        }

        Glide.with(context).load(data.get(position).get("logo_path").toString()).into(item.bank_image);
        item.bank_name.setText(data.get(position).get("bank").toString());
        // bank_card needs at least four characters; e.g. "6222020012345678" is shown as "****
        // ****  ****  5678".
        String card =data.get(position).get("bank_card").toString();
        item.bank_number.setText("****  ****  ****  "+card.substring(card.length()-4,card.length()));
        //背景颜色
        item.bank_layout.setBackgroundColor(Color.parseColor("#"+data.get(position).get("color").toString()));
        int color =  Color.parseColor("#"+data.get(position).get("color").toString());
        //圆角纯色背景
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(15);
        drawable.setStroke(1,color);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        item.bank_layout.setBackgroundDrawable(drawable);
        return convertView;
    }

    private class Item {
        ImageView bank_image;
        TextView bank_name;
        TextView bank_number;
        RelativeLayout bank_layout;
    }
}

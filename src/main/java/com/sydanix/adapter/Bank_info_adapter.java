/*
 * List adapter for a list of banks, showing each map's logo_path as a logo loaded by Glide beside
 * its bank name. getView reuses rows through the Item holder kept in the view tag. The Handler
 * passed in is stored but never read here.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jczp.R;

import java.util.List;
import java.util.Map;

//银行列表
public class Bank_info_adapter extends BaseAdapter {
    private static String TAG = "ZT_recruitemnt";//LOG日志标签
    private Handler handler;
    private Item item = null;
    private Context context = null;
    private List<Map<String,Object>> data = null;

    public Bank_info_adapter(Context context , List<Map<String,Object>> data, Handler handler){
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
        // A recycled view that carries no tag is treated like no view, and a new row is inflated
        // and tagged.
        if (convertView != null && convertView.getTag() != null) {
            item = (Item) convertView.getTag();
        } else {
            item = new Item();
            convertView = LayoutInflater.from(context).inflate(R.layout.bank_list_item,null);
            item.bank_logo = (ImageView) convertView.findViewById(R.id.bank_logo);
            item.bank_name = (TextView) convertView.findViewById(R.id.bank_name_text);
            convertView.setTag(item);
        }


        // Both logo_path and bank must be present in each map; calling toString() on a missing
        // value throws.
        Glide.with(context).load(data.get(position).get("logo_path").toString()).into(item.bank_logo);
        item.bank_name.setText(data.get(position).get("bank").toString());
        return convertView;
    }


    private class Item {
         ImageView bank_logo;
         TextView bank_name;
    }

}

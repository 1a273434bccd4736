/*
 * Builds the popup window AMap shows for a tapped marker, filling it from a list of company
 * records. The marker's title holds the decimal index of its record in that list. getInfoWindow
 * inflates a fresh layout on each call, reads that record's name, hot posts, post count and image
 * path, and returns the finished window, while getInfoContents returns null.
 */
package com.example.jczp.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.bumptech.glide.Glide;
import com.example.jczp.R;

import java.util.List;
import java.util.Map;

/**
 * 地图中标记的弹窗适配器
 */
public class InfoWinAdapter implements AMap.InfoWindowAdapter, View.OnClickListener{

    private Context mContext;                   //上下文
    /**
     * The constructor keeps the caller's list itself. Each record needs "name", "hot_posts",
     * "post_count" and "image_path" entries, which are read through toString.
     */
    private List<Map<String,Object>> company_data;          //公司数据
    private RelativeLayout info_layout;         //弹窗界面
    /**
     * These view fields are reassigned on every popup, so they only point at the most recently
     * built window.
     */
    private TextView short_name_text;           //公司短名
    private TextView post_text;                 //岗位信息
    private ImageView company_image;            //公司图片


    public InfoWinAdapter(Context context, List<Map<String,Object>> data){
        mContext = context;
        company_data = data;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        initData(marker);                   //初始化数据
        return initView(marker);            //初始化界面
    }

    /**
     * 初始化数据
     * @param marker                            所点击的标记
     */
    private void initData(Marker marker) {

    }

    /**
     * 初始化界面
     * @param marker                            所点击的标记
     */
    private View initView(Marker marker) {
        View mInfoWindow = LayoutInflater.from(mContext).inflate(R.layout.item_map_infowindow, null);

        short_name_text = (TextView) mInfoWindow.findViewById(R.id.short_name_text);
        post_text = (TextView) mInfoWindow.findViewById(R.id.post_text);
        company_image = (ImageView) mInfoWindow.findViewById(R.id.company_image);

        // A marker titled "2" shows the third record. A title that is not a number makes parseInt
        // throw.
        short_name_text.setText(company_data.get(Integer.parseInt(marker.getTitle())).get("name").toString());
        // For hot_posts "cook" and post_count 5, the text reads "cook等5个岗位".
        post_text.setText(company_data.get(Integer.parseInt(marker.getTitle())).get("hot_posts").toString() + "等" + company_data.get(Integer.parseInt(marker.getTitle())).get("post_count").toString() + "个岗位");
        // If the image_path load fails, the customer_logo drawable is shown in its place.
        Glide.with(mContext).load(company_data.get(Integer.parseInt(marker.getTitle())).get("image_path").toString()).error(R.drawable.customer_logo).into(company_image);

        return mInfoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}

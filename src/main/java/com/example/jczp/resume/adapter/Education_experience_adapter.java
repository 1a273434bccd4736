/*
 * Binds a list of education-history row maps to inflated row views for a list widget, and turns
 * taps on each row's edit and delete labels into Handler messages. getView reuses a row view
 * through the holder stored in its tag, fills the school name, degree/major line and graduation
 * time from the row map, then attaches click listeners that post message code 1 or 2 with the row
 * position as obj. The owning screen supplies both the list and the Handler and acts on the
 * messages; this adapter only reads the list.
 */
package com.example.jczp.resume.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jczp.R;

import java.util.List;
import java.util.Map;

public class Education_experience_adapter extends BaseAdapter {
    private static String TAG = "ZT_recruitemnt";
    private Context context;
    /**
     * Row maps are read by key on each bind. Because the list is held as given, entries the owner
     * adds appear once the list widget rebinds.
     */
    private List<Map<String, Object>> data;
    private Handler handler;
    private static final int EDIT_EDUCATION = 1;
    private static final int DELETE_EDUCATION = 2;
    /**
     * Holder for the row being bound. Every getView call overwrites it, so it only means something
     * inside a single call.
     */
    private Item item= null;

    public Education_experience_adapter(Context context, List<Map<String, Object>> data,Handler handler){
        this.context = context;
        this.data = data;
        this.handler = handler;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view without a holder tag is treated like no view at all, and a fresh row is
        // inflated.
        if(convertView == null || convertView.getTag() == null){
            item = new Item();
            convertView = LayoutInflater.from(context).inflate(R.layout.education_experience_item, null);
            item.schoolImage = (ImageView)convertView.findViewById(R.id.school_image);
            item.schoolNameText = (TextView)convertView.findViewById(R.id.school_name_text);
            item.introText = (TextView)convertView.findViewById(R.id.intro_text);
            item.timeText = (TextView)convertView.findViewById(R.id.time_text);
            item.editText = (TextView)convertView.findViewById(R.id.edit_text);
            item.deleteText = (TextView)convertView.findViewById(R.id.delete_text);
            convertView.setTag(item);
        }else{
            item = (Item)convertView.getTag();
        }

        // The school name is optional. When it is absent, a reused row keeps whatever name it
        // showed before.
        if (data.get(position).get("school_name")!=null){
            item.schoolNameText.setText(data.get(position).get("school_name").toString());
        }


        // Unlike school_name, xueli and major are read without a null check, so every row map must
        // contain both.
        item.introText.setText(data.get(position).get("xueli").toString() + "/" +
                data.get(position).get("major").toString());
        // A null end_time shows a fixed not-graduated text. Otherwise the end time is shown
        // followed by a fixed suffix.
        if (data.get(position).get("end_time")!=null){
            item.timeText.setText(data.get(position).get("end_time").toString() + "毕业");
        }else {
            item.timeText.setText("未毕业");
        }

        item.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = EDIT_EDUCATION;
                // The row position is boxed as an Integer in obj, so the handler can find the row
                // in the same list.
                message.obj = position;
                handler.sendMessage(message);
            }
        });
        item.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = DELETE_EDUCATION;
                message.obj = position;
                handler.sendMessage(message);
            }
        });

        return convertView;
    }

    private class Item{
        private ImageView schoolImage;
        private TextView schoolNameText;
        private TextView introText;
        private TextView timeText;
        private TextView editText;
        private TextView deleteText;
    }
}

/*
 * Binds a list of work-history row maps to inflated row views, and forwards taps on each row's
 * edit and delete labels to a Handler as messages. getView reuses a row through the holder in its
 * tag and fills the post, company, period and description from the row map. It then replaces both
 * click listeners so that they post code 3 or 4 with the row position. The owner provides the list
 * and the Handler and handles the resulting actions.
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

public class Work_experience_adapter extends BaseAdapter {
    private static String TAG = "ZT_recruitemnt";
    private Context context;
    private List<Map<String, Object>> data;
    private Handler handler;
    /**
     * Codes 3 and 4 differ from the education adapter's 1 and 2, so a single Handler can tell all
     * four actions apart.
     */
    private static final int EDIT_WORK = 3;
    private static final int DELETE_WORK = 4;
    private Item item = null;

    public Work_experience_adapter(Context context, List<Map<String, Object>> data, Handler handler) {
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
        // A view without a holder tag is inflated anew. Otherwise its cached child views are
        // reused, which avoids repeated lookups.
        if (convertView == null || convertView.getTag() == null) {
            item = new Item();
            convertView = LayoutInflater.from(context).inflate(R.layout.work_experience_list_item, null);
            item.workImage = (ImageView) convertView.findViewById(R.id.work_image);
            item.postText = (TextView) convertView.findViewById(R.id.post_text);
            item.companyText = (TextView) convertView.findViewById(R.id.company_text);
            item.timeText = (TextView) convertView.findViewById(R.id.time_text);
            item.editText = (TextView) convertView.findViewById(R.id.edit_text);
            item.deleteText = (TextView) convertView.findViewById(R.id.delete_text);
            item.workContentText = (TextView) convertView.findViewById(R.id.work_content_text);
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }

        // work_post, company_name, start_time and end_time are read without a null check, so each
        // must be present in every row map.
        item.postText.setText(data.get(position).get("work_post").toString());
        item.companyText.setText(data.get(position).get("company_name").toString());
        // The period is start and end joined by a dash. For example, 2018.09 and 2020.06 give
        // 2018.09-2020.06.
        item.timeText.setText(data.get(position).get("start_time").toString() + "-" +
                data.get(position).get("end_time").toString());
        // An empty description shows a fixed placeholder text. The key must still be present,
        // because a missing key yields null and the equals call would then throw.
        if (!data.get(position).get("description").equals("")){
            item.workContentText.setText(data.get(position).get("description").toString());
        }else {
            item.workContentText.setText("暂未填写");
        }

        item.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = EDIT_WORK;
                // obj carries the row position. Listeners are set again on every bind, so a
                // recycled row always reports its current position.
                message.obj = position;
                handler.sendMessage(message);
            }
        });

        item.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = DELETE_WORK;
                message.obj = position;
                handler.sendMessage(message);
            }
        });

        return convertView;
    }

    private class Item {
        private ImageView workImage;
        private TextView postText;
        private TextView companyText;
        private TextView timeText;
        private TextView editText;
        private TextView deleteText;
        private TextView workContentText;
    }
}

/*
 * Turns a list of task maps into rows with an image, a task name, completion text and a score
 * reward. getView reuses a recycled row through its tagged holder, or inflates the task item
 * layout and caches its four views. It then rebinds every view from the map at that position.
 */
package com.example.jczp.score.adapter;

import android.content.Context;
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

public class TaskAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> data;

    /**
     * A scratch reference to the holder of the row being bound.
     */
    private Item item = null;

    private class Item {
        private ImageView taskImage;
        private TextView taskText;
        private TextView completeText;
        private TextView scoreText;
    }

    public TaskAdapter(Context mcontext, List<Map<String, Object>> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task_list, null);

            item.taskImage = (ImageView) convertView.findViewById(R.id.task_image);
            item.taskText = (TextView) convertView.findViewById(R.id.task_text);
            item.completeText = (TextView) convertView.findViewById(R.id.complete_text);
            item.scoreText = (TextView) convertView.findViewById(R.id.score_text);
            convertView.setTag(item);
        }
        // The image is loaded on each bind, so a reused row shows this task's picture; a failed
        // load shows the default head drawable.
        Glide.with(context)
                .load(data.get(position).get("image_path").toString())
                .error(R.drawable.user_head)
                .into(item.taskImage);
        item.taskText.setText(data.get(position).get("name").toString());
        // complete_percent is shown as given; no formatting is added here.
        item.completeText.setText(data.get(position).get("complete_percent").toString());
        // The score gets a plus sign and a fixed suffix, so a score of 5 reads "+5" and then the
        // suffix. Every key used here must hold a non-null value.
        item.scoreText.setText("+" + data.get(position).get("score").toString() + "积分");
        return convertView;
    }
}

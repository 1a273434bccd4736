/*
 * Renders CustomizeMessage job-post messages in the Rong IM chat list and opens the post when one
 * is tapped. newView inflates the item layout and caches its views in a ViewHolder tag. bindView
 * fills that holder with the post image, name and pay, and picks a left or right bubble by message
 * direction. onItemClick chooses the detail screen by job category. The context that newView
 * captures is reused by bindView and onItemClick.
 */
package com.example.jczp.talk;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jczp.R;
import com.example.jczp.post.Post_day_work_detail;
import com.example.jczp.post.Post_info;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Links this provider to CustomizeMessage content, so the kit uses it to draw messages of that
 * type.
 */
@ProviderTag(messageContent = CustomizeMessage.class)
public class CustomPrivateConversationProvider extends IContainerItemProvider.MessageProvider<CustomizeMessage> {
    private static String TAG = "ZT_recruitemnt";
    /**
     * Set in newView, so bindView and onItemClick rely on newView having run first.
     */
    private Context context;

    class ViewHolder {
        ImageView post_image;
        TextView post_name_text;
        TextView money_text;
        RelativeLayout custom_talk_layout;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_customize_message, null);
        ViewHolder holder = new ViewHolder();
        holder.post_image = (ImageView) view.findViewById(R.id.post_image);
        holder.post_name_text = (TextView) view.findViewById(R.id.post_name_text);
        holder.money_text = (TextView) view.findViewById(R.id.money_text);
        holder.custom_talk_layout = (RelativeLayout) view.findViewById(R.id.custom_talk_layout);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, CustomizeMessage customizeMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();

        Log.d(TAG, "uiMessage: " + uiMessage.toString());
        Glide.with(context)
                .load(customizeMessage.getImage_path())
                .error(R.drawable.ic_launcher)
                .dontAnimate()
                .into(holder.post_image);
        // The short name and the post name are joined with no separator.
        holder.post_name_text.setText(customizeMessage.getShort_name() + customizeMessage.getPost_name());
        holder.money_text.setText(customizeMessage.getMoney());

        // Sent messages get the right-hand bubble, and every other direction gets the left-hand
        // one.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.custom_talk_layout.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else
            holder.custom_talk_layout.setBackgroundResource(R.drawable.rc_ic_bubble_left);
    }

    public void bindView(View view, int i, CustomizeMessage customizeMessage, Message message) {
        ViewHolder holder = (ViewHolder) view.getTag();
    }

    @Override
    public Spannable getContentSummary(CustomizeMessage content) {
        // The summary for this message type is a fixed string, whatever the content.
        return new SpannableString("职位信息");
    }

    @Override
    public void onItemClick(View view, int i, CustomizeMessage customizeMessage, UIMessage uiMessage) {
        Log.d(TAG, "onItemClick: " + customizeMessage.getPost_id());
        Intent intent = new Intent();
        // job_category must be non-null. A match on the fixed day-work category opens the day-work
        // detail screen; any other value opens the general post screen.
        if (customizeMessage.getJob_category().equals("日结工"))
            intent.setClass(context, Post_day_work_detail.class);
        else
            intent.setClass(context, Post_info.class);
        intent.putExtra("id", customizeMessage.getPost_id());
        intent.putExtra("talk", "1");
        context.startActivity(intent);
    }
}

/*
 * Feeds a RecyclerView one flat list made of two sections. Position 0 is a header, then come
 * myItems, then a second header, then otherItems. The click listeners change the two lists that
 * were handed in, moving an item across, and then redraw everything. onItemMove, called from
 * ItemDragHelperCallback, reorders myItems while a drag is in progress. Because the adapter works
 * on the caller's own lists, get_selet_item and the caller see every change.
 */
package com.example.jczp.daohang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jczp.R;
import com.example.jczp.daohang.util.ChannelEntity;

import java.util.List;

/**
 * Two-part category editor: a header, my channels, a header, the other channels. A tap on one of
 * my channels moves it to the others and a tap on another channel adds it to mine; a long press
 * on one of mine starts a drag to reorder them.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_MY_HEADER = 0;
    public static final int TYPE_MY = 1;
    public static final int TYPE_OTHER_HEADER = 2;
    public static final int TYPE_OTHER = 3;

    public interface OnMyChannelItemClickListener {
        void onItemClick(View v, int position);
    }

    private LayoutInflater inflater;
    private ItemTouchHelper itemTouchHelper;
    /**
     * The caller's lists themselves, not copies; every change below also changes them.
     */
    private List<ChannelEntity> myItems;
    private List<ChannelEntity> otherItems;
    private OnMyChannelItemClickListener listener;

    public ChannelAdapter(Context context, ItemTouchHelper helper, List<ChannelEntity> mine, List<ChannelEntity> others) {
        inflater = LayoutInflater.from(context);
        itemTouchHelper = helper;
        myItems = mine;
        otherItems = others;
    }

    public void setOnMyChannelItemClickListener(OnMyChannelItemClickListener listener) {
        this.listener = listener;
    }

    public List<ChannelEntity> get_selet_item() {
        return myItems;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 of mine and 2 others: 0 is the header, 1 to 3 are mine, 4 is the second
        // header, and 5 to 6 are the others.
        if (position == 0) return TYPE_MY_HEADER;
        if (position <= myItems.size()) return TYPE_MY;
        if (position == myItems.size() + 1) return TYPE_OTHER_HEADER;
        return TYPE_OTHER;
    }

    @Override
    public int getItemCount() {
        // Two more than the items, one for each header. With 3 and 2 items that is 7.
        return myItems.size() + otherItems.size() + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean header = viewType == TYPE_MY_HEADER || viewType == TYPE_OTHER_HEADER;
        View view = inflater.inflate(header ? R.layout.channel_editor_header : R.layout.channel_editor_item, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass is enough here.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {};
        if (viewType == TYPE_MY) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subtracts the header. The bounds check ignores clicks when the holder has no
                    // position (-1 gives -2) or the lists have just changed.
                    int index = holder.getAdapterPosition() - 1;
                    if (index < 0 || index >= myItems.size()) return;
                    // The listener gets the index in myItems before the item is removed.
                    if (listener != null) listener.onItemClick(v, index);
                    // The removed item goes to the front of the other section.
                    otherItems.add(0, myItems.remove(index));
                    notifyDataSetChanged();
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Drags start only here, since ItemDragHelperCallback turns off long-press
                    // drag.
                    itemTouchHelper.startDrag(holder);
                    return true;
                }
            });
        } else if (viewType == TYPE_OTHER) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips both headers and my items; with 3 of mine, position 5 gives index 0.
                    int index = holder.getAdapterPosition() - myItems.size() - 2;
                    if (index < 0 || index >= otherItems.size()) return;
                    // An added item goes to the end of my section.
                    myItems.add(otherItems.remove(index));
                    notifyDataSetChanged();
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both inflated layouts are cast to TextView, so each layout's root must be one.
        TextView text = (TextView) holder.itemView;
        switch (holder.getItemViewType()) {
            case TYPE_MY_HEADER:
                text.setText("我的导航（点击移除，长按拖动排序）");
                break;
            case TYPE_OTHER_HEADER:
                text.setText("更多导航（点击添加）");
                break;
            case TYPE_MY:
                text.setText(myItems.get(position - 1).getName());
                break;
            default:
                text.setText(otherItems.get(position - myItems.size() - 2).getName());
                break;
        }
    }

    /**
     * Takes adapter positions and subtracts the header; moving 2 to 3 moves list index 1 to 2.
     */
    public void onItemMove(int from, int to) {
        myItems.add(to - 1, myItems.remove(from - 1));
        // notifyItemMoved keeps the dragged view in place, where a full refresh would cut the drag
        // short.
        notifyItemMoved(from, to);
    }
}

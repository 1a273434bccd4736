/*
 * Extends ScrollView only to report its vertical scroll offset to one optional listener each time
 * the scroll position changes.
 */
package com.example.jczp.score.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class RankScrollView extends ScrollView {
    private int scrollY;
    private OnScrollListener onScrollListener;

    /**
     * Every constructor chains to the three-argument form, which passes a default style attribute
     * of 0.
     */
    public RankScrollView(Context context) {
        this(context, null);
    }

    public RankScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // getScrollY is read after super, so the listener gets the offset now in place. With no
        // listener set, the value is only stored.
        scrollY = getScrollY();
        if (onScrollListener != null) {
            onScrollListener.onScroll(scrollY);
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}

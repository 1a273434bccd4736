// Stand-in for tkrefreshlayout (com.lcodecore.tkrefreshlayout) written for this app: a container around one
// content child. Dragging down while the content is at its top calls onRefresh; dragging up while it is at its
// end calls onLoadMore (while load-more is on). finishRefreshing / finishLoadmore end them.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    private ProgressLayout header;
    private ProgressLayout footer;
    private RefreshListenerAdapter listener;
    private boolean enableLoadmore = true;
    private boolean refreshing, loading;
    private float downY;
    private int pull; // 1 pulling down, -1 pulling up
    private final int slop;
    private final float trigger;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = 48 * getResources().getDisplayMetrics().density;
        footer = new ProgressLayout(getContext());
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setHeaderView(ProgressLayout headerView) {
        if (header != null) {
            removeView(header);
        }
        header = headerView;
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /**
     * Hides the header at once, whereas the library animates it back.
     */
    public void finishRefreshing() {
        refreshing = false;
        show(header, false);
    }

    public void finishLoadmore() {
        loading = false;
        show(footer, false);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private void show(ProgressLayout view, boolean on) {
        if (view != null) {
            view.setVisibility(on ? VISIBLE : GONE);
            view.spin(on);
            if (on) {
                view.bringToFront();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !refreshing && !loading && track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || loading || content() == null) {
            return super.onTouchEvent(ev);
        }
        track(ev);
        return true;
    }

    private boolean track(MotionEvent ev) {
        View content = content();
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pull == 0) {
                    if (dy > slop && !content.canScrollVertically(-1)) {
                        pull = 1;
                    } else if (dy < -slop && enableLoadmore && !content.canScrollVertically(1)) {
                        pull = -1;
                    }
                }
                if (pull != 0) {
                    // Only the content moves while dragging, and the header or footer stays hidden
                    // until release, whereas the library reveals it as the pull grows.
                    content.setTranslationY(pull > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull != 0) {
                    float moved = content.getTranslationY();
                    content.setTranslationY(0);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(moved) >= trigger) {
                        if (pull > 0) {
                            refreshing = true;
                            show(header, true);
                            if (listener != null) {
                                listener.onRefresh(this);
                            }
                        } else {
                            loading = true;
                            show(footer, true);
                            if (listener != null) {
                                listener.onLoadMore(this);
                            }
                        }
                    }
                }
                pull = 0;
                break;
        }
        return pull != 0;
    }
}

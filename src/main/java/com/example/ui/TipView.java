/*
 * Text switcher that shows the first entry of its list. When the list has more than one entry, it
 * posts a runnable that advances to the next entry every three seconds with a slide-up animation.
 * The runnable reposts itself after each step, and setTipList, attach and detach each remove it
 * before anything else, so at most one chain runs at a time.
 */
package com.example.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical notice ticker: shows one line of the tip list at a time and scrolls up to the next
 * line every few seconds while attached.
 */
public class TipView extends TextSwitcher {
    private static final int INTERVAL = 3000;
    private List<String> tipList = new ArrayList<String>();
    private int index = 0;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Wraps round with modulo: with three tips the index goes 0, 1, 2, 0.
            index = (index + 1) % tipList.size();
            setText(tipList.get(index));
            postDelayed(this, INTERVAL);
        }
    };

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory makes the two TextViews the switcher alternates between, each filling the
        // view with one ellipsized line.
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(getContext());
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setTextSize(14);
                tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                return tv;
            }
        });
        // Incoming text slides from one view height below into place while outgoing text slides
        // one height up, each over half a second.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float from, float to) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        a.setDuration(500);
        return a;
    }

    public void setTipList(List<String> list) {
        removeCallbacks(next);
        // A null list becomes an empty one; otherwise the list passed in is kept itself, not
        // copied.
        tipList = list == null ? new ArrayList<String>() : list;
        index = 0;
        // setCurrentText shows the first tip without animation, and an empty list shows an empty
        // line.
        setCurrentText(tipList.isEmpty() ? "" : tipList.get(0));
        // A single tip never scrolls.
        if (tipList.size() > 1) {
            postDelayed(next, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching restarts the three-second wait from the current index rather than going back
        // to the first tip.
        removeCallbacks(next);
        if (tipList.size() > 1) {
            postDelayed(next, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps the runnable from reposting itself while the view is off
        // screen.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}

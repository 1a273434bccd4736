/*
 * Builds one child view per shown picture each time setSingleImg or setImgs is called, then
 * measures and places the children itself. fill replaces all children and stores the full URL
 * array, which every click passes back together with the cell's index. onMeasure sizes one child
 * to the requested aspect ratio, or all children as equal squares, and onLayout places them from
 * those measured sizes. Cells are spaced four density-independent pixels apart.
 */
package com.example.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Grid of picture cells loaded from URLs: one picture at a given size, or several in columns.
 * At most maxChildCount cells are shown; when there are more pictures the last cell shows
 * "+n" on the moreImgBg background. A tap on a cell calls the ClickCallback with its index.
 */
public class MyGridView extends ViewGroup {

    public interface ClickCallback {
        void callback(int position, String[] imgUrl);
    }

    private final int spacing;
    /**
     * Holds every URL given, not only the shown ones, so the click callback can reach pictures
     * hidden behind the "+n" cell.
     */
    private String[] urls = new String[0];
    /**
     * Used only when single is false; setImgs keeps it at least one.
     */
    private int columns = 3;
    private int singleWidth, singleHeight;
    private boolean single;
    private int maxChildCount = 9;
    private int moreImgBg;
    private ClickCallback clickCallback;

    public MyGridView(Context context) {
        this(context, null);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Takes effect on the next fill; cells already built are not changed, and a count of zero or
     * less shows no cells.
     */
    public void setMaxChildCount(int count) {
        maxChildCount = count;
    }

    public void setMoreImgBg(int resId) {
        moreImgBg = resId;
    }

    public void setClickCallback(ClickCallback callback) {
        clickCallback = callback;
    }

    public void setSingleImg(String url, int width, int height) {
        single = true;
        singleWidth = width;
        singleHeight = height;
        fill(new String[]{url});
    }

    public void setImgs(String[] imgs, int columnCount) {
        single = false;
        columns = Math.max(1, columnCount);
        fill(imgs);
    }

    private void fill(String[] imgs) {
        urls = imgs;
        removeAllViews();
        // The grid is made visible even when imgs is empty; it then has no children and measures
        // to its padding only.
        setVisibility(VISIBLE);
        int shown = Math.min(urls.length, maxChildCount);
        for (int i = 0; i < shown; i++) {
            View cell;
            // When pictures are left over, the last shown cell becomes a counter of itself plus
            // the hidden ones: 12 URLs with 9 cells shows 8 pictures and "+4".
            if (i == shown - 1 && urls.length > shown) {
                TextView more = new TextView(getContext());
                more.setGravity(Gravity.CENTER);
                more.setTextColor(Color.WHITE);
                more.setTextSize(20);
                more.setText("+" + (urls.length - shown + 1));
                if (moreImgBg != 0) more.setBackgroundResource(moreImgBg);
                else more.setBackgroundColor(Color.GRAY);
                cell = more;
            } else {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getContext()).load(urls[i]).dontAnimate().into(image);
                cell = image;
            }
            // The index is copied into a final local for the listener; the counter cell reports
            // its own index too, 8 in the example above.
            final int position = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCallback != null) clickCallback.callback(position, urls);
                }
            });
            addView(cell);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit the screen width is used, so the cell size is never computed from
        // zero.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int inner = width - getPaddingLeft() - getPaddingRight();
        int n = getChildCount();
        int height = 0;
        if (n > 0 && single) {
            int w = Math.min(singleWidth, inner);
            // Scales the given size to fit: a 600×400 picture in a 300-pixel inner width becomes
            // 300×200, and a non-positive singleWidth gives height 0.
            int h = singleWidth > 0 ? singleHeight * w / singleWidth : 0;
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            height = h;
        } else if (n > 0) {
            // Equal square cells: an inner width of 300 with three columns and a spacing of 12
            // (density 3) gives (300 − 24) / 3 = 92.
            int cell = (inner - spacing * (columns - 1)) / columns;
            // Rows round up, so 8 cells in 3 columns need 3 rows.
            int rows = (n + columns - 1) / columns;
            int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < n; i++) {
                getChildAt(i).measure(spec, spec);
            }
            height = rows * cell + (rows - 1) * spacing;
        }
        // Width is always the full available width; only the height is resolved against the
        // parent's height spec.
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The step uses the cell's own width in both directions, because grid cells are
            // square.
            int step = child.getMeasuredWidth() + spacing;
            int x = getPaddingLeft() + (single ? 0 : (i % columns) * step);
            int y = getPaddingTop() + (single ? 0 : (i / columns) * step);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}

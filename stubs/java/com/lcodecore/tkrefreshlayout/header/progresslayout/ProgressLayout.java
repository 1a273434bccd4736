// Stand-in for tkrefreshlayout (com.lcodecore.tkrefreshlayout) written for this app: a spinning ring header.
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProgressLayout extends ImageView {

    private CircularProgressDrawable ring;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring = new CircularProgressDrawable(context);
        ring.setStyle(CircularProgressDrawable.DEFAULT);
        setImageDrawable(ring);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        }
        ring.setColorSchemeColors(colors);
    }

    public void setProgressBackgroundColorSchemeResource(int colorRes) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(ContextCompat.getColor(getContext(), colorRes));
        setBackground(circle);
    }

    /**
     * Only starts or stops the spin, whereas the library's ring also grows and turns with the pull
     * distance.
     */
    public void spin(boolean on) {
        if (on) {
            ring.start();
        } else {
            ring.stop();
        }
    }
}

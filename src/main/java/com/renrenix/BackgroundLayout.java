/*
 * Draws a LinearLayout's background as a rounded rectangle filled with one solid color. Each
 * constructor calls init, which sets the default color. Each setter stores its value and rebuilds
 * the drawable from both fields, so color and radius can be changed in any order without losing
 * the other.
 */
package com.renrenix;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.example.jczp.R;

class BackgroundLayout extends LinearLayout {

    private int mBackgroundColor;
    private float mCornerRadius;

    public BackgroundLayout(Context context) {
        super(context);
        init();
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // mCornerRadius is still 0 here, so corners start square. The default color is stored in
        // mBackgroundColor, so a radius set before any base color keeps it.
        mBackgroundColor = getContext().getResources().getColor(R.color.kprogresshud_default_color);
        initBackground(mBackgroundColor, mCornerRadius);
    }

    /**
     * Builds a new GradientDrawable on each call. It uses setBackground on API 16 and later and
     * the deprecated setBackgroundDrawable before that.
     */
    @SuppressWarnings("deprecation")
    private void initBackground(int color, float cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(cornerRadius);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(gradientDrawable);
        } else {
            setBackgroundDrawable(gradientDrawable);
        }
    }

    /**
     * Sets layout's corner radius in dp.
     */
    public void setCornerRadius(float radius) {
        // The value goes through Helper.dpToPixel before it is stored, so mCornerRadius holds the
        // converted value, not the dp value passed in.
        mCornerRadius = Helper.dpToPixel(radius, getContext());
        initBackground(mBackgroundColor, mCornerRadius);
    }

    /**
     * Sets layout's background color.
     */
    public void setBaseColor(int color) {
        mBackgroundColor = color;
        initBackground(mBackgroundColor, mCornerRadius);
    }
}

// Stand-in for BubbleSeekBar (com.xw.repo) written for this app: a SeekBar reporting through the three-method listener.
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    public BubbleSeekBar(Context context) {
        super(context);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnProgressChangedListener(final OnProgressChangedListener listener) {
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progressFloat is just the int progress, so it never has a fraction, unlike the
                // library's, which can.
                listener.onProgressChanged(BubbleSeekBar.this, progress, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.getProgressOnActionUp(BubbleSeekBar.this, getProgress(), getProgress());
                // getProgressOnFinally follows at once on release; the library calls it only after
                // its thumb animation ends.
                listener.getProgressOnFinally(BubbleSeekBar.this, getProgress(), getProgress());
            }
        });
    }
}

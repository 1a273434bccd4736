package com.example.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Plain TextView used by the day-work detail screen.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

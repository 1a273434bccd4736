// Stand-in for ImmersionBar (com.gyf.barlibrary) written for this app: applies the keyboard mode to the window.
package com.gyf.barlibrary;

import android.app.Activity;

public class ImmersionBar {

    private Activity activity;
    private boolean keyboardEnable;
    private int keyboardMode;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public ImmersionBar keyboardMode(int softInputMode) {
        keyboardMode = softInputMode;
        return this;
    }

    /**
     * Only sets the soft-input mode, whereas ImmersionBar's init also styles the status and
     * navigation bars.
     */
    public void init() {
        if (activity != null && keyboardEnable) {
            activity.getWindow().setSoftInputMode(keyboardMode);
        }
    }

    public void destroy() {
        activity = null;
    }
}

/*
 * Shows a cancellable busy indicator: a 48 dp spinner inside a padded, rounded panel, in an
 * untitled dialog whose window is transparent and undimmed so only the panel is seen. setStyle
 * builds the dialog, show builds it on first use and displays it, and dismiss hides it if it is
 * showing.
 */
package com.renrenix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.jczp.R;

/* A busy indicator: a spinner on a rounded dark panel in a small dialog. */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private Context context;
    private Dialog dialog;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * Each call builds a fresh dialog and replaces the field, so dismiss reaches only the latest
     * one.
     */
    public KProgressHUD setStyle(Style style) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        BackgroundLayout panel = new BackgroundLayout(context);
        panel.setBaseColor(context.getResources().getColor(R.color.kprogresshud_default_color));
        panel.setCornerRadius(10);
        panel.setGravity(Gravity.CENTER);
        // At density 2, 16 dp gives 32 px.
        int pad = (int) Helper.dpToPixel(16, context);
        panel.setPadding(pad, pad, pad, pad);
        panel.addView(new ProgressBar(context), new LinearLayout.LayoutParams(
                (int) Helper.dpToPixel(48, context), (int) Helper.dpToPixel(48, context)));
        dialog.setContentView(panel);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0);
        return this;
    }

    public KProgressHUD show() {
        if (dialog == null) {
            setStyle(Style.SPIN_INDETERMINATE);
        }
        // Showing a dialog for a finishing activity can fail for lack of a window token, so it is
        // skipped and the dialog stays built.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return this;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

/*
 * Builds and shows custom-layout alert dialogs: a confirm dialog with optional title, text and two
 * buttons, an image dialog loaded from a URL, and a four-line completion dialog. Each show method
 * inflates a layout, fills it, wires click listeners, shows the dialog, then sets the content view
 * and a window width that is a fraction of the passed screen width. A positive tap sends the
 * caller's Handler a Message whose what is the caller's flag, then closes the dialog; close or
 * cancel taps only close it. The two dismiss methods each close their own static dialog and clear
 * its field.
 */
package com.example.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jczp.R;

/**
 * Each dialog lives in a static field and is reused only while it is showing; a show call after it
 * was closed builds a new one with the caller's Context. showDialog and showCompleteDialog share one
 * instance.
 */
public class ConfirmDialogHelper {

    private static AlertDialog dialog;
    private static AlertDialog huodongdialog;

    public ConfirmDialogHelper() {
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Only cleared when it was showing; a dialog closed any other way stays set until the
            // next show call replaces it.
            dialog = null;
        }
    }

    public static void huodongdismiss() {
        if (huodongdialog != null && huodongdialog.isShowing()) {
            huodongdialog.dismiss();
            huodongdialog = null;
        }
    }
    /**
     * Empty title, content, posText or negText hides that element. title, posText and negText must
     * be non-null because equals is called on them; content is compared as "".equals(content), so
     * null only leaves the text empty.
     */
    public static void showDialog(Context context, String title, String content, String posText, String negText, final Handler handler, final int flag, int screenWidth) {
        // If a dialog from this method or showCompleteDialog is still showing, it is reused and
        // its content replaced; otherwise a new one is built from this context.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new AlertDialog.Builder(context).create();
        }
        View view = View.inflate(context, R.layout.confirm_dialog,null);
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setText(title);
        if (title.equals("")){
            titleText.setVisibility(View.GONE);
        }
        TextView contentText =(TextView) view.findViewById(R.id.content_text);
        contentText.setText(content);
        if ("".equals(content)){
            contentText.setVisibility(View.GONE);
        }
        Button id_ok = (Button) view.findViewById(R.id.id_ok);
        if (posText.equals("")){
            id_ok.setVisibility(View.GONE);
        }
        id_ok.setText(posText);
        // The Message carries only the flag in what and an empty string in obj, so the Handler
        // tells dialogs apart by flag alone.
        id_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = flag;
                msg.obj = "";
                handler.sendMessage(msg);
                ConfirmDialogHelper.dismiss();
            }
        });
        Button id_cancel = (Button) view.findViewById(R.id.id_cancel) ;
        if (negText.equals("")){
            id_cancel.setVisibility(View.GONE);
        }
        id_cancel.setText(negText);
        // Cancelling sends no Message; the Handler hears nothing.
        id_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialogHelper.dismiss();
            }
        });
        // AlertDialog installs its own layout when first shown, so the custom view is set after
        // show() to replace it.
        dialog.show();
        dialog.setContentView(view);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Multiplication happens first in integer math: a screenWidth of 1080 gives 8640 / 10 =
        // 864 pixels.
        p.width = screenWidth * 8/10; //宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p);
        // Touches outside are ignored, so the buttons are the way to close it.
        dialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Reuse and content replacement follow the same rule as showDialog, but with the separate
     * huodongdialog field.
     */
    public static void showHuoDongDialog(Context context, final Handler handler, final int flag, int screenWidth,String url){
        if (huodongdialog == null || !huodongdialog.isShowing()) {
            huodongdialog = new AlertDialog.Builder(context).create();
        }
        View view = View.inflate(context,R.layout.dialog_huodong,null);
        final ImageView huodong_image = (ImageView) view.findViewById(R.id.huodong_image);
        huodongdialog.getWindow().getAttributes();

        // Glide loads the image asynchronously, so the dialog can appear before the picture does.
        Glide.with(context).load(url).into(huodong_image);

        ImageView close_image = (ImageView) view.findViewById(R.id.close_image);
        // Tapping the image itself is the positive action, sending the flag to the Handler.
        huodong_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = flag;
                msg.obj = "";
                handler.sendMessage(msg);
                ConfirmDialogHelper.huodongdismiss();
            }
        });
        close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogHelper.huodongdismiss();
            }
        });
        huodongdialog.show();
        huodongdialog.setContentView(view);
        WindowManager.LayoutParams p = huodongdialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = screenWidth * 7/10; //宽度设置为屏幕的0.7
        // The cast needs the image's parent in dialog_huodong to be a RelativeLayout, or it throws
        // ClassCastException.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) huodong_image.getLayoutParams();

        // Height is 1.2 times the dialog width: with screenWidth 1080, width is 756 and height
        // (int) 907.2 = 907.
        param.height = (int) (p.width * 1.2);
        param.width = p.width;
        huodong_image.setLayoutParams(param);

        huodongdialog.getWindow().setAttributes(p);
        // Half-strength dim behind the dialog.
        huodongdialog.getWindow().setDimAmount(0.5f);
        // Tapping outside closes this dialog but leaves huodongdialog set, unlike the close
        // button; the next show call replaces it.
        huodongdialog.setCanceledOnTouchOutside(true);

    }




    /**
     * Text goes in reverse order: msg1 to info_text, msg2 to education_text, msg3 to work_text,
     * msg4 to hope_text. A confirm dialog still showing from showDialog is reused and its content
     * swapped for this layout.
     */
    public static void showCompleteDialog(Context context, String msg1, String msg2, String msg3, String msg4, final Handler handler, final int flag, int screenWidth){
        if (dialog == null || !dialog.isShowing()) {
            dialog = new AlertDialog.Builder(context).create();
        }
        View view = View.inflate(context, R.layout.dialog_complete_info,null);
        Button complete_button = (Button) view.findViewById(R.id.complete_button);
        TextView hope_text = (TextView)view.findViewById(R.id.hope_text) ;
        TextView work_text = (TextView)view.findViewById(R.id.work_text) ;
        TextView education_text = (TextView) view.findViewById(R.id.education_text);
        TextView info_text = (TextView) view.findViewById(R.id.info_text);
        Button close_button = (Button) view.findViewById(R.id.close_button);
        hope_text.setText(msg4);
        work_text.setText(msg3);
        education_text.setText(msg2);
        info_text.setText(msg1);
        // The complete button sends the flag to the Handler and closes; the close button only
        // closes.
        complete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = flag;
                msg.obj = "";
                handler.sendMessage(msg);
                ConfirmDialogHelper.dismiss();
            }
        });
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogHelper.dismiss();
            }
        });
        dialog.show();
        dialog.setContentView(view);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = screenWidth * 8/10; //宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p);
        dialog.setCanceledOnTouchOutside(false);
    }


}

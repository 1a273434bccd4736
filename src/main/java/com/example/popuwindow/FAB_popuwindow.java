/*
 * Shows a small popup with three contact buttons. Each button sends message code 3 with its own
 * fixed string to the caller's Handler, then closes the popup. The popup can be toggled as a
 * drop-down under an anchor, or placed centred above a view by showUp. showUp uses a size
 * converted from fixed dp values in the constructor.
 */
package com.example.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.example.jczp.R;

public class FAB_popuwindow extends PopupWindow implements OnClickListener {

    /*** TAG: 调试 */
    private static String TAG = "ZT_recruitemnt";
    private static final int FAB_CONTACT_METHED = 3;
    private Button FAB_1_button;
    private Button FAB_2_button;
    private Button FAB_3_button;
    private Handler handler;
    private Context context_1;
    /**
     * Estimated popup size in pixels, set once in the constructor and read only by showUp to place
     * the popup.
     */
    private int popupWidth;
    private int popupHeight;
    public FAB_popuwindow(Activity context,Context context_1,Handler handler){
        View view = LayoutInflater.from(context).inflate(R.layout.fab_popuwindow, null );
        this.context_1 = context_1;
        this.handler = handler;
        /* 设置外部布局 */
        this.setContentView(view);
        /* 设置弹出窗口的宽 */
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        /* 设置弹出窗口的高 */
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        /* 设置弹出窗口可聚焦 */
        this.setFocusable(true);
        /* 设置弹出窗口外可触 */
        this.setOutsideTouchable(true);
        /* 更新视图 */
        this.update();
        /* 加载背景颜色 */
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00a2a2a2"));
        /* Set popwindow background */
        this.setBackgroundDrawable(dw);

        // 42 dp by 90 dp are converted with context_1's density; at density 3.0 this gives 126 by
        // 270 pixels.
        popupWidth = dp2px(context_1, 42);
        popupHeight = dp2px(context_1,90);
        FAB_1_button = (Button)view.findViewById(R.id.FAB_1_button);
        FAB_2_button = (Button)view.findViewById(R.id.FAB_2_button);
        FAB_3_button = (Button)view.findViewById(R.id.FAB_3_button);
        FAB_1_button.setOnClickListener(this);
        FAB_2_button.setOnClickListener(this);
        FAB_3_button.setOnClickListener(this);

    }
    /**
     * Shows the popup below the anchor with no offset when it is hidden, otherwise dismisses it,
     * so a second call closes it.
     */
    public void showPopupWindow(View paramView){
        /** 判断 PopuWindow 是否可见 */
        if (!this.isShowing()){
            /* 显示弹出窗口 */
            this.showAsDropDown(paramView,0, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * With no gravity, x and y are counted from the top-left, matching getLocationOnScreen. For a
     * view at x 500 and width 200 with a popup 126 wide, x = 500 + 100 - 63 = 537, and the popup's
     * bottom sits at the view's top.
     */
    public void showUp(View resView) {
        int[] location = new int[2];
        resView.getLocationOnScreen(location);
        this.showAtLocation(resView, 0,
                location[0] + resView.getWidth() / 2 - popupWidth / 2,
                location[1] - popupHeight);
    }
    @Override
    public void onClick(View paramView) {
        switch(paramView.getId()) {
            case R.id.FAB_1_button: {
                sendmessage("phone");
                break;
            }
            case R.id.FAB_2_button: {
                sendmessage("wechart");
                break;
            }
            case R.id.FAB_3_button: {
                sendmessage("qq");
                break;
            }
        }
    }

    /**
     * Every button ends here: code 3 with the button's string as obj. The handler passed in must
     * not be null.
     */
    private void sendmessage(String s){
        /* 这是发个主界面的消息 */
        Message msg = new Message();
        msg.what = FAB_CONTACT_METHED;
        msg.obj = s;
        /* 发送至主页面 */
        handler.sendMessage(msg);
        /* 关闭窗口 */
        this.dismiss();
    }
    /**
     * Convert dp to px
     *
     * @param context
     * @param dpValue
     * @return
     */
    private int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 90 dp at density 2.75 is
        // 247.5, plus 0.5 gives 248.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

package com.example.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.example.jczp.R;

/**
 * Reply box pinned to the bottom of the screen. On send it posts the typed text and the reply id
 * to the handler, then closes.
 */
public class Comment_popuwindow extends PopupWindow implements OnClickListener {

    /*** TAG: 调试 */
    private static String TAG = "ZT_recruitemnt";

    /*** COMMENT_ADD_METHED: Handler 消息识别码 to： Activity */
    private static final int COMMENT_ADD_METHED = 4;

    /*** handler: Handler 用来发送至 Activity  */
    private Handler handler;

    /*** id: 回复的评论的 id  */
    private String id;

    /*** comment_edit: 用户输入的评论内容  */
    private EditText comment_edit;

    /*** send_button: 发送评论按钮   */
    private Button send_button;

    /**
     * Constructor: Constructor builds comment popuwindow
     * @param context 上下文
     * @param handler 用来发送至 Activity
     * @param id 回复的评论的 id
     */
    public Comment_popuwindow(Activity context,
                              Handler handler,
                              String id){
        // The window is made focusable so the EditText can take keyboard input. The transparent
        // background lets a touch outside close the popup.
        View view = LayoutInflater.from(context).inflate(R.layout.comment_popuwindow, null );
        this.handler = handler;
        this.id = id;

        /* 设置外部布局 */
        this.setContentView(view);
        /* 设置弹出窗口的宽 */
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        /* 设置弹出窗口的高 */
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        /* 设置弹出窗口可聚焦 */
        this.setFocusable(true);
        /* 设置弹出窗口外可触 */
        this.setOutsideTouchable(true);
        /* 更新视图 */
        this.update();
        /* 加载背景颜色 */
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00ffffff"));
        /* Set popwindow background */
        this.setBackgroundDrawable(dw);

        /* 初始化控件 */
        comment_edit = (EditText) view.findViewById(R.id.comment_edit);
        send_button = (Button) view.findViewById(R.id.send_button);
        send_button.setOnClickListener(this);
    }

    /**
     * Method: showPopupWindow
     *           显示 PopuWindow
     * @param paramView 弹出窗口所依附的 View
     */
    public void showPopupWindow(View paramView){
        /** 判断 PopuWindow 是否可见 */
        if (!this.isShowing()){
            /* 显示弹出窗口 */
            this.showAtLocation(paramView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            // A second call while showing closes the popup, so this one method toggles it.
            this.dismiss();
        }
    }

    @Override
    public void onClick(View paramView) {
        switch(paramView.getId()) {
            // Only the send button is given this listener, so no other id arrives here.
            case R.id.send_button: {
                sendmessage(comment_edit.getText().toString());
                break;
            }
        }
    }

    private void sendmessage(String text){
        /* 这是发个主界面的消息 */
        Message msg = new Message();
        msg.what = COMMENT_ADD_METHED;
        // The message text is "text;id". Empty input still sends, giving ";" followed by the id,
        // and a null id becomes "null". The typed text may itself contain ';'.
        msg.obj = text + ";" +id;
        /* 发送至主页面 */
        handler.sendMessage(msg);
        /* 关闭窗口 */
        this.dismiss();
    }


    /*** Method: dp2px
     *      Convert dp to px
     * @param context   上下文
     * @param dpValue   要转换的 dp
     * @return      转换后的 px
     */
    private int dp2px(Context context, float dpValue) {
        final float scale =
                context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 42dp at density 2.0
        // gives 84.5, which becomes 84, and 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

}

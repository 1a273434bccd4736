/*
 * Shows a requirement filter as a drop-down list 60% of screen height tall. Each list row is a
 * category map with its own "select_flag" int array, where index 0 is the all/unlimited choice.
 * This class only resets every category and, on confirm, sends message code 3 and closes. The
 * caller then reads the chosen state through getData, which asks the adapter for it.
 */
package com.example.popuwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.jczp.R;
import com.sydanix.adapter.Requriement_popu_adapter;

import java.util.List;
import java.util.Map;

public class Requirement_popuwindow extends PopupWindow
        implements OnClickListener{

    /*** POP_YES_MESSAGE: Handler 消息识别码 to： Activity */
    private static final int POP_YES_MESSAGE = 3;

    /*** label_list: 标签列表 ListView   */
    private ListView label_list;

    /*** yes_button: popup 中确定按钮  */
    private Button yes_button;

    /*** reset_button: 清空所有选择的标签 */
    private Button reset_button;

    /*** label_adapter: 标签 adapter  */
    private Requriement_popu_adapter label_adapter;

    /*** label_data: 标签数据  */
    private List<Map<String, Object>> label_data;

    /*** handler: Handler 用来发送一些信息至 Activity  */
    private Handler handler;


    /**
     * The popup is 60% of screenHeight. For example, 1920 gives 1152 pixels.
     */
    public Requirement_popuwindow(Activity context, Handler handler, int screenHeight, List<Map<String, Object>> label_data){
        this.handler = handler;

        /* 获取视图 */
        View view = LayoutInflater.from(context).inflate(R.layout.requirement_label_popwindow, null );
        /* 设置外部布局 */
        this.setContentView(view);
        /* 设置弹出窗口的宽 */
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        /* 设置弹出窗口的高 */
        this.setHeight((int)(screenHeight*0.6));
        /* 设置弹出窗口可聚焦 */
        this.setFocusable(true);
        /* 设置弹出窗口外可触 */
        this.setOutsideTouchable(true);
        /* 更新视图 */
        this.update();
        /* 加载背景颜色 */
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#50a2a2a2"));
        /* Set popwindow background */
        this.setBackgroundDrawable(dw);


        /* 标签界面 ListView */
        yes_button = (Button)view.findViewById(R.id.yes_button);
        reset_button = (Button)view.findViewById(R.id.reset_button);
        label_list = (ListView)view.findViewById(R.id.req_label_list);

        yes_button.setOnClickListener(this);
        reset_button.setOnClickListener(this);
        this.label_data = label_data;
        // The adapter gets the same list reference that the reset loop edits, so
        // notifyDataSetChanged shows the cleared state.
        label_adapter = new Requriement_popu_adapter(context,this.label_data);
        label_list.setAdapter(label_adapter);
    }

    @Override
    public void onClick(View paramView) {
        int [] select_list;
        switch(paramView.getId()) {
            case R.id.reset_button:{
                /* 界面重置，每类标签中，选中【全部不限】 */
                for(int i =0;i<label_data.size();i++){
                    // Each category ends as [1,0,...,0], so every select_flag array needs at least
                    // one entry or the write to index 0 fails. With an empty list nothing changes
                    // and no refresh runs.
                    select_list = (int[]) label_data.get(i).get("select_flag");
                    for(int j = 1;j<select_list.length;j++){
                        select_list[j]=0;
                    }
                    select_list[0] = 1;
                    label_data.get(i).put("select_flag",select_list);
                    // The refresh runs once per category inside the loop, not once after it.
                    label_adapter.notifyDataSetChanged();
                }

                break;
            }
            case R.id.yes_button:{
                /* 【确认】按钮 */
                label_data= label_adapter.getData();

                /* 这是发个主界面的消息 */
                Message msg = new Message();
                msg.what = POP_YES_MESSAGE;
                // obj holds no selection data; the chosen flags are read afterwards through
                // getData.
                msg.obj = 0;
                /* 发送至主页面 */
                handler.sendMessage(msg);
                this.dismiss();
                break;
            }
            default:{
            }
        }
    }

    /**
     * Reads from the adapter, not from the label_data field; on confirm the two are made the same.
     */
    public List<Map<String,Object>> getData(){
        return label_adapter.getData();
    }

    /**
     * Shows the list under the anchor when it is hidden, otherwise dismisses it, so repeated calls
     * toggle it.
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



}

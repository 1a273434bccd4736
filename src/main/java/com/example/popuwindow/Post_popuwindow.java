/*
 * Shows a label picker as a drop-down 60% of screen height tall. The grid's selection lives in the
 * caller's map as an int array under "select_flag", and index 0 is the all/unlimited label. Grid
 * taps and the reset button edit that array in place and refresh the adapter. The confirm button
 * only sends message code 3 and closes, so the caller reads the choice back through getData. The
 * map's "multi_select_flag" decides between single and multiple picks.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.jczp.R;
import com.example.ui.Tab_4_GridView;
import com.sydanix.adapter.Lable_adapter;

import java.util.Map;

public class Post_popuwindow extends PopupWindow implements OnClickListener,
        OnItemClickListener{

    /*** POP_YES_MESSAGE: Handler 消息识别码 to： Activity */
    private static final int POP_YES_MESSAGE = 3;

    /*** POST_NAME_RESULT: Handler 消息识别码 to： Activity */
    private static final int POST_NAME_RESULT = 5;

    /*** label_gridview: 标签界面 GridView   */
    private Tab_4_GridView label_gridview;

    /*** yes_button: popup 中确定按钮  */
    private Button yes_button;

    /*** reset_button: 清空所有选择的标签 */
    private Button reset_button;

    /*** label_adapter: 标签 adapter  */
    private Lable_adapter label_adapter;

    /*** label_data: 标签数据  */
    private Map<String, Object> label_data;

    /*** handler: Handler 用来发送一些信息至 Activity  */
    private Handler handler;


    /**
     * label_data needs "select_flag" as an int[] with one entry per grid item and
     * "multi_select_flag" as an Integer. The same map is kept in the field and given to the
     * adapter.
     */
    public Post_popuwindow(Activity context,Handler handler,String name, int screenHeight, Map<String, Object> label_data){
        this.handler = handler;
        /* 获取视图 */
        View view = LayoutInflater.from(context).inflate(R.layout.label_popuwindow, null );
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


        /* 标签界面 GridView */
        yes_button = (Button)view.findViewById(R.id.yes_button);
        reset_button = (Button)view.findViewById(R.id.reset_button);
        label_gridview = (Tab_4_GridView)view.findViewById(R.id.label_gridview);
        // When the grid is taller than half of screenHeight it is capped there, keeping its
        // current width; checked once the shown popup has laid it out, as its size is 0 before.
        label_gridview.post(new Runnable() {
            @Override
            public void run() {
                if(label_gridview.getHeight()>screenHeight*0.5){label_gridview.setLayoutParams(new LinearLayout.LayoutParams
                        (label_gridview.getWidth(),(int)(screenHeight*0.5)));}
            }
        });

        yes_button.setOnClickListener(this);
        reset_button.setOnClickListener(this);
        this.label_data = label_data;
        // The adapter is built on the same map the handlers below edit, so their changes appear
        // after notifyDataSetChanged.
        label_adapter = new Lable_adapter(context,this.label_data);
        label_gridview.setAdapter(label_adapter);
        label_gridview.setOnItemClickListener(this);
    }
    /**
     * Shows the popup under the anchor when it is hidden, otherwise dismisses it, so the same call
     * opens and closes it.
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

    @Override
    public void onClick(View paramView) {
        int [] select_list;
        switch(paramView.getId()) {
            case R.id.reset_button:{
                /* 界面重置 */
                select_list = (int[]) label_data.get("select_flag");
                //select_list[0]全部选中 或 全部不限_id
                select_list[0] = 1;//默认标签全部选中
                // Clearing every entry from index 1 on leaves the same state as tapping position
                // 0: only the all/unlimited label set.
                for(int i=1;i<select_list.length;i++){
                    select_list[i]=0;
                }
                // The array was already changed in place; put stores the same object back under
                // its key.
                label_data.put("select_flag",select_list);
                label_adapter.notifyDataSetChanged();
                break;
            }
            case R.id.yes_button:{
                /* 这是发个主界面的消息 */
                Message msg = new Message();
                msg.what = POP_YES_MESSAGE;
                // obj carries no selection; the caller has to read the labels through getData.
                msg.obj = 0;
                /* 发送至主页面 */
                handler.sendMessage(msg);
                this.dismiss();
                break;}
            default:{
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Tapping index 0 always resets the array to [1,0,...,0], whatever the selection mode is.
        if((position)==0){//"全部"标签选中时
            int [] select_list = (int[]) label_data.get("select_flag");//得到选中状态
            select_list[0] = 1;//默认标签全部选中
            for(int i=1;i<select_list.length;i++){
                select_list[i]=0;
            }
            label_data.put("select_flag",select_list);//更新后保存
        }
        else{//某个标签选中时
            // The cast unboxes an Integer, so a missing key throws a NullPointerException. Values
            // other than 0 and 1 change nothing, but the adapter is still refreshed below.
            if((int)label_data.get("multi_select_flag")==0) {//不可多选时 -> 唯一选
                int[] select_list = (int[]) label_data.get("select_flag");//得到选中状态
                // Exactly one entry is left at 1: [1,0,0] with position 2 becomes [0,0,1]. A
                // position past the array's end would leave every entry at 0.
                for (int i = 0; i < select_list.length; i++){
                    if(position==i){
                        select_list[i] = 1;
                        continue;
                    }
                    else{
                        select_list[i] = 0;
                    }
                }
                label_data.put("select_flag",select_list);//更新后保存
            }
            else if((int)label_data.get("multi_select_flag")==1){//可多选时
                int [] select_list = (int[]) label_data.get("select_flag");//得到选中状态
                // position indexes the array directly, so it must be smaller than the array's
                // length here.
                if(select_list[position]==0)//如果这个选框所对应的选中状态为false
                {select_list[position]=1;}  //则让他"变成"true
                else
                {select_list[position]=0;}  //否则取消选中
                select_list[0] = 0;         //去掉“全部不限”那个标签xiao

                // Counts nonzero entries after the toggle. Index 0 was just cleared, so only real
                // labels are counted.
                boolean if_select_flag = false;
                int true_flag_num = 0;
                for (int i =0;i<select_list.length;i++){
                    if(select_list[i]!=0){
                        if_select_flag = true;
                        true_flag_num++;
                    }
                }
                //如果全部选中或全部没选中,认为选择了“全部不限”来看
                if(if_select_flag==false || true_flag_num==select_list.length-1){
                    // Example with length 4: labels 1 and 2 are picked, then tapping 3 makes the
                    // count 3 = length - 1, so the state falls back to [1,0,0,0]. Untoggling the
                    // last picked label gives a count of 0 and the same result.
                    select_list[0]=1;//默认标签全部选中
                    for(int i=1;i<select_list.length;i++){
                        select_list[i]=0;
                    }
                }
                label_data.put("select_flag",select_list);
            }
        }
        // Runs after every branch, so the grid redraws even when the map did not change.
        label_adapter.notifyDataSetChanged();
    }

    /**
     * Returns the caller's own map, which now holds the edited array.
     */
    public Map<String,Object> getData(){
        return label_data;
    }

}

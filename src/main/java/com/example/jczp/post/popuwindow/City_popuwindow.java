/*
 * A drop-down popup that shows a grid of selectable labels and reports confirmation to the
 * caller's Handler. The constructor inflates the layout, wires both buttons and the grid to this
 * class, and binds a label adapter to the label_data map passed in by the caller. Grid taps and
 * the reset button change the int array under "select_flag" in place and then refresh the adapter.
 * In that array, index 0 stands for "all" and the other indexes stand for single labels. The yes
 * button sends message 3 and closes the popup, after which the caller can read the selection
 * through getData.
 */
package com.example.jczp.post.popuwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.example.jczp.R;
import com.example.ui.Tab_4_GridView;
import com.sydanix.adapter.Lable_adapter;

import java.util.Map;

public class City_popuwindow extends PopupWindow implements View.OnClickListener,AdapterView.OnItemClickListener{

    private Handler handler = null;
    /**
     * The what value the handler receives when the yes button is pressed.
     */
    private static final int POP_YES_MESSAGE = 3;

    private Button yes_button;
    private Button reset_button;
    private Tab_4_GridView label_gridview;

    /**
     * The casts below require "select_flag" to hold an int[] and "multi_select_flag" an Integer;
     * the map is shared with the caller, so changes are visible there.
     */
    private Map<String,Object> label_data = null;
    private Lable_adapter label_adapter = null;

    public City_popuwindow(Activity context,Handler handler ,String city_name ,int city_position ,Map<String,Object> label_data) {
        this.handler = handler;
        View view = LayoutInflater.from(context).inflate(R.layout.area_popuwindow, null);
        this.setContentView(view);

        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#50a2a2a2"));
        this.setBackgroundDrawable(dw);
        this.label_data = label_data;

        yes_button = (Button)view.findViewById(R.id.yes_button);
        reset_button = (Button)view.findViewById(R.id.reset_button);
        label_gridview = (Tab_4_GridView)view.findViewById(R.id.label_gridview);
        yes_button.setOnClickListener(this);
        reset_button.setOnClickListener(this);

        label_adapter = new Lable_adapter(context,this.label_data);
        label_gridview.setAdapter(label_adapter);
        label_gridview.setOnItemClickListener(this);
    }

    /**
     * Acts as a toggle: calling this while the popup is already showing dismisses it.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAsDropDown(parent, 0, 0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yes_button:
                Message msg = new Message();
                msg.what = POP_YES_MESSAGE;
                // The obj is always 0; the selection itself travels through label_data, not the
                // message.
                msg.obj = 0;
                handler.sendMessage(msg);
                this.dismiss();
                break;
            case R.id.reset_button:
                // Reset leaves only "all" selected, so {0,1,1} becomes {1,0,0}.
                int[] select_flag = (int[])label_data.get("select_flag");
                select_flag[0] = 1;
                for(int i = 1;i < select_flag.length;i++){
                    select_flag[i] = 0;
                }
                // The array was already changed in place; this stores the same reference again.
                label_data.put("select_flag",select_flag);
                label_adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping position 0 selects "all" and clears every other label in either mode.
        if(position == 0){
            int[] select_flag = (int[])label_data.get("select_flag");
            select_flag[position] = 1;
            for(int i = 1;i < select_flag.length;i++){
                select_flag[i] = 0;
            }
            label_data.put("select_flag",select_flag);
        }else if((Integer)label_data.get("multi_select_flag") == 0){//单选
            int[] select_flag = (int[])label_data.get("select_flag");
            for(int i = 0;i < select_flag.length;i++){
                if(position == i)
                    select_flag[i] = 1;
                else
                    select_flag[i] = 0;
            }
            label_data.put("select_flag",select_flag);
        }else if((Integer)label_data.get("multi_select_flag") == 1){//多选
            //select_flag[i]对应各标签的选中状态，select_flag[0]为全部，选中-1  不选-0
            int[] select_flag = (int[])label_data.get("select_flag");
            // Multi-select: flip the tapped label, then clear "all" before checking what remains.
            if(select_flag[position] == 0){
                select_flag[position] = 1;
            }else{
                select_flag[position] = 0;
            }
            select_flag[0] = 0;
            boolean flag = false;
            int sum = 0;
            for(int i = 0;i < select_flag.length;i++){
                if(select_flag[i] != 0){
                    sum++;
                    flag = true;
                }
            }
            // If no label is left selected, or every single label is selected, the selection falls
            // back to "all" alone. For example, with length 4, selecting labels 1, 2 and 3 gives
            // sum 3, which equals length - 1, so the array becomes {1,0,0,0}.
            if((flag == false) || (sum == (select_flag.length -1))){
                select_flag[0] = 1;
                for(int i = 1;i < select_flag.length;i++){
                    select_flag[i] = 0;
                }
            }
            label_data.put("select_flag",select_flag);
        }
        // Redraw the grid so the highlighting matches the updated array.
        label_adapter.notifyDataSetChanged();
    }
    public Map<String,Object> getData(){
        return label_data;
    }
}

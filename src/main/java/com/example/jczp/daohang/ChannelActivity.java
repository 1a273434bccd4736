/*
 * Lets the user arrange navigation channels. On creation it asks the server for the user's current
 * channels and the extra ones. It fills two lists that back a four-column draggable grid. On save
 * it posts the chosen ids back. Server calls go through an Http_Thread built around the activity's
 * handler, which sorts replies by msg.what using the codes passed with each post. A successful
 * save opens ZT_host with a refresh flag and closes this screen; a failed save shows a toast and
 * the screen stays open.
 */
package com.example.jczp.daohang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.example.jczp.R;
import com.example.jczp.ZT_host;
import com.example.jczp.daohang.adapter.ChannelAdapter;
import com.example.jczp.daohang.util.ChannelEntity;
import com.example.jczp.daohang.util.ItemDragHelperCallback;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ChannelActivity extends AppCompatActivity implements View.OnClickListener {
    public static String TAG="ZT_recruitemnt";
    /**
     * Request codes passed to post_info; the handler compares msg.what against these to tell a
     * load reply from a save reply.
     */
    private static final int GET_INFO_RESULT=0;
    private  static final int  SAVE_INFO_RESULT=1;
    //我们的数据源
    private List<ChannelEntity> items;
    //推荐频道的数据源
    private List<ChannelEntity> otherItems;
    //服务器相关参数
    private Http_Thread http_thread;//访问服务器时候用的 线程
    private String get_info_url;
    private String save_info_url;

    //服务器回调处理
    @SuppressLint("HandlerLeak")
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //这个if语句是检查 网络连接状况的，判断网络是否畅通
            if(msg.obj!=null&&msg.obj.toString().equals("网络不给力")) {
                Toast.makeText(ChannelActivity.this,"网络连接不可用",Toast.LENGTH_SHORT).show();
            }else{//网络畅通且没有问题的情况下，利用switch语句进行不同回调情况的处理
                switch (msg.what){//根据线程回调数据的不同，把UI线程分成不同的多个步骤
                    case GET_INFO_RESULT://获得信息结果回调时触发的步骤，进行回调数据分析
                        analyse_info(msg.obj.toString());
                        break;
                    case SAVE_INFO_RESULT:
                        try {
                            JSONObject jsonObject = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
                            // Only a code of "0" counts as success; any other value shows the
                            // failure toast, and a reply without a code field is caught as a
                            // JSONException, so the screen stays open either way.
                            if(jsonObject.getString("code").equals("0")){
                                // On success the host screen is started and this activity
                                // finished, so pressing back there does not return here.
                                Intent intent=new Intent(ChannelActivity.this,ZT_host.class);
                                intent.putExtra("dahang_refresh","1");
                                startActivity(intent);
                                ChannelActivity.this.finish();

                            }else{
                                Toast.makeText(ChannelActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs after success, failure and parse errors alike, so the save button
                        // is usable again whatever the reply was.
                        save_button.setEnabled(true);
                        break;
                }
            }

        }
    };

    //布局相关内容   layout
    private Button back_button; //标题  返回按钮
    private Button save_button;
    private RecyclerView mRecy;
    private ChannelAdapter adapter;
    //沉浸式
    private ImmersionBar mImmersionBar;


    //整体操作
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_interface);
        //服务器参数赋值
        http_thread=new Http_Thread(handler);
        // Both endpoints are built by appending a path to the IP_address string resource.
        get_info_url=getString(R.string.IP_address) + "/app/rest/api/getAddMoreDaohang";
        save_info_url=getString(R.string.IP_address) + "/app/rest/api/saveDaohang";
        //绑定控件
        back_button=(Button)findViewById(R.id.back_button);
        save_button=(Button)findViewById(R.id.save_button);
        mImmersionBar=ImmersionBar.with(this);
        // The resize keyboard mode makes the layout shrink when the soft keyboard shows; the bar
        // is released again in onDestroy.
        mImmersionBar.keyboardEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).init();
        mRecy=(RecyclerView)findViewById(R.id.recy);

        //初始化操作
        init();
        back_button.setOnClickListener(this);
        save_button.setOnClickListener(this);
    }
//相关操作及初始函数
    //导航页配置
    private void init(){
        items = new ArrayList<>();
        otherItems = new ArrayList<>();

        //创建一个GridLayoutManager布局管理器，并且设置成4列，这样我们就可以通过调用setSpanSizeLookup方法设置每个Item占多少列了。
        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        //给RecyvlerView设置布局管理器
        mRecy.setLayoutManager(manager);
        //创建ItemTouchHelper的回调
        ItemDragHelperCallback callback = new ItemDragHelperCallback();
        //创建ItemTouchHelper对象，并且将ItemTouchHelper和RecyclerView进行绑定
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        // The drag helper is bound to the RecyclerView, and the same helper instance is also given
        // to the adapter.
        helper.attachToRecyclerView(mRecy);
        // The adapter receives these two list instances; analyse_info later adds to them and calls
        // notifyDataSetChanged instead of passing new lists.
        adapter = new ChannelAdapter(this, helper, items, otherItems);



        //设置每个Item的占整行个数（4代表4个与屏幕一样宽，1代表占一个。）
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //类型1和3的频道Item只占一列，其他类型（如title）占满一行
                int viewType = adapter.getItemViewType(position);
                // With four spans per row, each channel item takes one column, so eight channels
                // fill two rows; any other view type, such as a title, takes all four spans and
                // sits on its own row.
                return (viewType == ChannelAdapter.TYPE_MY || viewType == ChannelAdapter.TYPE_OTHER) ? 1 : 4;
            }
        });

        mRecy.setAdapter(adapter);

        adapter.setOnMyChannelItemClickListener(new ChannelAdapter.OnMyChannelItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });

        HashMap<String, Object> map=new HashMap<>();
        // The load request carries no parameters; its reply comes back to the handler under
        // GET_INFO_RESULT.
        http_thread.post_info(get_info_url,GET_INFO_RESULT,map);

    }

    //点击函数
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.save_button:
                Map<String,Object> map=new HashMap<>();
                // Takes the selected channels from the adapter, replacing the items reference with
                // that result.
                items=adapter.get_selet_item();
                String ids="";
                for (int i=0;i<items.size();i++){
                    // Ids are joined in list order with a comma after each one, so ids "3" and "7"
                    // give "3,7,", and an empty selection sends an empty string.
                    ids=ids+items.get(i).getId()+",";
                    Log.d(TAG, "onClick: "+items.get(i).getId());
                }
                map.put("daohang",ids);
                // The reply is handled under SAVE_INFO_RESULT.
                http_thread.post_info(save_info_url,SAVE_INFO_RESULT,map);
                break;
        }
    }

    //回调分析
    private void analyse_info(String json_info){
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(json_info).nextValue();
            // Lists are filled only when code is "0". items gets the daohangList entries and
            // otherItems gets the moreList entries, each entry's name and id copied into a new
            // ChannelEntity.
            if(jsonObject.getString("code").equals("0")){
                JSONArray daohangList=(JSONArray)jsonObject.get("daohangList");
                for(int i=0;i<daohangList.length();i++){
                    JSONObject daohang=(JSONObject)daohangList.get(i);
                    ChannelEntity channelEntity=new ChannelEntity();
                    channelEntity.setName(daohang.getString("name"));
                    channelEntity.setId(daohang.getString("id"));
                    items.add(channelEntity);
                }
                JSONArray moreList=(JSONArray)jsonObject.get("moreList");
                for(int a=0;a<moreList.length();a++){
                    JSONObject morePiece=(JSONObject)moreList.get(a);
                    ChannelEntity channelEntity=new ChannelEntity();
                    channelEntity.setName(morePiece.getString("name"));
                    channelEntity.setId(morePiece.getString("id"));
                    otherItems.add(channelEntity);
                }
            }
            // Called even when code is not "0", so the grid redraws with unchanged lists. A
            // JSONException, such as a missing name field, skips this call and only logs the stack
            // trace, leaving any entries already added in the lists.
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //页面操作
    @Override
    protected void onDestroy() {
        // Releases the ImmersionBar set up in onCreate before the activity is torn down.
        if (mImmersionBar != null)
            mImmersionBar.destroy();

        super.onDestroy();
    }

}

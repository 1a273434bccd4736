/*
 * Shows one square post with its images, upvote state and comments, and lets the user comment,
 * reply, delete their own comment or post, upvote, report it, or open a profile. initData wires
 * the views, builds the endpoint URLs and posts a detail request for the intent's "id". Every
 * server reply comes back through the one handler, keyed by msg.what. The same handler is also
 * handed to the comment popup and the comment adapter. analyse_square_info fills square_data with
 * one map for the post and fills comment_data, which backs the adapter. Later upvote and comment
 * replies update only the affected views and lists instead of reloading the post.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.popuwindow.Comment_popuwindow;
import com.example.ui.CircleImageView;
import com.example.ui.ListViewForScrollView;
import com.example.ui.MyGridView;
import com.example.util.All_util;
import com.example.variable.Global;
import com.sydanix.adapter.Tab_2_comment_adapter;
import com.renrenix.KProgressHUD;
import com.show_pictures.base.Config;
import com.show_pictures.component.ShowImagesDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as its own click listener. The buttons of both delete dialogs are attached to onClick each
 * time a dialog opens, so onClick sorts those clicks by view id along with the page's own views.
 */
public class Square_detail extends BaseActivity implements View.OnClickListener{
    private Global app;
    /**
     * Holds at most one map, at index 0, describing the loaded post. It is replaced by an empty
     * list at the start of each detail parse, so a failed parse leaves it empty.
     */
    private List<Map<String,Object>> square_data;
    private Http_Thread http_thread;
    private AlertDialog delete_dlg,square_delete_dlg;
    private Button square_dlg_delete_button,square_dlg_cancle_button,back_button,delete_button;
    private CircleImageView head_image;
    private TextView name_text,time_text,content_text,comment_number_text,dianzan_number_text,share_text,report_text;
    private MyGridView detail_gridview;
    private RelativeLayout comment_layout,dianzan_layout;
    private ImageView comment_image,dianzan_image,share_image;
    private ListViewForScrollView comment_list;
    private List<Map<String,Object>> comment_data;
    private Button dlg_delete_button;
    private Button dlg_cancle_button;
    /**
     * Set from a comment tap just before the comment-delete dialog opens, then read when that
     * dialog's delete button is clicked.
     */
    private String dlg_delete_comment_id;
    private String dlg_delete_square_id;
    private int comment_index = -1;
    private String comment_add_url;
    private String delete_square_url;
    private String dianzan_url;
    private String get_square_info_url;
    /**
     * 1 means no upvote request is in flight and 0 means one is pending.
     */
    private int dianzan_flag = 1;
    private Tab_2_comment_adapter comment_adapter;
    /**
     * These message codes are shared by the posts made through http_thread and by the handler
     * switch. This class never sends codes 4, 5 and 8 itself; they only reach the handler through
     * the objects it is handed to.
     */
    private static final int GET_SQUARE_INFO_RESULT = 1;
    private static final int DELETE_SQUARE_RESULT = 2;
    private static final int COMMENT_ADD_METHED = 4;
    private static final int COMMENT_REPLY_ADD_METHED = 5;
    private static final int START_USER_ACTIVITY_INFO = 8;
    private static final int DIANZAN_RESULT = 22;
    private static final int COMMENT_ADD_RESULT = 23;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only the network-failure check is guarded against a null msg.obj; every case below
            // calls toString on it.
            super.handleMessage(msg);
            if (msg.obj != null){
                Log.v(TAG,"service_info size=="+msg.obj.toString().length());
                // The network-failure text ends handling here, so no case below runs for it; a
                // pending like is given up and the delete spinner hidden first.
                if (msg.obj.toString().equals("网络不给力")){
                    dianzan_flag = 1;
                    scheduleDismiss();
                    return;
                }
            }
            switch (msg.what){
                case GET_SQUARE_INFO_RESULT:
                    // Runs the full parse that fills the header, image grid and comment list.
                    analyse_square_info(msg.obj.toString());
                    break;
                case DELETE_SQUARE_RESULT:
                    try {
                        // The delete spinner shown when the delete request was sent is hidden
                        // before the reply is read, whether the delete succeeded or not.
                        scheduleDismiss();
                        JSONTokener jsonTokener = new JSONTokener(msg.obj.toString());
                        JSONObject jo = (JSONObject) jsonTokener.nextValue();
                        if (jo.getString("code").equals("0"))
                        {
                            Intent intent = new Intent(Square_detail.this, ZT_host.class);
                            intent.putExtra("delete_square", "1");
                            // The host receives the position the caller passed in, or -1 when none
                            // was given, and the post's id to find the row by.
                            intent.putExtra("index", getIntent().getIntExtra("index", -1));
                            intent.putExtra("id", getIntent().getStringExtra("id"));
                            Square_detail.this.startActivity(intent);
                            finish();

                        }
                        else {
                            Toast.makeText(Square_detail.this,"删除失败",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case COMMENT_ADD_METHED:
                    // Expects "content;replyUserId" for a reply, or just "content" for a new
                    // comment. For example, "hi;42" gives comment_content "hi" and
                    // reply_to_user_id "42". Java's split drops trailing empty parts, so "hi;"
                    // gives one part and no reply id is sent. A part count other than 1 or 2 adds
                    // neither key.
                    String[] str =msg.obj.toString().split(";");
                    Map<String,Object> add_data = new HashMap<>();
                    if (str.length == 2) {
                        add_data.put("comment_content", str[0]);
                        add_data.put("reply_to_user_id", str[1]);
                    }
                    else if (str.length == 1){
                        add_data.put("comment_content", str[0]);
                    }
                    // The comment is tied to the loaded post's id, so this needs square_data to be
                    // filled.
                    add_data.put("square_content_id",square_data.get(0).get("content_id").toString());
                    add_data.put("flag","add");
                    // The server's reply is parsed under COMMENT_ADD_RESULT, which rebuilds the
                    // whole comment list.
                    http_thread.post_info(comment_add_url,COMMENT_ADD_RESULT,add_data);
                    break;
                case COMMENT_REPLY_ADD_METHED:
                    // Expects "index;commentUserId;commentId", for example "3;17;905".
                    String[] str_1 = msg.obj.toString().split(";");
                    comment_index = Integer.parseInt(str_1[0]);
                    // A tap on the user's own comment opens the delete dialog. A tap on anyone
                    // else's comment opens the comment popup as a reply to that user.
                    if (app.getUser_id().equals(str_1[1])) {
                        dlg_delete_comment_id = str_1[2];
                        dlg_delete_square_id = square_data.get(0).get("content_id").toString();
                        delete_comment();
                    }
                    else {
                        comment_edit_layout_display(str_1[1]);
                    }
                    break;
                case START_USER_ACTIVITY_INFO:
                    Intent user_intent = new Intent(Square_detail.this, Square_user_info.class);
                    // msg.obj is taken as the user id handed to the profile screen.
                    user_intent.putExtra("id", msg.obj.toString());
                    Square_detail.this.startActivity(user_intent);
                    break;
                case DIANZAN_RESULT:
                    analyse_dianzan_info(msg.obj.toString());
                    // Clearing the flag after the parse lets the next upvote tap send a request.
                    dianzan_flag = 1;
                    break;
                case COMMENT_ADD_RESULT:
                    anayse_comment_add_info(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Until the post has loaded (or when its load failed) only back does anything: the other
        // actions read square_data.
        if (v.getId() != R.id.back_button && (square_data == null || square_data.isEmpty())) {
            return;
        }
        switch (v.getId()){
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.comment_layout:
            case R.id.comment_number_text:
            case R.id.comment_image:
                // An empty reply user makes this a new comment on the post rather than a reply.
                comment_edit_layout_display("");
                break;
            case R.id.delete_dialog_delete_button:
                // Uses the same comment endpoint as adding, with flag "delete". It sends the ids
                // saved when the comment was tapped.
                Map<String,Object> add_data = new HashMap<>();
                add_data.put("comment_id",dlg_delete_comment_id);
                add_data.put("square_content_id",dlg_delete_square_id);
                add_data.put("flag","delete");
                http_thread.post_info(comment_add_url,COMMENT_ADD_RESULT,add_data);
                delete_dlg.dismiss();
                break;
            case R.id.delete_dialog_delete__cancle_button:
                delete_dlg.dismiss();
                break;
            case R.id.delete_button:
                delete_square();
                break;
            case R.id.dianzan_layout:
            case R.id.dianzan_number_text:
            case R.id.dianzan_image:
                // dianzan_flag blocks repeat taps while a like request is pending; it is set back
                // to 1 when DIANZAN_RESULT or a network failure arrives.
                if (dianzan_flag == 1){
                    dianzan_flag = 0;
                    Map<String,Object> dianzan_data = new HashMap<>();
                    // The server's is_upvote for this post decides the action. "0" sends "add" and
                    // anything else sends "delete". analyse_dianzan_info writes the new value
                    // back, so repeated taps alternate.
                    if (square_data.get(0).get("is_upvote").toString().equals("0")){
                        //点赞
                        dianzan_data.put("flag","add");
                    }
                    else {
                        //取消
                        dianzan_data.put("flag","delete");
                    }
                    dianzan_data.put("square_content_id",square_data.get(0).get("content_id").toString());
                    http_thread.post_info(dianzan_url,DIANZAN_RESULT,dianzan_data);
                }
                break;
            case R.id.square_delete_button:
                Map<String,Object> delete_data = new HashMap<>();
                delete_data.put("id",square_data.get(0).get("content_id").toString());
                http_thread.post_info(delete_square_url,DELETE_SQUARE_RESULT,delete_data);
                // This spinner stays up until scheduleDismiss runs on the delete reply or on a
                // network failure.
                hud = KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                hud.show();
                square_delete_dlg.dismiss();
                break;
            case R.id.square_cancle_button:
                square_delete_dlg.dismiss();
                break;
            case R.id.report_text:
                Intent intent = new Intent(Square_detail.this,Square_report.class);
                intent.putExtra("id",square_data.get(0).get("content_id").toString());
                // The post author's id is also passed, under "black_user_id".
                intent.putExtra("black_user_id",square_data.get(0).get("content_user_id").toString());
                startActivity(intent);
                break;
            case R.id.head_image:
                Intent user_intent = new Intent(Square_detail.this, Square_user_info.class);
                user_intent.putExtra("id",square_data.get(0).get("content_user_id").toString());
                startActivity(user_intent);
                break;

        }
    }
    @SuppressLint("WrongConstant")
    private void comment_edit_layout_display(String reply_user) {
        // reply_user is "" for a new comment or a user id for a reply. The popup receives this
        // activity's handler.
        Comment_popuwindow comment_popuwindow = new Comment_popuwindow(Square_detail.this, handler, reply_user);
        comment_popuwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        comment_popuwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // comment_list is the anchor view passed to the popup.
        comment_popuwindow.showPopupWindow(comment_list);
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so typing can start at once.
        inputMethodManager.toggleSoftInput(300,InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void analyse_square_info(String bundle_info) {
        // A new list is made before parsing, so square_data is empty, not stale, if the reply
        // lacks fields or reports an error. onClick then keeps ignoring everything but back.
        square_data = new ArrayList<>();
        try{
            JSONTokener jsonTokener = new JSONTokener(bundle_info);
            JSONObject jo = (JSONObject) jsonTokener.nextValue();
            // The "square" object is read before "code" is checked. A reply without it throws and
            // lands in the catch, which only logs.
            JSONObject square = (JSONObject) jo.get("square");
            square_data.clear();
            // Comments are cleared before the code check, so an error reply leaves the list empty.
            comment_data.clear();
            if (jo.getString("code").equals("0")){
                Map<String,Object> map = new HashMap<>();
                map.put("content_id",square.getString("id"));
                map.put("content_user_id",square.getString("user_id"));
                map.put("time", All_util.timeLogic(square.getString("publish_time")));
                map.put("dianzhan_number", square.getString("praise_count"));
                map.put("comment_number",square.getString("comment_count"));
                map.put("content",square.getString("content"));
                map.put("head_image_path",square.getString("head_image_path"));
                map.put("name",square.getString("nickname"));
                map.put("is_upvote",square.getString("is_upvote"));
                Glide.with(Square_detail.this).load(square.getString("head_image_path")).error(R.drawable.user_head).dontAnimate().into(head_image);
                name_text.setText(square.getString("nickname"));
                time_text.setText(All_util.timeLogic(square.getString("publish_time")));
                content_text.setText(square.getString("content"));
                // A count of "0" shows the text label in place of the number. The same rule
                // applies to the upvote count below.
                if (!square.getString("comment_count").equals("0"))
                    comment_number_text.setText(square.getString("comment_count"));
                else
                    comment_number_text.setText("评论");
                if (!square.getString("praise_count").equals("0"))
                    dianzan_number_text.setText(square.getString("praise_count"));
                else
                    dianzan_number_text.setText("赞");
                if (square.getString("is_upvote").equals("1"))
                    dianzan_image.setImageResource(R.drawable.dianzan_2);
                else
                    dianzan_image.setImageResource(R.drawable.dianzan);
                // Only the post's author sees the delete button; everyone else sees the report
                // link.
                if (square.getString("user_id").equals(app.getUser_id())){
                    delete_button.setVisibility(View.VISIBLE);
                    report_text.setVisibility(View.GONE);
                }
                else {
                    delete_button.setVisibility(View.GONE);
                    report_text.setVisibility(View.VISIBLE);
                }
                JSONArray picture = (JSONArray) square.get("image_paths");
                if(picture.length() > 0) {//若有图片
                    String[] picture_str = new String[picture.length()];
                    for (int i=0;i<picture_str.length;i++) {
                        // Copies each JSON path into a String[], which gridview_data reads back.
                        picture_str[i] = picture.get(i).toString();//存在path列表里
                    }
                    map.put("image_path",picture_str);
                }else//没图片
                    map.put("image_path","");
                square_data.add(map);
                // Must run after the map is added, because gridview_data reads square_data.get(0).
                gridview_data();
                JSONArray comment = (JSONArray) square.get("comment");
                if (comment.length() > 0){
                    for (int i = 0; i < comment.length(); i++){
                        Map<String,Object> map_comment = new HashMap<>();
                        JSONObject json_comment = (JSONObject) comment.get(i);
                        map_comment.put("comment_user",json_comment.getString("comment_user"));
                        map_comment.put("comment_user_id",json_comment.getString("comment_user_id"));
                        map_comment.put("comment_content",json_comment.getString("comment_content"));
                        map_comment.put("comment_content_id",json_comment.getString("id"));
                        // Every comment map gets both reply keys. They are empty strings when the
                        // comment is not a reply.
                        if (!json_comment.getString("reply_to_user_id").equals("")){
                            map_comment.put("reply_user_id",json_comment.getString("reply_to_user_id"));
                            map_comment.put("reply_user",json_comment.getString("reply_to_user"));
                        }
                        else {
                            map_comment.put("reply_user_id","");
                            map_comment.put("reply_user","");
                        }
                        comment_data.add(map_comment);
                    }
                }
                else
                    map.put("comment_content","");
                // comment_data is the adapter's own list, so a notify is enough to redraw it.
                comment_adapter.notifyDataSetChanged();
                Log.v(TAG,"comment_data = "+comment_data);
            }
            else {
                Toast.makeText(Square_detail.this, "读取数据失败",Toast.LENGTH_SHORT).show();

            }
        }catch (JSONException ex){
            // Parse failures are only logged. No toast is shown, and the views keep whatever they
            // held.
            Log.v(TAG,"ZT_host_ex = "+ex.toString());
        }
    }

    private void gridview_data() {
        if(!square_data.get(0).get("image_path").toString().equals("")) {
            //说明有图片
            String[] ss = (String[]) square_data.get(0).get("image_path");
            // One image is shown alone at 600 by 600. Several images use setImgs with 3.
            if (ss.length == 1){
                detail_gridview.setSingleImg(ss[0],600,600);
            }
            else {
                detail_gridview.setImgs(ss, 3);
            }
            detail_gridview.setClickCallback(new MyGridView.ClickCallback() {
                @Override
                public void callback(int position, String[] imgUrl) {
                    List<String> urls = Arrays.asList(imgUrl);
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // Current screen size is written into Config before the full-screen viewer
                    // opens on the tapped position.
                    Config.EXACT_SCREEN_HEIGHT = dm.heightPixels;
                    Config.EXACT_SCREEN_WIDTH = dm.widthPixels;
                    ShowImagesDialog showImagesDialog = new ShowImagesDialog(Square_detail.this, urls, position);
                    showImagesDialog.show();
                }
            });
        }
        else
            detail_gridview.setVisibility(View.GONE);
    }

    private void delete_comment() {
        // The dialog is shown first, and then its window gets the custom layout. The buttons are
        // looked up after that, so they come from that layout. Each opening finds fresh buttons
        // and attaches onClick again.
        delete_dlg.show();
        Window window = delete_dlg.getWindow();
        window.setContentView(R.layout.delete_list_item_dialog);
        Display mDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams mParams = delete_dlg.getWindow().getAttributes();
        // Stretches the dialog to the full display width.
        mParams.width = mDisplay.getWidth();
        delete_dlg.getWindow().setAttributes(mParams);
        delete_dlg.setCanceledOnTouchOutside(true);
        dlg_delete_button = (Button) window.findViewById(R.id.delete_dialog_delete_button);
        dlg_cancle_button = (Button) window.findViewById(R.id.delete_dialog_delete__cancle_button);
        dlg_delete_button.setOnClickListener(this);
        dlg_cancle_button.setOnClickListener(this);
    }

    private void delete_square() {
        square_delete_dlg.show();
        Window window = square_delete_dlg.getWindow();
        // Same steps as delete_comment, but with the post-delete layout and buttons.
        window.setContentView(R.layout.delete_square_dialog);
        Display mDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams mParams = square_delete_dlg.getWindow().getAttributes();
        mParams.width = mDisplay.getWidth();
        square_delete_dlg.getWindow().setAttributes(mParams);
        square_delete_dlg.setCanceledOnTouchOutside(true);
        square_dlg_delete_button = (Button) window.findViewById(R.id.square_delete_button);
        square_dlg_cancle_button = (Button) window.findViewById(R.id.square_cancle_button);
        square_dlg_delete_button.setOnClickListener(this);
        square_dlg_cancle_button.setOnClickListener(this);
    }

    private void analyse_dianzan_info(String bundle_info) {
        try {
            JSONTokener jsonTokener = new JSONTokener(bundle_info);
            JSONObject jo = (JSONObject) jsonTokener.nextValue();
            // The count comes from the upvote reply itself, not from a local counter. "0" shows
            // the label.
            if (!jo.getString("count").equals("0"))
                dianzan_number_text.setText(jo.getString("count"));
            else
                dianzan_number_text.setText("赞");
            if (jo.getString("is_upvote").equals("1"))
                dianzan_image.setImageResource(R.drawable.dianzan_2);
            else
                dianzan_image.setImageResource(R.drawable.dianzan);
            // Stores the new state so the next tap in onClick picks the opposite action.
            square_data.get(0).put("is_upvote",jo.getString("is_upvote"));
        }
        catch (JSONException ex){
            Log.v(TAG,"ZT_host_ex = "+ex.toString());
        }
    }

    private void anayse_comment_add_info(String bundle_info) {
        try{
            JSONTokener jsonTokener = new JSONTokener(bundle_info);
            JSONObject jo = (JSONObject) jsonTokener.nextValue();
            // On success the server returns the full comment list, which replaces comment_data.
            // This works the same after an add or a delete.
            if (jo.getString("code").equals("0"))
            {
                JSONArray comment = jo.getJSONArray("commentList");
                comment_data.clear();
                // The shown count is the length of the returned list. For example, 3 entries show
                // "3" and an empty list shows the label.
                if (comment.length() != 0)
                    comment_number_text.setText(comment.length() +"");
                else
                    comment_number_text.setText("评论");
                if (comment.length() > 0){
                    for (int i = 0; i < comment.length(); i++){
                        Map<String,Object> map_comment = new HashMap<>();
                        JSONObject json_comment = (JSONObject) comment.get(i);
                        map_comment.put("comment_user",json_comment.getString("comment_user"));
                        map_comment.put("comment_user_id",json_comment.getString("comment_user_id"));
                        map_comment.put("comment_content",json_comment.getString("comment_content"));
                        map_comment.put("comment_content_id",json_comment.getString("id"));
                        if (!json_comment.getString("reply_to_user_id").equals("")){
                            map_comment.put("reply_user_id",json_comment.getString("reply_to_user_id"));
                            map_comment.put("reply_user",json_comment.getString("reply_to_user"));
                        }
                        else {
                            map_comment.put("reply_user_id","");
                            map_comment.put("reply_user","");
                        }
                        comment_data.add(map_comment);
                    }
                }
                comment_adapter.notifyDataSetChanged();
            }
            else {
                Toast.makeText(Square_detail.this, "读取数据失败", Toast.LENGTH_SHORT).show();
            }
        }catch (JSONException ex){
            Log.v(TAG,"ZT_host_ex = "+ex.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // With a "fuction" extra, back only works when its value is "square_message", and then it
        // does the normal back. Any other value makes back do nothing.
        if (getIntent().getStringExtra("fuction") != null) {
            if (getIntent().getStringExtra("fuction").equals("square_message")) {
                super.onBackPressed();
            }
        }
        else {
            // Without that extra, back opens the host screen and closes this one.
            Intent intent = new Intent(Square_detail.this, ZT_host.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Activity.onTouchEvent only sees touches no view consumed. A press on empty space
        // therefore hides the keyboard if a focused view holds a window token.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (Square_detail.this.getCurrentFocus() != null) {
                if (Square_detail.this.getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(Square_detail.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected int setLayout() {
        return R.layout.square_detail_interface;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Order matters here. The handler needs http_thread, the URLs and the views, and
        // analyse_square_info clears comment_data. All of these are created before the detail
        // request is posted at the end.
        app = (Global)getApplication();
        http_thread = new Http_Thread(handler);
        delete_dlg = new AlertDialog.Builder(Square_detail.this).create();
        square_delete_dlg = new AlertDialog.Builder(Square_detail.this).create();
        get_square_info_url = getString(R.string.IP_address)+"/app/rest/api/square/detail";
        delete_square_url = getString(R.string.IP_address)+"/app/rest/api/deleteSquare";
        comment_add_url = getString(R.string.IP_address)+"/app/rest/api/comment";
        dianzan_url = getString(R.string.IP_address)+"/app/rest/api/upvote";
        back_button = (Button) findViewById(R.id.back_button);
        head_image = (CircleImageView) findViewById(R.id.head_image);
        name_text = (TextView) findViewById(R.id.name_text);
        time_text = (TextView) findViewById(R.id.time_text);
        content_text = (TextView) findViewById(R.id.content_text);
        detail_gridview = (MyGridView) findViewById(R.id.detail_gridview);
        delete_button = (Button)findViewById(R.id.delete_button);
        comment_number_text = (TextView) findViewById(R.id.comment_number_text);
        comment_image = (ImageView) findViewById(R.id.comment_image);
        comment_layout = (RelativeLayout) findViewById(R.id.comment_layout);
        dianzan_number_text = (TextView) findViewById(R.id.dianzan_number_text);
        dianzan_image = (ImageView) findViewById(R.id.dianzan_image);
        dianzan_layout = (RelativeLayout) findViewById(R.id.dianzan_layout);
        share_text = (TextView) findViewById(R.id.share_text);
        share_image = (ImageView) findViewById(R.id.share_image);
        comment_list = (ListViewForScrollView) findViewById(R.id.comment_list);
        report_text = (TextView) findViewById(R.id.report_text);
        // Share views are hidden. They still get the click listener, but onClick has no case for
        // them.
        share_text.setVisibility(View.GONE);
        share_image.setVisibility(View.GONE);
        back_button.setOnClickListener(this);
        comment_number_text.setOnClickListener(this);
        comment_image.setOnClickListener(this);
        dianzan_number_text.setOnClickListener(this);
        dianzan_image.setOnClickListener(this);
        share_text.setOnClickListener(this);
        share_image.setOnClickListener(this);
        comment_layout.setOnClickListener(this);
        dianzan_layout.setOnClickListener(this);
        delete_button.setOnClickListener(this);
        report_text.setOnClickListener(this);
        head_image.setOnClickListener(this);
        comment_data = new ArrayList<>();
        // The adapter gets the live comment_data list and the handler. Both parse methods fill
        // that same list instead of replacing it.
        comment_adapter = new Tab_2_comment_adapter(Square_detail.this,comment_data,-10,handler);
        comment_list.setAdapter(comment_adapter);
        Map<String ,Object> data = new HashMap<>();
        // The post is looked up by the "id" extra. The delete success path passes that same extra
        // back to the host.
        data.put("id",getIntent().getStringExtra("id"));
        http_thread.post_info(get_square_info_url,GET_SQUARE_INFO_RESULT,data);
    }
}

/*
 * Runs the app's four-tab main screen: a job feed (ad carousel, category navigation pager,
 * shortcut buttons, notice ticker and paged job rows), a community feed of posts with likes,
 * comments and pictures, a chat conversation list, and a personal page with work, money and
 * activity grids. Every network request goes through one Http_Thread built with handler, tagged
 * with a what code; the matching case in handleMessage parses the reply into list fields and then
 * notifies the adapter that reads them. The job feed's first full redraw waits until
 * TAB_1_CHANGE_NOTIFY has been counted three times (ads, notices, first job page), and only then
 * are the first community page and the activity list requested. Pull-to-refresh on the job tab
 * counts TAB_1_REFRESH the same way, while both lists page forward when a scroll stops with the
 * shared footer row in view.
 */
package com.example.jczp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.example.base.BaseFrameActivity;
import com.example.communication.Http_Thread;
import com.example.communication.WebSocket_Thread;
import com.example.jczp.clock.Clock;
import com.example.jczp.company.NearbyCompany;
import com.example.jczp.daohang.ChannelActivity;
import com.example.jczp.huodong.Banner_h5;
import com.example.jczp.huodong.Gift_h5;
import com.example.jczp.post.Post_day_work;
import com.example.jczp.post.Post_day_work_detail;
import com.example.jczp.post.Post_info;
import com.example.jczp.resume.Resume;
import com.example.jczp.score.Score;
import com.example.jczp.talk.utils.RC_util;
import com.example.popuwindow.Comment_popuwindow;
import com.example.popuwindow.FAB_popuwindow;
import com.example.qr_code.CaptureActivity;
import com.example.ui.CircleImageView;
import com.example.ui.FixedSpeedScroller;
import com.example.ui.PullRefresh.PullRefreshLayout;
import com.example.ui.Tab_4_GridView;
import com.example.ui.TipView;
import com.example.ui.Welfare_layout;
import com.example.util.ActivityManager;
import com.example.util.All_util;
import com.example.util.ConfirmDialogHelper;
import com.example.util.JsonUtil;
import com.example.variable.Global;
import com.sydanix.adapter.DahangGridView_adapter;
import com.sydanix.adapter.DaohangViewPager_adapter;
import com.sydanix.adapter.GuidePageAdapter;
import com.sydanix.adapter.HuodonView_adapter;
import com.sydanix.adapter.Tab_2_list_adapter;
import com.sydanix.adapter.User_work_adapter;
import com.sydanix.hongbao.Hongbao;
import com.renrenix.KProgressHUD;
import com.loveplusplus.update.UpdateChecker;
import com.show_pictures.base.Config;
import com.show_pictures.component.ShowImagesDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Field;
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
 * The activity is its own click, scroll, item-click and unread-count listener, so onClick,
 * onScroll, onScrollStateChanged and onItemClick each switch on the id of the view that fired to
 * tell the job list, the community list, the tab-4 grids, the shortcut buttons and the delete
 * dialog apart; a new view wired to this must get its own case there or its events fall into
 * default and are ignored.
 */
public class ZT_host extends BaseFrameActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,IUnReadMessageObserver{
    private static String TAG = "ZT_recruitemnt";

    private View tab_View_1;
    private View tab_View_2;
    private View tab_View_3;
    private View tab_View_4;
    private TabHost tabHost;
    private TabWidget tabWidget;
    private View tabwidget_view_1;
    private View tabwidget_view_2;
    private View tabwidget_view_3;
    private View tabwidget_view_4;
    private ImageView tabwidget_imageview_1;
    private ImageView tabwidget_imageview_2;
    private ImageView tabwidget_imageview_3;
    private ImageView tabwidget_imageview_4;
    private TextView tabwidget_text_1;
    private TextView tabwidget_text_2;
    private TextView tabwidget_text_3;
    private TextView tabwidget_text_4;
    /**
     * Endpoint fields are filled in initData by appending fixed paths to the R.string.IP_address
     * resource, so they stay null until then and no request may be sent before initData has run;
     * the search endpoint used for navigation queries is instead built on each call from
     * R.string.search_address.
     */
    private String page_url;
    private String system_notify_url;
    private String post_info_url;
    private String square_info_url,get_rc_token_url;
    private String dianzan_url;
    private String comment_add_url,update_info_url;
    private String get_user_tongji_url;
    private String get_user_huodong_url;
    private String get_daohang_url;
    private String get_zhongqiu_url;
    /**
     * Single request sender for the whole screen, created in initData with handler; each call
     * passes a what code, and the handleMessage case for that code is the one that parses the
     * reply, so a new request needs a new distinct code and a matching case.
     */
    private Http_Thread http_thread;
    /**
     * Started only when the launching intent carries login_result_flag 1, so a relaunch without
     * that extra leaves it null.
     */
    private WebSocket_Thread websocket_thread;
    /**
     * Created once in tab_2_init and reused: delete_comment shows it again and replaces its
     * content view each time a user taps one of their own comments.
     */
    private AlertDialog delete_dlg;
    /**
     * Gate for like requests: DIANZAN_ADD_METHED sends only while it is 1 and sets it to 0, and
     * the DIANZAN_RESULT reply puts it back to 1, so rapid taps send one add at a time. Delete
     * requests do not check it, and a reply that never arrives leaves adds blocked.
     */
    private int dianzan_flag = 1;

    // 返回键连按退出标志
    private static int exitflag = 1;

    //动态添加的控件
    private Button tab_1_FAB;
    /**
     * Dimming overlay made visible when the floating-button popup opens and hidden again by that
     * popup's dismiss listener in onClick.
     */
    private RelativeLayout tab_1_layout;
    private ListView tab_1_list;
    /**
     * Inner adapter reading tab_1_list_items directly, so changing that list and calling
     * notifyDataSetChanged is the only way to redraw the job feed.
     */
    private Tab_1_list_adapter tab_1_list_adapter;
    /**
     * Job feed rows. Indexes 0 to 3 are placeholder maps holding only left_text "0" to "3";
     * getView ignores their contents and draws the carousel, navigation pager, shortcut buttons
     * and notice ticker there. Job rows start at index 4, which is why onItemClick ignores
     * positions below 4 and post_info rebuilds the four placeholders whenever it replaces the
     * list.
     */
    private List<Map<String, Object>> tab_1_list_items;
    private TextView tab_1_city_text;
    private RelativeLayout post_search_layout;
    private ImageView tab_1_qr_image;
    private PullRefreshLayout tab_1_refreshlayout;
    private RelativeLayout tab_1_title_layout;
    /**
     * Row index of the community post whose comment area was tapped, taken from the message text;
     * it selects the post whose content_id goes to the comment popup or the delete request.
     */
    private int tab_2_comment_index;
    private Button tab_2_edit_button;
    private Button tab_2_message_button;
    private TextView tab_2_message_number_text;
    private Button dlg_delete_button;
    private Button dlg_cancle_button;
    private ListView tab_2_list;
    private Tab_2_list_adapter tab_2_list_adapter;
    /**
     * Community rows, one map per post with content_id, content_user_id, time, dianzhan_number,
     * comment_number, content, head_image_path, name, is_upvote, image_path and comment_content.
     * The same list object is given to Tab_2_list_adapter, so it must be changed in place (clear,
     * add, remove) and never reassigned, or the adapter would keep drawing the old list.
     */
    private List<Map<String, Object>> tab_2_list_data;
    private PullRefreshLayout pull_refreshlayout;
    /**
     * Ad carousel; reassigned each time getView builds row 0, so the auto-advance runnables always
     * act on the latest carousel view.
     */
    private ViewPager viewPager;
    private RelativeLayout post_1_layout;
    private RelativeLayout post_2_layout;
    private RelativeLayout post_3_layout;
    private RelativeLayout post_4_layout;
    private RelativeLayout post_5_layout;
    /**
     * Non-scrolling grids of the personal tab; each uses this activity as item listener, and
     * onItemClick maps positions to screens.
     */
    private Tab_4_GridView user_work_gridview;
    private Tab_4_GridView user_money_gridview;
    private Tab_4_GridView user_huodong_gridview;
    private ImageView tab_4_set_image;
    private CircleImageView tab_4_user_image;
    private ProgressBar pb;
    private TextView tvLoad;
    private User_work_adapter user_work_adapter;
    private List<Map<String, Object>> user_work_data;
    private SimpleAdapter user_money_adapter;
    private List<Map<String, Object>> user_money_data;
    private HuodonView_adapter user_huodong_adapter;
    private List<Map<String, Object>> user_huodong_data;
    private TextView tab_4_user_name;
    /**
     * Carousel pages and their dot indicators, rebuilt together whenever getView draws row 0;
     * imageViews holds one dot per page and GuidePageChangeListener indexes it by page position,
     * so the two arrays must always have equal length.
     */
    private ArrayList<View> pageViews;
    /**
     * Drives carousel auto-advance with postDelayed runnables. It is created on the first build of
     * row 0 and stays null before that, which is why every caller checks it; every path that stops
     * or restarts the carousel removes all its callbacks first, so at most one advance is pending.
     */
    private Handler view_pager_handler;
    private ImageView[] imageViews;
    /**
     * Application object holding the session (token, user id, nickname, head image, chat token)
     * and flags such as the new-hire red packet; most login checks in this class read it.
     */
    private Global app;
    /**
     * The userinfo preferences: select_city, written elsewhere and read by the location listener,
     * and rc_token, written when a chat token reply arrives and reused at the next start.
     */
    private SharedPreferences sp;

    /*********定位**********/
    private LocationClient mLocationClient = null;
    /**
     * Created with the activity so it exists before initData registers it on the location client.
     */
    private MyLocationListener myListener = new MyLocationListener();


    /*********判断viewpager的显示状态标志**********/
    private int view_pager_item = -1;

    /************图片滚动的速度*******************/
    private static int SCROLL_SPEED = 225;
    /**
     * Scroller durations handed to FixedSpeedScroller.setmDuration: SCROLL_SPEED (declared above)
     * while a finger drags the carousel, this one for the automatic slide posted every four
     * seconds; each state change sets the matching value again.
     */
    private static int SCROLL_SPEED_VIEWPAGER = 1000;
    /**
     * Replaces ViewPager's private scroller by reflection in getView; if that reflection fails it
     * stays null, and the setmDuration calls that follow it would then throw.
     */
    private FixedSpeedScroller viewPager_Scroller;

    /**********广告页面********************/
    private String[] page_path;
    /**
     * Parallel to page_path: for ad i, page_source[i] holds a job id or a web URL and page_type[i]
     * says which ("1" job, "2" web page). All three are reallocated together by page_info; while
     * page_path is null getView shows a single built-in image instead.
     */
    private String[] page_source;
    private String[] page_type;

    /*********tab_1广告页的页码下标****************/
    private int page_index = 0;

    /*******tab_1列表分页********/
    private View view_more;
    /**
     * Total number of community posts reported by the last page reply; it decides whether paging
     * is enabled and when the footer is dropped.
     */
    private int totalCount;
    /**
     * Index of the last visible row, counting header and footer rows, written by onScroll for
     * whichever list is scrolling and read by onScrollStateChanged. The footer sits at index
     * getCount(), so equality means it is on screen and the next page is due.
     */
    private int lastVisibleIndex;
    /**
     * Next job page to request. Refresh, a city change and a navigation tap set it back to 1;
     * post_info adds 1 only after a reply with code 0, so a failed page is asked for again on the
     * next scroll.
     */
    private int tab_1_current_page = 1;
    /**
     * Selected navigation entry as a flat index into daohang_data, page times five plus column; -1
     * means nothing chosen and the plain city query is used. Refresh and city change set it to 0,
     * which is the first entry.
     */
    private int tab_1_daohang_index = -1;
    /**
     * Replace-or-append switch for post_info with flag 0: 0 makes the next reply replace the job
     * rows (keeping the four placeholders), 1, set when the footer scrolls into view, makes it
     * append.
     */
    private int tab_1_down_flag = 0;
    private int tab_1_adapter_flag = 0;


    /**************第二个界面tab_2页面的页码下标************/
    private int currentPage = 1;
    /**
     * Together with currentPage above: both pull-to-refresh and the square_refresh intent extra
     * set this to 1 and currentPage to 1 before asking for page 1, while get_square_info adds 1 to
     * currentPage before each further page.
     */
    private int list_head_visiable_flag = 0;


    /*********系统通知内容***********/
    private List<String> system_notify_content;

    /*************公司导航栏数据源*************/
    private List<Map<String, Object>> daohang_data;

    /**
     * Message codes that handleMessage switches on, so all must stay distinct. The *_RESULT,
     * *_REFRESH and GET_* codes are passed to http_thread so replies come back under them; the
     * *_METHED codes, START_USER_ACTIVITY_INFO and SQUARE_PICTURE_DISPLAY are never sent by this
     * class and arrive from other code holding handler; the remaining codes are posted here or
     * passed to the dialog helper.
     */
    private static final int DIANZAN_ADD_METHED = 9;
    private static final int DIANZAN_DELETE_METHED = 16;
    private static final int COMMENT_ADD_METHED = 4;
    private static final int COMMENT_REPLY_ADD_METHED = 5;
    private static final int COMMENT_EDIT_METHED = 7;
    private static final int FAB_CONTACT_METHED = 3;
    private static final int SQUARE_GET_URL_RESULT = 6;
    private static final int PAGE_URL_RESULT= 0;
    private static final int START_USER_ACTIVITY_INFO = 8;
    private static final int SYSTEM_NOTIFY_URL_RESULT = 1;
    private static final int POST_INFO_URL_RESULT= 2;
    private static final int SQUARE_PICTURE_DISPLAY = 17;
    private static final int DIANZAN_RESULT = 22;
    private static final int COMMENT_ADD_RESULT = 23;
    private static final int GET_USER_TONGJI_RESULT = 24;
    private static final int SELECT_CITY_REFRESH = 25;
    private static final int UPDATE_INFO_RESULT = 36;
    private static final int UPDATE_DO = 37;
    private static final int RONG_CLOUD_TOKEN_RESULT = 38;
    private static final int TAB_1_CHANGE_NOTIFY = 21;
    private static final int GET_DAOHANG_RESULT = 39;
    private static final int GET_USER_HUODONG_RESULT = 40;
    private static final int GO_TO_HONGBAO  = 512;
    private static final int DISPLAY_RESUME_TISHI = 513;
    private static final int CLOSE_RESUME_TISHI = 514;
    private static final int GO_TO_ZHONGQIU = 515;
    private static final int GET_ZHONGQIU_RESULT = 41;
    private static final int TAB_1_SYSTEM_NOTIFY_REFRESH = 32;
    private static final int TAB_1_AD_INFO_REFRESH = 33;
    private static final int TAB_1_POST_INFO_REFRESH = 34;
    private static final int TAB_1_REFRESH = 35;
    /**
     * Reply counters for the job tab: each must reach exactly 3, one per ad, notice and job reply,
     * before the feed is redrawn. tab_1_refresh_number is reset by every pull-to-refresh;
     * tab_1_info_number is never reset, so its first-draw work happens once.
     */
    private int tab_1_info_number = 0;
    private int tab_1_refresh_number = 0;
    /**
     * Ids of the comment and post chosen for deletion, stored when the dialog opens and read when
     * its delete button is pressed.
     */
    private String dlg_delete_comment_id;
    private String dlg_delete_square_id;
    /**
     * Résumé hint on the personal tab, shown two seconds after that tab is opened and hidden three
     * seconds later by CLOSE_RESUME_TISHI.
     */
    private Button resume_tishi_button;
    /**
     * Event page addresses from the status reply; empty until a reply with is_zhongqiu "1", and
     * GO_TO_ZHONGQIU opens whatever zhongqiu_url holds at that moment.
     */
    private String zhongqiu_url = "";
    private String zhongqiu_pop_url = "";

    @Override
    protected int setLayout() {
        return R.layout.zt_host_interface;
    }

    /**
     * Startup sequence, where order matters: app and sp are read by later steps, the URL fields
     * must be set before any request, the tab init methods create every view the reply parsers and
     * the location listener write to, and http_thread exists only after them. The first job page
     * is not requested here but by the location listener once a fix arrives.
     */
    @Override
    protected void initData() {
        ActivityManager.getInstance().addActivity(this);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable(null);
        PushAgent.getInstance(this).onAppStart();
        app = (Global) getApplication();
        // handler is a field initializer, so it already exists when this runs even though it is
        // declared near the end of the class.
        app.setCurrent_handler(handler);
        sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Read and write storage are asked for in two separate requests. A grant needs no action
        // here; a denial only leads to the settings dialog when the permission is marked as
        // permanently denied, otherwise it is just logged.
        AndPermission
                .with(this)
                .runtime()
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Log.v(TAG,"onDenied");
                        // Storage permission are not allowed.
                        if (AndPermission.hasAlwaysDeniedPermission(ZT_host.this, permissions)) {
                            // Open the permission setting page with dialog.
                            All_util.showSettingDialog(ZT_host.this, permissions);
                        }
                    }
                })
                .start();

        AndPermission
                .with(this)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Log.v(TAG,"onDenied");
                        // Storage permission are not allowed.
                        if (AndPermission.hasAlwaysDeniedPermission(ZT_host.this, permissions)) {
                            // Open the permission setting page with dialog.
                            All_util.showSettingDialog(ZT_host.this, permissions);
                        }
                    }
                })
                .start();
        // Created before any request so notify_info and getView for row 3 never see a null list;
        // it stays empty until the first notice reply.
        system_notify_content = new ArrayList<String>();
        page_url = getString(R.string.IP_address) + "/app/rest/api/advertisement/info";
        system_notify_url = getString(R.string.IP_address) + "/app/rest/api/ruzhiMoney/info";
        post_info_url = getString(R.string.IP_address) + "/app/rest/api/recruit/infosListPage";
        square_info_url = getString(R.string.IP_address) + "/app/rest/api/square/info";
        dianzan_url = getString(R.string.IP_address) + "/app/rest/api/upvote";
        comment_add_url = getString(R.string.IP_address) + "/app/rest/api/comment";
        get_user_tongji_url = getString(R.string.IP_address) + "/app/rest/api/getUserTongji";
        get_user_huodong_url = getString(R.string.IP_address) + "/app/rest/api/getHuodongListNew";
        update_info_url = getString(R.string.IP_address) + "/app/rest/api/getUpdateInfo";
        get_rc_token_url = getString(R.string.IP_address) + "/app/rest/im/getToken";
        get_daohang_url = getString(R.string.IP_address) + "/app/rest/api/getDaohangDictionary";
        get_zhongqiu_url = getString(R.string.IP_address) + "/app/rest/api/checkZhongqiuStatus";
        // Any other value, including the default -1 when the extra is absent, leaves the WebSocket
        // thread unstarted.
        if(getIntent().getIntExtra("login_result_flag", -1) == 1){
            websocket_thread = new WebSocket_Thread(handler);
            websocket_thread.start();
        }
        // tab_1_init must run before tab_2_init, because list_init inside tab_2_init adds the
        // shared footer to tab_1_list as well; tabhost_init creates unread_count_text, which
        // onCountChanged needs once the observer is registered below.
        tabhost_init();
        tab_1_init();
        tab_2_init();
        tab_3_init();
        tab_4_data_init();
        // Overrides the nickname that tab_4_data_init just showed with the account name;
        // onNewIntent later shows the nickname again when one is known.
        if (app.getUser_account() != null) {

            tab_4_user_name.setText(app.getUser_account());
        }
        if (app.getUser_head_image_path() != null) {
            Glide.with(this)
                    .load(app.getUser_head_image_path())
                    .error(R.drawable.user_head)
                    .dontAnimate()
                    .into(tab_4_user_image);
        }
        // Only created here, after all views exist; the two calls without a parameter map fetch
        // notices and ads, and both replies count toward the first three TAB_1_CHANGE_NOTIFY
        // messages.
        http_thread = new Http_Thread(handler);
        http_thread.Http_thread(system_notify_url, SYSTEM_NOTIFY_URL_RESULT);
        http_thread.Http_thread(page_url, PAGE_URL_RESULT);
        // The listener is registered and options are set before start, because location_init
        // configures this same client; MyLocationListener stops it after the first result.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        location_init();
        mLocationClient.start();
        // One map with type=android is shared by the update, navigation and event-status requests,
        // and by the chat-token request further down.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("type", "android");
        http_thread.post_info(update_info_url, UPDATE_INFO_RESULT, param);
        http_thread.post_info(get_daohang_url, GET_DAOHANG_RESULT, param);
        http_thread.post_info(get_zhongqiu_url, GET_ZHONGQIU_RESULT, param);
        // Chat login: with a stored rc_token plus a session token and user id, connect right away
        // with the stored token; otherwise, when a non-empty session token exists, fetch a new
        // chat token, which the RONG_CLOUD_TOKEN_RESULT case saves and connects with.
        if (sp.getString("rc_token", "").equals("") == false && app.getToken() != null && app.getUser_id() != null){
            RC_util rc_util = RC_util.getInstance(this, app.getUser_id(), app.getUser_nickname(), app.getUser_head_image_path());
            rc_util.connect(sp.getString("rc_token", ""));
        } else if (app.getToken() != null && app.getToken().equals("") == false){
            http_thread.post_info(get_rc_token_url, RONG_CLOUD_TOKEN_RESULT, param);
        }
        // The red packet prompt appears only when the app flag equals "1"; GO_TO_HONGBAO and
        // handler are given to the dialog helper, and the handler case with that code opens
        // Hongbao.
        if(app.getRuzhihongbao() != null && app.getRuzhihongbao().equals("1")){
            Display display = this.getWindowManager().getDefaultDisplay();
            ConfirmDialogHelper.showDialog(ZT_host.this,"红包通知","亲，你有一个入职红包哟","去看看","下次再说",handler, GO_TO_HONGBAO, display.getWidth());
        }
        //监听未读消息的变化
        List<Conversation.ConversationType> mConversationsTypes = new ArrayList<>();
        mConversationsTypes.add(Conversation.ConversationType.PRIVATE);
        mConversationsTypes.add(Conversation.ConversationType.GROUP);
        mConversationsTypes.add(Conversation.ConversationType.SYSTEM);
        mConversationsTypes.add(Conversation.ConversationType.PUBLIC_SERVICE);
        mConversationsTypes.add(Conversation.ConversationType.APP_PUBLIC_SERVICE);
        RongIM.getInstance().addUnReadMessageCountChangedObserver(this,mConversationsTypes.toArray(new Conversation.ConversationType[mConversationsTypes.size()]));
    }
    /**
     * Hides the badge on the messages tab for a count of 0 and shows the number otherwise, e.g. 12
     * shows "12".
     */
    @Override
    public void onCountChanged(int count) {
        if(count == 0) {
            unread_count_text.setVisibility(View.GONE);
        }
        else {
            unread_count_text.setVisibility(View.VISIBLE);
            unread_count_text.setText(count+"");
        }
    }
    @Override
    protected void initView() {
    }

    /**
     * Handles a relaunch of this screen carrying extras (city, square_refresh, delete_square,
     * dahang_refresh, message_number). setIntent makes getIntent return these new extras instead
     * of the launch intent; each extra is checked on its own, so one intent can trigger several
     * steps.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        exitflag = 1;
        // Restarts carousel auto-advance from a clean state: pending runnables are removed first
        // so only one advance is queued, then the next slide is posted four seconds later at the
        // automatic speed.
        if (view_pager_handler != null){
            view_pager_handler.removeCallbacksAndMessages(null);
            view_pager_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            }, 4000);
            viewPager_Scroller.setmDuration(SCROLL_SPEED_VIEWPAGER);
        }
        // A city extra resets paging (page 1, navigation index 0, replace mode), scrolls to the
        // top and asks for page 1 of that city under SELECT_CITY_REFRESH, so post_info replaces
        // the rows. The 市 suffix is dropped, e.g. 青岛市 becomes 青岛, and the shown text is what gets
        // sent.
        if (getIntent().getStringExtra("city") != null){
            tab_1_city_text.setText(getIntent().getStringExtra("city").replace("市", ""));
            tab_1_current_page = 1;
            tab_1_daohang_index = 0;
            tab_1_down_flag = 0;
            tab_1_list.setSelection(0);
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("city", tab_1_city_text.getText().toString());
            param.put("currentPage", "" + tab_1_current_page);
            http_thread.post_info(post_info_url, SELECT_CITY_REFRESH, param);
        }
        if (app.getUser_nickname() != null){
            tab_4_user_name.setText(app.getUser_nickname());
        }
        // Any message_number extra, whatever its value, hides the community badge.
        if (getIntent().getStringExtra("message_number") != null){
            tab_2_message_number_text.setVisibility(View.GONE);
        }
        // list_head_visiable_flag 1 makes analyse_square_info replace the rows instead of
        // appending; paging starts again at page 1, as on a pull-to-refresh.
        if (getIntent().getStringExtra("square_refresh") != null){
            list_head_visiable_flag = 1;
            currentPage = 1;
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("currentPage", "1");
            http_thread.post_info(square_info_url, SQUARE_GET_URL_RESULT, param);
        }
        // Square_detail opened from Square_message sends no "index": the row is then found by the
        // post's "id", and nothing is removed when the post is not in the loaded rows.
        if (getIntent().getStringExtra("delete_square") != null){
            int index = getIntent().getIntExtra("index", -1);
            // The search runs only while index is still negative: a supplied index skips it, and
            // the first row whose content_id matches the id extra ends it, e.g. a match at row 3
            // sets index to 3 and the next test fails.
            for (int i = 0; index < 0 && i < tab_2_list_data.size(); i++){
                if (tab_2_list_data.get(i).get("content_id").equals(getIntent().getStringExtra("id"))){
                    index = i;
                }
            }
            if (index >= 0){
                tab_2_list_data.remove(index);
            }
            tab_2_list_adapter.notifyDataSetChanged();
        }
        // Any dahang_refresh extra asks for the navigation list again; analyse_daohang_info
        // replaces daohang_data and redraws the feed.
        if (getIntent().getStringExtra("dahang_refresh") != null){
            Map<String, Object> param = new HashMap<String, Object>();
            http_thread.post_info(get_daohang_url, GET_DAOHANG_RESULT, param);
        }
        if (app.getUser_head_image_path() != null) {
            Glide.with(this)
                    .load(app.getUser_head_image_path())
                    .error(R.drawable.user_head)
                    .dontAnimate()
                    .into(tab_4_user_image);
        }
        // Tabs 2 and 3 need a session; when the token is gone while one of them is showing, fall
        // back to tab 0 and repaint colours and icons, since setCurrentTab does not touch the
        // custom indicators.
        if (app.getToken() == null && (tabHost.getCurrentTab() == 2 || tabHost.getCurrentTab() == 3)){
            tabHost.setCurrentTab(0);
            tabwidget_text_1.setTextColor(Color.rgb(98, 138, 227));
            tabwidget_text_2.setTextColor(Color.rgb(61, 61, 61));
            tabwidget_text_3.setTextColor(Color.rgb(61, 61, 61));
            tabwidget_text_4.setTextColor(Color.rgb(61, 61, 61));
            tabwidget_imageview_1.setImageResource(R.drawable.host_1_1);
            tabwidget_imageview_2.setImageResource(R.drawable.host_2);
            tabwidget_imageview_3.setImageResource(R.drawable.host_3);
            tabwidget_imageview_4.setImageResource(R.drawable.host_4);
        }
        // A logged-in user whose chat token is null or empty gets one requested with an empty
        // parameter map; the reply case stores and uses it.
        if (app.getToken() != null){
            if (app.getRc_token() == null){
                Map<String, Object> param = new HashMap<String, Object>();
                http_thread.post_info(get_rc_token_url, RONG_CLOUD_TOKEN_RESULT, param);
            } else if (app.getRc_token().equals("")){
                Map<String, Object> param = new HashMap<String, Object>();
                http_thread.post_info(get_rc_token_url, RONG_CLOUD_TOKEN_RESULT, param);
            }
        }
        // Checked again on each new intent, so while the flag stays "1" the prompt returns on
        // every re-entry as well as at startup.
        if(app.getRuzhihongbao() != null && app.getRuzhihongbao().equals("1")){
            Display display = this.getWindowManager().getDefaultDisplay();
            ConfirmDialogHelper.showDialog(ZT_host.this,"红包通知","亲，你有一个入职红包哟","去看看","下次再说",handler, GO_TO_HONGBAO, display.getWidth());
        }
    }

    /**
     * 定位sdk的回调函数，获取定位的地址
     */
    public class MyLocationListener implements BDLocationListener {
        /**
         * Handles a location result: a city saved as select_city overrides the fix; otherwise the
         * fix's city without 市 is kept only if it is in the supported list, else 烟台 is used. In
         * both branches the client is stopped and the first job page is requested under
         * POST_INFO_URL_RESULT, whose reply counts toward the first draw.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            float radiusm = location.getRadius();
            String coortype = location.getCoorType();
            int errorcode = location.getLocType();
            String city = location.getCity();
            // A saved choice wins over the fix, and the saved text is sent as stored, without
            // removing 市.
            if (sp.getString("select_city", "").equals("") == false){
                tab_1_city_text.setText(sp.getString("select_city", ""));
                mLocationClient.stop();
                Map<String, Object> param_1 = new HashMap<String, Object>();
                param_1.put("city", sp.getString("select_city", ""));
                param_1.put("currentPage", "" + tab_1_current_page);
                http_thread.post_info(post_info_url, POST_INFO_URL_RESULT, param_1);
                return;
            }
            // For a fix in 青岛市 the city becomes 青岛, which is listed, so 青岛 is shown and sent; a
            // city outside the list, or a null city, ends up as 烟台.
            String[] address_arr = new String[]{"烟台","金华","佛山","宁波","青岛","威海","潍坊","临沂","济南","芜湖"};
            boolean address_result = false;
            if (city != null) {
                city = city.replace("市", "");
                for (int index = 0; index < address_arr.length; index++) {
                    if (city.equals(address_arr[index])) {
                        address_result = true;
                        break;
                    }
                }
            } else {
                address_result = false;
            }
            // Fallback city when the fix cannot be matched to a supported city.
            if (address_result == false) {
                city = "烟台";
            }
            tab_1_city_text.setText(city.replace("市", ""));
            mLocationClient.stop();
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("city", city);
            param.put("currentPage", "" + tab_1_current_page);
            http_thread.post_info(post_info_url, POST_INFO_URL_RESULT, param);
        }
    }

    /**
     * Sets the options on mLocationClient before initData starts it; address lookup must stay on,
     * since onReceiveLocation reads getCity. When system location is off, All_util.openGPS is
     * called so the user can turn it on.
     */
    private void location_init() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度，默认值gcj02
        option.setScanSpan(10000); // 设置发起定位请求的间隔时间为10000ms
        option.setOpenGps(true); // 打开gps
        option.setLocationNotify(true); // 可选，设置是否当gps有效时按照1S/1次频率输出GPS结果，默认false
        option.setIgnoreKillProcess(false); // 可选，定位SDK内部是一个SERVICE，并放到了独立进程，
        // 设置是否在stop的时候杀死这个进程
        option.SetIgnoreCacheException(false); // 可选，设置是否收集Crash信息，默认收集，即参数为false
        option.setWifiCacheTimeOut(5 * 60 * 1000); // 可选，WiFi缓存超时时间
        option.setEnableSimulateGps(false); // 可选，设置是否需要过滤gps仿真结果，默认需要，即参数为false
        option.setIsNeedAddress(true); // 可选，设置是否需要地址信息，默认不需要
        mLocationClient.setLocOption(option);
        if (isLocationEnabled() == false){
            All_util.openGPS(this);
        }
    }

    /**
     * From KitKat on, reads the LOCATION_MODE secure setting and treats any mode other than off as
     * enabled; a missing setting counts as disabled. Older versions count location as enabled when
     * the allowed-providers string is non-empty.
     */
    public boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                return Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * 根据互动圈加载返回的数据处理list
     *
     * @param squareinfo
     */
    private void analyse_square_info(String squareinfo) {
        // Parses a community page. Code 0 and 999 are both processed, 999 after an expired-login
        // toast; other codes add nothing. image_path holds a String[] when the post has pictures
        // and an empty String otherwise, and comment_content holds a list of maps or an empty
        // String, so readers must check the type before casting.
        try {
            JSONObject json_obj1 = (JSONObject) new JSONTokener(squareinfo)
                    .nextValue();

            JSONArray data_array = (JSONArray) json_obj1.get("square");
            // "square" is read before the code is checked, so a reply without that array throws
            // and is only logged.
            if (json_obj1.getString("code").equals("0") || json_obj1.getString("code").equals("999")) {
                if (json_obj1.getString("code").equals("999")){
                    Toast.makeText(ZT_host.this, "您的登录已过期", Toast.LENGTH_SHORT).show();
                }

                // total is read from every page, so totalCount follows the server even if posts
                // are added between pages.
                totalCount = Integer.parseInt(json_obj1.getString("total"));
                // On a refresh the rows are cleared before this page is added, and the footer is
                // removed and added again so a refreshed list with more than ten posts has exactly
                // one footer.
                if (list_head_visiable_flag == 1) {
                    tab_2_list_data.clear();
                    list_head_visiable_flag = 0;
                    if (totalCount > 10){
                        tab_2_list.removeFooterView(view_more);
                        tab_2_list.addFooterView(view_more, null, false);
                    }

                }
                // newInfo "0" hides the new-message badge; any other value, e.g. "3", is shown as
                // the badge text.
                if (json_obj1.getString("newInfo").equals("0")){
                    tab_2_message_number_text.setVisibility(View.GONE);
                } else {
                    tab_2_message_number_text.setText(json_obj1.getString("newInfo"));
                    tab_2_message_number_text.setVisibility(View.VISIBLE);
                }
                // Called on every page: turns on scroll paging when totalCount exceeds ten,
                // otherwise removes the footer.
                setListeners();
                Log.v(TAG, "data_array.length() = " + data_array.length());

                for (int index = 0; index < data_array.length(); index++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    JSONObject json_obj2 = (JSONObject) data_array.get(index);
                    map.put("content_id", json_obj2.getString("id"));
                    map.put("content_user_id",json_obj2.getString("user_id"));
                    // publish_time is converted by All_util.timeLogic before storage, so "time"
                    // holds display text, not the raw value.
                    map.put("time", All_util.timeLogic(json_obj2
                            .getString("publish_time")));
                    map.put("dianzhan_number", json_obj2.getString("praise_count"));
                    map.put("comment_number", json_obj2.getString("comment_count"));
                    map.put("content", json_obj2.getString("content"));
                    map.put("head_image_path", json_obj2.getString("head_image_path"));
                    map.put("name", json_obj2.getString("nickname"));
                    map.put("is_upvote", json_obj2.getString("is_upvote"));
                    // Pictures are copied into a String[]; SQUARE_PICTURE_DISPLAY later casts this
                    // value back to String[] to open the viewer.
                    JSONArray image_path_array = (JSONArray) json_obj2.get("image_paths");
                    if (image_path_array.length() > 0) {
                        String[] image_path_array1 = new String[image_path_array.length()];
                        for (int index1 = 0; index1 < image_path_array1.length; index1++) {
                            image_path_array1[index1] = image_path_array.get(index1).toString();
                        }
                        map.put("image_path", image_path_array1);
                    } else {
                        map.put("image_path", "");
                    }

                    // Comments keep the same keys as in anayse_comment_add_info, so the adapter
                    // can draw rows from either source.
                    JSONArray comment_array = (JSONArray) json_obj2.get("comment");
                    if (comment_array.length() > 0) {
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        for (int comment_item = 0; comment_item < comment_array.length(); comment_item++) {
                            Map<String, Object> map1 = new HashMap<String, Object>();
                            JSONObject json_obj3 = (JSONObject) comment_array.get(comment_item);
                            map1.put("comment_user", json_obj3.getString("comment_user"));
                            map1.put("comment_user_id", json_obj3.getString("comment_user_id"));
                            map1.put("comment_content", json_obj3.getString("comment_content"));
                            map1.put("comment_content_id", json_obj3.getString("id"));
                            // Comments that are not replies get empty reply fields rather than
                            // missing keys.
                            if (json_obj3.getString("reply_to_user_id").equals("") == false) {
                                map1.put("reply_user_id", json_obj3.getString("reply_to_user_id"));
                                map1.put("reply_user", json_obj3.getString("reply_to_user"));
                            } else {
                                map1.put("reply_user_id","");
                                map1.put("reply_user","");
                            }

                            list.add(map1);
                        }
                        map.put("comment_content", list);
                    } else {
                        map.put("comment_content", "");
                    }
                    tab_2_list_data.add(map);
                }
            }
            // Runs for any reply code. With total 23, pages of 10, 10 and 3 bring the list to 23
            // rows and the footer is removed, which stops further paging.
            if (tab_2_list_data.size() >= totalCount) {
                tab_2_list.removeFooterView(view_more);
            }
        } catch (JSONException ex) {
            Log.v(TAG, "ZT_host_ex = " + ex.toString());

        }
    }

    /**
     * 大厅的JSON数据获取及处理
     *
     * @param postinfo
     */
    private void post_info(String postinfo, int flag) {
        // Parses a job page. flag 1 is the first page from the location listener: rows are
        // appended and the first-draw counter is bumped instead of redrawing. flag 0 serves city
        // changes, navigation taps, scroll paging and refresh; it redraws at once and keeps the
        // footer only while rows remain.
        try {
            JSONObject jsonObj = (JSONObject) new JSONTokener(postinfo).nextValue();
            // recruitInfos is parsed before the code check, so a reply lacking it throws and only
            // logs, leaving the list and page number unchanged.
            JSONArray jsonobj_item = new JSONArray(jsonObj.getString("recruitInfos"));
            // Replace mode: the list is rebuilt from the four header placeholders before this
            // page's rows are added; in append mode (down flag 1) and for flag 1 they stay as they
            // are.
            if (flag == 0 && tab_1_down_flag == 0) {
                tab_1_list_items.clear();
                for (int index = 0; index < 4; index++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("left_text", "" + index);
                    tab_1_list_items.add(map);
                }
            }
            if (jsonObj.getString("code").equals("0")) {
                for (int index = 0; index < jsonobj_item.length(); index++) {
                    JSONObject json_temp = (JSONObject) jsonobj_item.get(index);
                    Map<String, Object> map = new HashMap<String, Object>();
                    // The shown title is short_name and post_name joined with no separator.
                    map.put("post_name", json_temp.getString("short_name") + json_temp.getString("post_name"));
                    map.put("address", json_temp.getString("city"));
                    map.put("job_category", json_temp.getString("job_category"));
                    // man_woman_ratio "1/0" becomes 限男, "0/1" becomes 限女, any other value becomes
                    // 不限男女.
                    if (json_temp.getString("man_woman_ratio").equals("1/0") == true) {
                        map.put("man_woman_ratio", "限男");
                    } else if (json_temp.getString("man_woman_ratio").equals("0/1") == true) {
                        map.put("man_woman_ratio", "限女");
                    } else {
                        map.put("man_woman_ratio", "不限男女");
                    }
                    map.put("welfare_label", json_temp.getString("welfare_label"));
                    map.put("all_money", json_temp.getString("all_money"));
                    map.put("image_path", json_temp.getString("image_path"));
                    map.put("entry_bonus",json_temp.getString("entry_bonus"));
                    map.put("image_path", json_temp.getString("image_path"));
                    map.put("type", json_temp.getString("type"));
                    map.put("id", json_temp.getString("id"));
                    map.put("customer_logo", json_temp.getString("customer_logo"));
                    map.put("entry_bonus", json_temp.getString("entry_bonus"));
                    map.put("has_ruzhi_jiangli",json_temp.getString("has_ruzhi_jiangli"));
                    map.put("has_ruzhi_hongbao",json_temp.getString("has_ruzhi_hongbao"));
                    map.put("is_top",json_temp.getString("is_top"));
                    tab_1_list_items.add(map);
                }
                // The page number advances only on code 0, so after a failure the same page is
                // asked for again.
                tab_1_current_page++;
                if (flag == 1) {
                    handler.sendEmptyMessage(TAB_1_CHANGE_NOTIFY);
                } else {
                    // Pending carousel advances are cleared before the redraw, because getView
                    // posts a new one whenever it rebuilds row 0.
                    if (view_pager_handler != null){
                        view_pager_handler.removeCallbacksAndMessages(null);
                    }
                    // With total 25, after the first page the list holds 4 + 10 = 14 rows, fewer
                    // than 29, so the footer stays; once it holds 4 + 25 = 29 rows the footer is
                    // removed and paging stops.
                    if (Integer.parseInt(jsonObj.getString("total")) > 10){
                        tab_1_list.removeFooterView(view_more);
                        tab_1_list.addFooterView(view_more, null, false);
                    }
                    if (tab_1_list_items.size() >= Integer.parseInt(jsonObj.getString("total")) + 4){
                        tab_1_list.removeFooterView(view_more);
                    }
                    tab_1_list_adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(ZT_host.this, "读取数据失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException ex) {
            Log.v(TAG, "ex = " + ex.toString());
        }
    }

    /**
     * 根据互动圈点赞返回的数据处理操作
     * @param dianzan_info
     */
    private void analyse_dianzan_info(String dianzan_info){
        // Copies the new count and own-like state into every row whose content_id equals
        // square_content_id; a non-zero code changes nothing but still redraws.
        try{
            JSONObject jsonObj = (JSONObject)new JSONTokener(dianzan_info).nextValue();
            if(jsonObj.getString("code").equals("0")){
                for(int square_data_index = 0; square_data_index < tab_2_list_data.size(); square_data_index++){
                    if(tab_2_list_data.get(square_data_index).get("content_id").equals(jsonObj.getString("square_content_id")) == true){
                        tab_2_list_data.get(square_data_index).put("dianzhan_number", jsonObj.getString("count"));
                        tab_2_list_data.get(square_data_index).put("is_upvote", jsonObj.getString("is_upvote"));
                    }
                }
            }
            tab_2_list_adapter.notifyDataSetChanged();
        }catch(JSONException ex){
            Log.v(TAG,"ZT_host_ex = " + ex.toString());
        }
    }

    /**
     * 根据互动圈返回的数据，处理评论列表
     * @param comment_info
     */
    private void anayse_comment_add_info(String comment_info){
        // Handles both add and delete replies: the post's comments are replaced by the full
        // commentList returned, comment_number becomes its length (an int here, where
        // analyse_square_info stores a String) and time is taken from the reply; an empty list
        // stores an empty String.
        try{
            JSONObject jsonObj = (JSONObject)new JSONTokener(comment_info).nextValue();
            int index;
            if(jsonObj.getString("code").equals("0")){
                JSONArray jsonArr = jsonObj.getJSONArray("commentList");
                int square_data_index = -1;
                // Finds the first row whose content_id equals the reply's square_content_id;
                // square_data_index stays -1 when the post is not among the loaded rows.
                for(int square_data_index_temp = 0; square_data_index_temp < tab_2_list_data.size(); square_data_index_temp++){
                    if(tab_2_list_data.get(square_data_index_temp).get("content_id").equals(jsonObj.getString("square_content_id")) == true){
                        square_data_index = square_data_index_temp;
                        break;
                    }
                }
                if(jsonArr.length() > 0){
                    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                    for(index = 0; index < jsonArr.length(); index++){
                        Map<String, Object> map = new HashMap<String, Object>();
                        JSONObject jsonObj1 = (JSONObject)jsonArr.get(index);
                        map.put("comment_user", jsonObj1.getString("comment_user"));
                        map.put("comment_user_id",jsonObj1.getString("comment_user_id"));
                        map.put("comment_content", jsonObj1.getString("comment_content"));
                        map.put("comment_content_id",jsonObj1.getString("id"));
                        if(jsonObj1.getString("reply_to_user_id").equals("") == false){
                            map.put("reply_user_id",jsonObj1.getString("reply_to_user_id"));
                            map.put("reply_user",jsonObj1.getString("reply_to_user"));
                        } else {
                            map.put("reply_user_id","");
                            map.put("reply_user","");
                        }
                        list.add(map);
                    }
                    tab_2_list_data.get(square_data_index).put("comment_content", list);
                    tab_2_list_data.get(square_data_index).put("comment_number", jsonArr.length());
                    tab_2_list_data.get(square_data_index).put("time", All_util.timeLogic(jsonObj.getString("time")));
                } else {
                    tab_2_list_data.get(square_data_index).put("comment_content", "");
                }
            }
            tab_2_list_adapter.notifyDataSetChanged();
        }catch(JSONException ex){
            Log.v(TAG,"ZT_host_ex = " + ex.toString());
        }
    }

    /**
     * 滚动监听，记录最后可见项并处理标题栏的透明度
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // For the job list the title bar fades in with distance: while row 0 is at the top,
        // getScrollY of 0 to 255 is used directly as alpha, e.g. 128 px gives about half opacity,
        // and beyond that it is opaque. A -1 from getScrollY (no child) hides the bar, and
        // scrolling past row 0 stops the carousel.
        switch (view.getId()) {
            case R.id.tab_1_list:
                if (firstVisibleItem > 0 && view_pager_handler != null){
                    view_pager_handler.removeCallbacksAndMessages(null);
                }
                if (getScrollY() >= 0 && getScrollY() <= 255 && firstVisibleItem == 0){
                    tab_1_title_layout.setBackgroundColor(Color.argb(getScrollY(), 98, 138, 227));
                } else {
                    tab_1_title_layout.setBackgroundColor(Color.argb(255, 98, 138, 227));
                }
                if (firstVisibleItem == 0 && getScrollY() < 0){
                    tab_1_title_layout.setVisibility(View.GONE);
                } else {
                    tab_1_title_layout.setVisibility(View.VISIBLE);
                }
                // Index of the last visible row, e.g. first 12 with 6 visible gives 17;
                // onScrollStateChanged compares it with the adapter count.
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
                break;
            case R.id.tab_2_list:
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
                // totalItemCount counts the footer too: with 23 posts, 23 rows plus the footer
                // make 24, so once every post is loaded the footer is dropped.
                if (totalItemCount == totalCount + 1) {
                    tab_2_list.removeFooterView(view_more);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Estimates the job list's scroll distance as rows above the first visible one times that
     * row's height, plus the part of it scrolled off; e.g. first visible row 3, height 200, top
     * -50 gives 50 + 600 = 650. It treats every row as the height of the first visible one, and
     * returns -1 when the list has no children.
     */
    public int getScrollY() {
        View c = tab_1_list.getChildAt(0);
        if (c == null) {
            return -1;
        }
        int firstVisiblePosition = tab_1_list.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight() ;
    }

    /**
     * When scrolling stops with the footer row visible (lastVisibleIndex equals the adapter
     * count), the loading text and spinner are shown and the next page is requested: append mode
     * with the current navigation entry for jobs, the next page number for posts.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (view.getId()) {
            case R.id.tab_1_list:
                // tab_1_down_flag is set to 1 here so the reply is appended instead of replacing
                // the rows.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == tab_1_list_adapter.getCount()) {
                    pb.setVisibility(View.VISIBLE);
                    tvLoad.setVisibility(View.VISIBLE);
                    tab_1_down_flag = 1;
                    tab_1_get_post_info(tab_1_daohang_index);
                }
               break;
            case R.id.tab_2_list:
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == tab_2_list_adapter.getCount()) {
                    pb.setVisibility(View.VISIBLE);
                    tvLoad.setVisibility(View.VISIBLE);
                    get_square_info();
                }
                break;
            default:
                break;
        }
    }

    /**
     * currentPage is raised before the request, so the page sent is one past the last requested,
     * e.g. after page 1 it sends "2".
     */
    private void get_square_info() {
        Map<String, Object> param = new HashMap<String, Object>();
        currentPage++;
        param.put("currentPage", currentPage + "");
        http_thread.post_info(square_info_url, SQUARE_GET_URL_RESULT, param);
    }

    /**
     * 软键盘实现方法
     */
    @SuppressLint("WrongConstant")
    private void comment_edit_layout_display(int index, final String content_info) {
        // Scrolls the post into view, then opens the comment popup with content_info, which is a
        // content_id, or content_id;user_id when replying to a user, for the popup to send back.
        tab_2_list.setSelection(index);
        Comment_popuwindow menuWindow = new Comment_popuwindow(ZT_host.this, handler, content_info);
        menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //显示窗口
        menuWindow.showPopupWindow(tab_2_list);
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it opens together with the popup.
        imm.toggleSoftInput(300, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示删除评论的对话框
     */
    private void delete_comment(){
        // The dialog is shown before setContentView on its window, because an AlertDialog builds
        // its own content when first shown; the custom layout then replaces it, and the window is
        // widened to the full display width.
        delete_dlg.show();
        Window window = delete_dlg.getWindow();
        window.setContentView(R.layout.delete_list_item_dialog);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = delete_dlg.getWindow().getAttributes();
        lp.width = display.getWidth();
        delete_dlg.getWindow().setAttributes(lp);
        delete_dlg.setCanceledOnTouchOutside(true);
        dlg_delete_button = (Button) window.findViewById(R.id.delete_dialog_delete_button);
        dlg_cancle_button = (Button) window.findViewById(R.id.delete_dialog_delete__cancle_button);
        // Both buttons route to onClick, where delete sends the request with the stored ids and
        // both dismiss the dialog.
        dlg_delete_button.setOnClickListener(this);
        dlg_cancle_button.setOnClickListener(this);
    }

    /**
     * 初始化列表底部的加载控件
     */
    private void list_init(){
        // One footer view is inflated once and added to both lists; it holds the loading spinner
        // and text. Each list removes it when its rows are complete or the network fails, and a
        // list only pages while it is attached.
        view_more = getLayoutInflater().inflate(R.layout.list_foot_dialog,
                null);
        pb = (ProgressBar) view_more.findViewById(R.id.progressBar);
        tvLoad = (TextView) view_more.findViewById(R.id.tv_Load);
        tab_2_list.addFooterView(view_more, null, false);
        tab_1_list.addFooterView(view_more,null,false);
    }

    /**
     * With more than ten posts the community list gets this activity as scroll listener so it can
     * page; otherwise the footer is removed. Paging once enabled is not turned off here.
     */
    private void setListeners() {
        Log.v(TAG,"totalCount = " + totalCount);
        if (totalCount > 10){
            tab_2_list.setOnScrollListener(this);
        } else {
            tab_2_list.removeFooterView(view_more);
        }

    }

    /**
     * Builds the four tabs from one indicator layout, each with its own icon and label, adds them
     * in order 0 to 3 and selects tab 0 with its highlighted icon and colour.
     */
    private void tabhost_init(){
        tabHost = (TabHost) findViewById(R.id.tabhost);
        tabHost.setup();
        tabWidget = tabHost.getTabWidget();
        tabwidget_view_1 = getLayoutInflater().inflate(R.layout.zt_host_tabwidget_item, null);
        tabwidget_imageview_1 = (ImageView) tabwidget_view_1.findViewById(R.id.imageview);
        Bitmap src_1 = BitmapFactory.decodeResource(getResources(), R.drawable.host_1);
        tabwidget_imageview_1.setImageBitmap(src_1);
        tabwidget_text_1 = (TextView) tabwidget_view_1.findViewById(R.id.host_text);
        tabwidget_text_1.setText("工作");
        TabHost.TabSpec tab_1 = tabHost.newTabSpec("tab1").setIndicator(tabwidget_view_1).setContent(R.id.tab1);

        tabwidget_view_2 = getLayoutInflater().inflate(R.layout.zt_host_tabwidget_item, null);
        tabwidget_imageview_2 = (ImageView) tabwidget_view_2.findViewById(R.id.imageview);
        Bitmap src_2 = BitmapFactory.decodeResource(getResources(), R.drawable.host_2);
        tabwidget_imageview_2.setImageBitmap(src_2);
        tabwidget_text_2 = (TextView) tabwidget_view_2.findViewById(R.id.host_text);
        tabwidget_text_2.setText("社区");
        TabHost.TabSpec tab_2 = tabHost.newTabSpec("tab2").setIndicator(tabwidget_view_2).setContent(R.id.tab2);

        tabwidget_view_3 = getLayoutInflater().inflate(R.layout.zt_host_tabwidget_item, null);
        tabwidget_imageview_3 = (ImageView) tabwidget_view_3.findViewById(R.id.imageview);
        Bitmap src_3 = BitmapFactory.decodeResource(getResources(), R.drawable.host_3);
        tabwidget_imageview_3.setImageBitmap(src_3);
        tabwidget_text_3 = (TextView) tabwidget_view_3.findViewById(R.id.host_text);
        // Only the messages tab's indicator gets an unread badge reference; onCountChanged writes
        // to it.
        unread_count_text = (TextView) tabwidget_view_3.findViewById(R.id.unread_count_text);
        tabwidget_text_3.setText("消息");
        TabHost.TabSpec tab_3 = tabHost.newTabSpec("tab3").setIndicator(tabwidget_view_3).setContent(R.id.tab3);

        tabwidget_view_4 = getLayoutInflater().inflate(R.layout.zt_host_tabwidget_item, null);
        tabwidget_imageview_4 = (ImageView) tabwidget_view_4.findViewById(R.id.imageview);
        Bitmap src_4 = BitmapFactory.decodeResource(getResources(), R.drawable.host_4);
        tabwidget_imageview_4.setImageBitmap(src_4);
        tabwidget_text_4 = (TextView) tabwidget_view_4.findViewById(R.id.host_text);
        tabwidget_text_4.setText("我");
        TabHost.TabSpec tab_4 = tabHost.newTabSpec("tab4").setIndicator(tabwidget_view_4).setContent(R.id.tab4);

        tabHost.addTab(tab_1);
        tabHost.addTab(tab_2);
        tabHost.addTab(tab_3);
        tabHost.addTab(tab_4);
        tabwidget_text_1.setTextColor(Color.rgb(95, 146, 255));
        tabwidget_text_2.setTextColor(Color.rgb(61, 61, 61));
        tabwidget_text_3.setTextColor(Color.rgb(61, 61, 61));
        tabwidget_text_4.setTextColor(Color.rgb(61, 61, 61));
        tabwidget_imageview_1.setImageResource(R.drawable.host_1_1);
        tabwidget_imageview_2.setImageResource(R.drawable.host_2);
        tabwidget_imageview_3.setImageResource(R.drawable.host_3);
        tabwidget_imageview_4.setImageResource(R.drawable.host_4);

        tabHost.setCurrentTab(0);

        // Custom click listeners on each tab view replace TabHost's own switching so a tap can
        // recolour labels, swap icons, reset the back-press state and, for tabs 2 and 3, demand
        // login first. Tapping the tab that is already showing does nothing.
        tab_View_1 = tabWidget.getChildTabViewAt(0);
        tab_View_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.v(TAG,"device_token == " + app.getmPushAgent().getRegistrationId());
                if (tabHost.getCurrentTab() == 0){
                    return;
                }
                exitflag = 1;
                tabHost.setCurrentTab(0);
                tabwidget_text_1.setTextColor(Color.rgb(98, 138, 227));
                tabwidget_text_2.setTextColor(Color.rgb(61, 61, 61));
                tabwidget_text_3.setTextColor(Color.rgb(61, 61, 61));
                tabwidget_text_4.setTextColor(Color.rgb(61, 61, 61));
                tabwidget_imageview_1.setImageResource(R.drawable.host_1_1);
                tabwidget_imageview_2.setImageResource(R.drawable.host_2);
                tabwidget_imageview_3.setImageResource(R.drawable.host_3);
                tabwidget_imageview_4.setImageResource(R.drawable.host_4);
            }
        });
        tab_View_2 = tabWidget.getChildTabViewAt(1);
        tab_View_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tabHost.getCurrentTab() == 1){
                    return;
                }
                exitflag = 1;
                tabHost.setCurrentTab(1);
                tabwidget_text_2.setTextColor(Color.rgb(98, 138, 227));
                tabwidget_text_1.setTextColor(Color.rgb(61, 61, 61));
                tabwidget_text_3.setTextColor(Color.rgb(61, 61, 61));
                tabwidget_text_4.setTextColor(Color.rgb(61, 61, 61));
                tabwidget_imageview_1.setImageResource(R.drawable.host_1);
                tabwidget_imageview_2.setImageResource(R.drawable.host_2_1);
                tabwidget_imageview_3.setImageResource(R.drawable.host_3);
                tabwidget_imageview_4.setImageResource(R.drawable.host_4);
            }
        });

        tab_View_3 = tabWidget.getChildTabViewAt(2);
        tab_View_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tabHost.getCurrentTab() == 2){
                    return;
                }
                exitflag = 1;
                // When go_login returns true the tab stays as it was; otherwise the messages tab
                // opens.
                if (go_login(0)){
                    return;
                }
                tabHost.setCurrentTab(2);
                tabwidget_text_3.setTextColor(Color.rgb(98, 138, 227));
                tabwidget_text_2.setTextColor(Color.rgb(61, 61, 61));
                tabwidget_text_1.setTextColor(Color.rgb(61, 61, 61));
                tabwidget_text_4.setTextColor(Color.rgb(61, 61, 61));
                tabwidget_imageview_1.setImageResource(R.drawable.host_1);
                tabwidget_imageview_2.setImageResource(R.drawable.host_2);
                tabwidget_imageview_3.setImageResource(R.drawable.host_3_1);
                tabwidget_imageview_4.setImageResource(R.drawable.host_4);
            }
        });
        tab_View_4 = tabWidget.getChildTabViewAt(3);
        tab_View_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tabHost.getCurrentTab() == 3){
                    return;
                }
                exitflag = 1;
                if (go_login(0)){
                    return;
                }
                tabHost.setCurrentTab(3);
                tabwidget_text_4.setTextColor(Color.rgb(98, 138, 227));
                tabwidget_text_2.setTextColor(Color.rgb(61, 61, 61));
                tabwidget_text_3.setTextColor(Color.rgb(61, 61, 61));
                tabwidget_text_1.setTextColor(Color.rgb(61, 61, 61));
                tabwidget_imageview_1.setImageResource(R.drawable.host_1);
                tabwidget_imageview_2.setImageResource(R.drawable.host_2);
                tabwidget_imageview_3.setImageResource(R.drawable.host_3);
                tabwidget_imageview_4.setImageResource(R.drawable.host_4_1);
                // Opening the personal tab fetches fresh statistics and the activity list each
                // time, and schedules the résumé hint to appear two seconds later.
                Map<String, Object> param = new HashMap<String, Object>();
                http_thread.post_info(get_user_tongji_url, GET_USER_TONGJI_RESULT, param);
                http_thread.post_info(get_user_huodong_url, GET_USER_HUODONG_RESULT, param);
                handler.sendEmptyMessageDelayed(DISPLAY_RESUME_TISHI, 2000);
            }
        });
    }

    /**
     * 根据广告页的JSON数据获取及处理
     * @param page_info
     */
    private void page_info(String page_info) {
        // Parses ad data into the three parallel arrays, replacing them together so their lengths
        // always match; on a non-zero code or a parse error the old arrays stay. adInfo is read
        // before the code check.
        try {
            JSONObject jsonObj = (JSONObject) new JSONTokener(page_info).nextValue();
            JSONArray jsonobj_item = new JSONArray(new JSONTokener(jsonObj.getString("adInfo")));

            if (jsonObj.getString("code").equals("0")) {
                page_path = new String[jsonobj_item.length()];
                page_source = new String[jsonobj_item.length()];
                page_type = new String[jsonobj_item.length()];
                for (int index = 0; index < jsonobj_item.length(); index++) {
                    JSONObject json_temp = (JSONObject) jsonobj_item.get(index);
                    page_path[index] = json_temp.getString("image_path");
                    page_source[index] = json_temp.getString("source");
                    page_type[index] = json_temp.getString("type");
                }

            } else {
                Toast.makeText(ZT_host.this,"读取数据失败",Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException ex) {
            Log.v(TAG, "ex = " + ex.toString());
        }
    }

    /**
     * 解析入职红包通知的JSON数据
     * @param info
     */
    private void notify_info(String info){
        // Fills the ticker lines from jiangjinInfo; only code 0 clears and rebuilds the list and
        // counts toward the first draw.
        try{
            JSONObject jsonObj = (JSONObject)new JSONTokener(info).nextValue();
            JSONArray jsonObj_item = new JSONArray(new JSONTokener(jsonObj.getString("jiangjinInfo")));
            if (jsonObj.getString("code").equals("0")){
                // Each reply, including the pull-to-refresh one, replaces the list.
                system_notify_content.clear();
                for(int index = 0; index < jsonObj_item.length(); index++){
                    JSONObject json_temp = (JSONObject)jsonObj_item.get(index);
                    // Each line joins nickname, a fixed label and the amount with 元, e.g. nickname
                    // A and money 20 give "A    获得红包:    20元".
                    system_notify_content.add(json_temp.getString("nickname") + "    获得红包:    " + json_temp.getString("money") + "元");
                }

                handler.sendEmptyMessage(TAB_1_CHANGE_NOTIFY);
            } else {
                Toast.makeText(ZT_host.this,"读取数据失败",Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException ex){
            Log.v(TAG, "notify_info ex = " + ex.toString());
        }
    }

    /**
     * 初始化tab_1页面
     */
    private void tab_1_init() {
        // Wires the job tab: title bar, city text, search bar, floating button, QR icon, refresh
        // layout and the list with its four header placeholders.
        tab_1_city_text = (TextView) findViewById(R.id.address_text);
        post_search_layout = (RelativeLayout)findViewById(R.id.post_search_layout);
        tab_1_FAB = (Button) findViewById(R.id.tab_1_FAB);
        tab_1_layout = (RelativeLayout) findViewById(R.id.tab_1_layout);
        tab_1_qr_image = (ImageView) findViewById(R.id.tab_1_qr_image);
        tab_1_refreshlayout = (PullRefreshLayout)findViewById(R.id.tab_1_refreshlayout);
        tab_1_title_layout = (RelativeLayout)findViewById(R.id.tab_1_title_layout);
        // Pull-to-refresh resets paging to page 1 in replace mode, sets the navigation index to 0
        // and clears the refresh counter, then sends four requests; the notice, job and ad replies
        // each send TAB_1_REFRESH, and the third one redraws. The spinner is stopped after two
        // seconds whether or not replies have arrived.
        tab_1_refreshlayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh() {
                tab_1_current_page = 1;
                tab_1_daohang_index = 0;
                tab_1_down_flag = 0;
                tab_1_refresh_number = 0;
                http_thread.Http_thread(system_notify_url, TAB_1_SYSTEM_NOTIFY_REFRESH);
                Map<String, Object> param1 = new HashMap<String, Object>();
                param1.put("city", tab_1_city_text.getText().toString());
                param1.put("currentPage", "" + tab_1_current_page);
                http_thread.post_info(post_info_url, TAB_1_POST_INFO_REFRESH, param1);
                http_thread.Http_thread(page_url, TAB_1_AD_INFO_REFRESH);
                http_thread.post_info(get_daohang_url, GET_DAOHANG_RESULT, param1);
                tab_1_refreshlayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tab_1_refreshlayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        tab_1_city_text.setOnClickListener(this);
        post_search_layout.setOnClickListener(this);
        tab_1_FAB.setOnClickListener(this);
        tab_1_qr_image.setOnClickListener(this);
        tab_1_list = (ListView) findViewById(R.id.tab_1_list);
        tab_1_list_items = new ArrayList<Map<String, Object>>();
        // The four placeholders stand for the header rows drawn by getView at positions 0 to 3.
        for (int index = 0; index < 4; index++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("left_text", "" + index);
            tab_1_list_items.add(map);
        }
        tab_1_list_adapter = new Tab_1_list_adapter(this);
        tab_1_list.setAdapter(tab_1_list_adapter);
        tab_1_list.setOnScrollListener(this);
        tab_1_list.setOnItemClickListener(this);
        // Navigation entries parsed from daohangList; each map needs name and queryKey for
        // tab_1_get_post_info and is shown five per page in the navigation pager.
        daohang_data = new ArrayList<Map<String, Object>>();
    }

    /**
     * Clicks rejected by All_util.isClickAllowed are dropped before the switch; the rest are
     * dispatched by view id across the job tab, the shortcut row, the community tab, the personal
     * tab and the delete dialog.
     */
    @Override
    public void onClick(View view) {
        if (All_util.isClickAllowed() == false){
            return;
        }
        switch (view.getId()) {
            case R.id.address_text:
                startActivity(new Intent(ZT_host.this, City_select.class));
                break;
            case R.id.post_1_layout:
                Intent intent_1 = new Intent(ZT_host.this,Post_category.class);
                intent_1.putExtra("post_category","全部职位");
                // The shown city is stored on app before opening the all-jobs screen.
                app.setUser_city(tab_1_city_text.getText().toString());
                startActivity(intent_1);
                break;
            case R.id.post_2_layout:
                startActivity(new Intent(ZT_host.this, Good_company.class));
                break;
            case R.id.post_3_layout:
                startActivity(new Intent(ZT_host.this, Post_day_work.class));
                break;
            case R.id.post_4_layout:
                if (go_login(0)){
                    return;
                }
                startActivity(new Intent(ZT_host.this, Post_custom.class));
                break;
            case R.id.post_5_layout:
                startActivity(new Intent(ZT_host.this, NearbyCompany.class));
                break;
            case R.id.post_search_layout:
                startActivity(new Intent(ZT_host.this, Post_search.class));
                break;
            case R.id.tab_2_edit_button:
                if (go_login(0)){
                    return;
                }
                startActivity(new Intent(ZT_host.this, Add_square.class));
                break;
            case R.id.tab_2_message_button:
                startActivity(new Intent(ZT_host.this, Square_message.class));
                break;
            case R.id.other_layout:
                if (go_login(0)){
                    return;
                }
                startActivity(new Intent(ZT_host.this, ChannelActivity.class));
                break;
            case R.id.tab_1_FAB:
                // The button image is swapped and the overlay shown while the popup is open; the
                // dismiss listener restores both.
                tab_1_FAB.setBackgroundResource(R.drawable.tab_1_fab_2);
                final FAB_popuwindow menuWindow = new FAB_popuwindow(ZT_host.this, this, handler);
                menuWindow.setAnimationStyle(R.style.AnimationPreview);
                menuWindow.showUp(tab_1_FAB);
                tab_1_layout.setVisibility(View.VISIBLE);
                menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        tab_1_layout.setVisibility(View.GONE);
                        tab_1_FAB.setBackgroundResource(R.drawable.tab_1_fab_1);
                    }
                });
                break;
            case R.id.delete_dialog_delete_button:
                // Sends a delete through the comment endpoint with flag "delete"; the reply comes
                // back as COMMENT_ADD_RESULT, which rebuilds the post's comments from the returned
                // list.
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("comment_id",dlg_delete_comment_id);
                param.put("square_content_id",dlg_delete_square_id);
                param.put("flag", "delete");
                http_thread.post_info(comment_add_url, COMMENT_ADD_RESULT, param);
                delete_dlg.dismiss();
                break;
            case R.id.delete_dialog_delete__cancle_button:
                delete_dlg.dismiss();
                break;
            case R.id.tab_4_set_image:
                startActivity(new Intent(ZT_host.this,Set.class));
                break;
            case R.id.tab_4_user_head_image:
                startActivity(new Intent(ZT_host.this,User_info.class));
                break;
            case R.id.tab_1_qr_image:
                // The scanner opens only after the camera permission is granted; a permanent
                // denial leads to the settings dialog instead.
                AndPermission
                        .with(this)
                        .runtime()
                        .permission(Manifest.permission.CAMERA)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Log.v(TAG,"onGranted");
                                Intent intent = new Intent(ZT_host.this, CaptureActivity.class);
                                startActivity(intent);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Log.v(TAG,"onDenied");
                                // Camera permission are not allowed.
                                if (AndPermission.hasAlwaysDeniedPermission(ZT_host.this, permissions)) {
                                    // Open the permission setting page with dialog.
                                    All_util.showSettingDialog(ZT_host.this, permissions);
                                }
                            }
                        }).start();
                break;
            default:
                break;
        }
    }

    /**
     * 广告页的逻辑处理
     */
    private class pagerImageOnClick implements View.OnClickListener{
        /**
         * Each carousel image's view id is its ad index (set in getView), which picks the entry in
         * the parallel arrays: type "1" opens the job whose id is in page_source, type "2" opens
         * page_source as a web page, and any other type does nothing. The single default image has
         * no listener of this class.
         */
        @Override
        public void onClick(View view1) {
            if(page_type[view1.getId()].equals("1")){
                Intent intent = new Intent(ZT_host.this, Post_info.class);
                intent.putExtra("interface", "ZT_host");
                intent.putExtra("id",page_source[view1.getId()]);
                startActivity(intent);
            }
            if(page_type[view1.getId()].equals("2")){
                Intent intent = new Intent(ZT_host.this, Banner_h5.class);
                intent.putExtra("interface", "ZT_host");
                intent.putExtra("url",page_source[view1.getId()]);
                startActivity(intent);
            }
        }
    }

    /**
     * 动态实现viewpager滑动过程中，切换页面，滚动速度改变
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Marks the dot of the selected page and schedules the next automatic slide four seconds
         * later at the automatic speed, so each page change queues the following one.
         */
        @Override
        public void onPageSelected(int position) {
            // Each pass sets the selected dot to focused and, when the index differs, the current
            // dot to normal; after the loop only position's dot is focused.
            for (int index = 0; index < imageViews.length; index++) {
                imageViews[position]
                        .setBackgroundResource(R.drawable.point_focused);
                if (position != index) {
                    imageViews[index]
                            .setBackgroundResource(R.drawable.point_normal);
                }
            }
            view_pager_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            }, 4000);
            viewPager_Scroller.setmDuration(SCROLL_SPEED_VIEWPAGER);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // Dragging cancels auto-advance, switches to the drag speed and records the page; when
            // scrolling settles on that same page no onPageSelected follows, so the advance is
            // queued here instead, then view_pager_item returns to -1.
            switch (arg0) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if (view_pager_item == viewPager.getCurrentItem()){
                        view_pager_handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                            }
                        }, 4000);
                    }
                    viewPager_Scroller.setmDuration(SCROLL_SPEED_VIEWPAGER);
                    view_pager_item = -1;
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    if (view_pager_handler != null){
                        view_pager_handler.removeCallbacksAndMessages(null);
                    }
                    viewPager_Scroller.setmDuration(SCROLL_SPEED);
                    view_pager_item = viewPager.getCurrentItem();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 根据信息数据列表，点击后跳转到相应的界面显示职位信息
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Routes item taps by list or grid id to the matching detail screen.
        Intent intent;
        switch (parent.getId()) {
            case R.id.tab_1_list:
                // Rows 0 to 3 are the headers and ignore taps; job rows open the day-work detail
                // when job_category is 日结工, otherwise the general job screen.
                if (position >= 4) {
                    intent = new Intent();
                    if (tab_1_list_items.get(position).get("job_category").toString().equals("日结工")){
                        intent.setClass(this, Post_day_work_detail.class);
                    } else {
                        intent.setClass(this, Post_info.class);
                    }
                    intent.putExtra("interface", "ZT_host");
                    intent.putExtra("id", tab_1_list_items.get(position).get("id").toString());
                    startActivity(intent);
                }
               break;
            case R.id.tab_2_list:
                // Opening a post needs login; its position is passed as index so a delete_square
                // intent can remove that row directly.
                if (go_login(0)){
                    return;
                }
                intent = new Intent(ZT_host.this,Square_detail.class);
                intent.putExtra("id",tab_2_list_data.get(position).get("content_id").toString());
                intent.putExtra("index",position);
                startActivity(intent);
                break;
            case R.id.user_work_gridview:
                // Positions follow the item order built in tab_4_data_init; position 7 opens Clock
                // and is reached only when the adapter shows an eighth cell.
                switch(position){
                    case 0: startActivity(new Intent(ZT_host.this,Resume.class));
                        break;
                    case 1: startActivity(new Intent(ZT_host.this,User_apply.class));
                        break;
                    case 2: startActivity(new Intent(ZT_host.this, User_invitation.class));
                        break;
                    case 3: startActivity(new Intent(ZT_host.this, User_selection.class));
                        break;
                    case 4: startActivity(new Intent(ZT_host.this, User_quit.class));
                        break;
                    case 5: startActivity(new Intent(ZT_host.this, User_approve.class));
                        break;
                    case 6: startActivity(new Intent(ZT_host.this,User_suggestion.class));
                        break;
                    case 7: startActivity(new Intent(ZT_host.this,Clock.class));
                        break;
                    default: break;
                }
                break;
            case R.id.user_money_gridview:
                switch(position){
                    case 0: startActivity(new Intent(ZT_host.this,User_jingcai.class));
                        break;
                    case 1: startActivity(new Intent(ZT_host.this,Bank_card_package.class));
                        break;
                    case 2:startActivity(new Intent(ZT_host.this,Score.class));
                        break;
                    default: break;
                }
                break;
            case R.id.user_huodong_gridview:
                intent = new Intent();
                // Activities named 推荐有奖 open the referral screen, 中秋活动 opens the gift page at
                // wenzhang_url, and any other opens wenzhang_url with ?wenzhang_id= and the
                // article id appended.
                if (user_huodong_data.get(position).get("activity_name").toString().equals("推荐有奖")) {
                    intent.setClass(this, User_recommend.class);
                } else if(user_huodong_data.get(position).get("activity_name").toString().equals("中秋活动")){
                    intent.setClass(this, Gift_h5.class);
                    intent.putExtra("url", user_huodong_data.get(position).get("wenzhang_url").toString());
                } else {
                    intent.setClass(this, Banner_h5.class);
                    intent.putExtra("url", user_huodong_data.get(position).get("wenzhang_url").toString() + "?wenzhang_id=" + user_huodong_data.get(position).get("wenzhang_id").toString());
                }
                startActivity(intent);
            default:
                break;
        }
    }

    private void tab_2_init() {
        // Wires the community tab; the list's adapter gets handler so its rows can send likes,
        // comments and picture requests back to handleMessage.
        delete_dlg = new AlertDialog.Builder(this).create();
        tab_2_list = (ListView) findViewById(R.id.tab_2_list);
        tab_2_edit_button = (Button) findViewById(R.id.tab_2_edit_button);
        tab_2_message_button = (Button) findViewById(R.id.tab_2_message_button);
        pull_refreshlayout = (PullRefreshLayout)findViewById(R.id.refresh_layout);
        tab_2_message_number_text = (TextView)findViewById(R.id.tab_2_message_number_text);
        // Needs tab_2_list found above and tab_1_list from tab_1_init, since the footer is added
        // to both.
        list_init();
        tab_2_edit_button.setOnClickListener(this);
        tab_2_message_button.setOnClickListener(this);
        tab_2_list_data = new ArrayList<Map<String, Object>>();
        tab_2_list_adapter = new Tab_2_list_adapter(this,handler,tab_2_list_data);
        tab_2_list.setAdapter(tab_2_list_adapter);
        // Refresh sets the replace flag and restarts from page 1; the spinner is stopped after two
        // seconds whether or not the reply has arrived.
        pull_refreshlayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh() {
                list_head_visiable_flag = 1;
                currentPage = 1;
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("currentPage", "1");
                http_thread.post_info(square_info_url, SQUARE_GET_URL_RESULT, param);
                pull_refreshlayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_refreshlayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        tab_2_list.setOnItemClickListener(this);
    }
    /**
     * Unread badge on the messages tab, found in tabhost_init and written by onCountChanged.
     */
    private TextView unread_count_text;
    /**
     * Adds the chat conversation list fragment to R.id.conversationlist once; its URI uses the app
     * package as host, and the fragment stays for the activity's life.
     */
    private void tab_3_init() {
        ConversationListFragment fragment = new ConversationListFragment();
        Uri uri = Uri.parse("rong://" +
                getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")//设置私聊会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")//设置系统会话是否聚合显示
                .build();
        fragment.setUri(uri);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.conversationlist, fragment);
        transaction.commit();
    }


    /**
     * Builds the personal tab from app data: name, head image, the work grid of seven entries, the
     * money grid of three and an empty activity grid that analyse_huodong_info fills later.
     */
    private void tab_4_data_init() {
        user_work_gridview = (Tab_4_GridView) findViewById(R.id.user_work_gridview);
        user_money_gridview = (Tab_4_GridView) findViewById(R.id.user_money_gridview);
        user_huodong_gridview = (Tab_4_GridView)findViewById(R.id.user_huodong_gridview);
        tab_4_set_image = (ImageView) findViewById(R.id.tab_4_set_image);
        tab_4_user_image = (CircleImageView) findViewById(R.id.tab_4_user_head_image);
        tab_4_user_name = (TextView) findViewById(R.id.tab_4_user_name);
        resume_tishi_button = (Button)findViewById(R.id.resume_tishi_button);
        tab_4_user_name.setText(app.getUser_nickname());
        Glide.with(this)
                .load(app.getUser_head_image_path())
                .error(R.drawable.user_head)
                .dontAnimate()
                .into(tab_4_user_image);
        user_work_data = new ArrayList<Map<String, Object>>();
        // Parallel arrays indexed alike; the -1 image marks the first three entries, which show a
        // number text (percent or count) in place of an icon.
        String[] user_work_item = new String[]{"我的简历", "投递记录", "邀请通知", "收藏关注", "我要辞职", "我的审批", "建议"};
        int[] user_work_num_item = new int[]{0, 0, 0, 0, 0, 0, 0};
        int[] user_work_image = new int[]{-1, -1, -1, R.drawable.user_work_5, R.drawable.user_work_6, R.drawable.user_work_8,R.drawable.user_work_7};
        String[] user_work_image_text = new String[]{"0%", "0", "0", "", "", "", ""};
        // The résumé entry starts at the stored completion percent, e.g. 80 gives "80%", until
        // analyse_tongji_info updates it.
        user_work_image_text[0] = app.getUser_resume_complete_percent() + "%";
        for (int index = 0; index < user_work_image_text.length; index++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", user_work_item[index]);
            map.put("image", BitmapFactory.decodeResource(getResources(), user_work_image[index]));
            map.put("number", user_work_image_text[index]);
            map.put("notify", user_work_num_item[index]);
            user_work_data.add(map);
        }
        // The invitation entry starts with its notify mark set; the statistics reply later sets it
        // from the unread invitation count.
        user_work_data.get(2).put("notify",1);
        user_work_adapter = new User_work_adapter(this,getLayoutInflater(),user_work_data);
        user_work_gridview.setAdapter(user_work_adapter);
        user_money_data = new ArrayList<Map<String, Object>>();
        String[] user_money_item = new String[]{"我的鲸财", "银行卡包", "我的积分"};
        int user_money_image[] = new int[]{R.drawable.user_money_1, R.drawable.user_money_6,R.drawable.user_score};
        for(int index = 0; index < user_money_item.length;index++){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", user_money_item[index]);
            map.put("image",user_money_image[index]);
            user_money_data.add(map);
        }
        // SimpleAdapter binds name to the text view and the drawable id in image to the image
        // view.
        user_money_adapter = new SimpleAdapter(ZT_host.this, user_money_data,
                R.layout.tab_4_gridview_item, new String[]{"name","image"}, new int[]{R.id.gridview_text,R.id.gridview_image});
        user_money_gridview.setAdapter(user_money_adapter);

        user_huodong_data = new ArrayList<Map<String, Object>>();
        user_huodong_adapter = new HuodonView_adapter(ZT_host.this, user_huodong_data);
        user_huodong_gridview.setAdapter(user_huodong_adapter);
        user_work_gridview.setOnItemClickListener(this);
        user_money_gridview.setOnItemClickListener(this);
        user_huodong_gridview.setOnItemClickListener(this);
        tab_4_set_image.setOnClickListener(this);
        tab_4_user_image.setOnClickListener(this);
    }

    /**
     * 控件的显示
     */
    class Item_1 {
        /**
         * View holders for the job list rows; only Item_4 is stored as a view tag and reused, the
         * header holders are rebuilt on every getView call.
         */
        private int[] imageId;
        private ImageView imageView;
        private ViewGroup dot_group;
    }

    class Item_2{
    }

    class Item_3{
        private TextView viewflipper_item_text,viewflipper_item_text_2;
        private TipView item_3_tipview;
    }

    class Item_4 {
        TextView post_name_text,content_text,money_text,post_bonus_text;
        Welfare_layout welfare_layout;
        ImageView post_image,post_bonus_image,post_hongbao_image,post_hot_image;
    }

    class Item_5{
        /**
         * Holder for the navigation row: its pager shows one five-column grid per page, built from
         * daohang_data slices, with one dot per page.
         */
        private ViewPager daohang_viewPager;
        private ImageView imageView;
        private ImageView[] imageViews;
        private List<View> daohang_data;
        private ViewGroup dot_group;
        private RelativeLayout other_layout;
        private DahangGridView_adapter daohang_gridview_adapter;
        private List<Map<String, Object>> daohang_gridview_data;
    }

    /**
     * Job list adapter reading tab_1_list_items and several activity fields directly (ad arrays,
     * navigation data, notices), so its getView also rebuilds the carousel and restarts
     * auto-advance when row 0 is redrawn.
     */
    private class Tab_1_list_adapter extends BaseAdapter {
        private Context context;
        private Item_1 item_1 = null;
        private Item_2 item_2 = null;
        private Item_3 item_3 = null;
        private Item_4 item_4 = null;
        private Item_5 item_daohang = null;

        public Tab_1_list_adapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return tab_1_list_items.size();
        }

        @Override
        public Object getItem(int i) {
            return tab_1_list_items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Builds rows by position: 0 carousel, 1 navigation pager, 2 shortcut buttons, 3 notice
         * ticker, 4 onward job rows. Header rows are inflated afresh and ignore convertView; a job
         * row reuses convertView only when it carries an Item_4 tag, so a recycled header view is
         * never reused as a job row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            View view = null;
            view = convertView;
            if (position == 0) {
                item_1 = new Item_1();
                view = getLayoutInflater().inflate(R.layout.zt_host_tab1_list_item_1, null);
                pageViews = new ArrayList<View>();
                // With no ads loaded yet a single built-in image is shown, whose clicks go to
                // onClick, which has no case for it.
                if (page_path == null){
                    LinearLayout linearLayout = new LinearLayout(ZT_host.this);
                    LinearLayout.LayoutParams layout_params1 = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                    ImageView v = new ImageView(ZT_host.this);
                    v.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    v.setImageResource(R.drawable.tab_1_1);
                    v.setOnClickListener(ZT_host.this);
                    v.setPadding(0, 0, 0, 0);
                    linearLayout.addView(v, layout_params1);
                    pageViews.add(linearLayout);
                } else {
                    for (int index_num = 0; index_num < page_path.length; index_num++) {
                        LinearLayout linearLayout = new LinearLayout(ZT_host.this);
                        LinearLayout.LayoutParams layout_params1 = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                        ImageView v = new ImageView(ZT_host.this);
                        v.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(ZT_host.this)
                                .load(page_path[index_num])
                                .error(R.drawable.tab_1_1)
                                .dontAnimate()
                                .into(v);
                        // The view id carries the ad index for pagerImageOnClick.
                        v.setId(index_num);
                        v.setOnClickListener(new pagerImageOnClick());
                        v.setPadding(0, 0, 0, 0);
                        linearLayout.addView(v, layout_params1);
                        pageViews.add(linearLayout);
                    }
                }
                imageViews = new ImageView[pageViews.size()];
                viewPager = (ViewPager) view.findViewById(R.id.viewPager);
                item_1.dot_group = (ViewGroup) view.findViewById(R.id.viewGroup);
                for (int index = 0; index < pageViews.size(); index++) {
                    // A single page hides the dot strip and leaves imageViews with one null entry.
                    if(pageViews.size() == 1){
                        item_1.dot_group.setVisibility(View.GONE);
                        break;
                    }
                    LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    dotParams.setMargins(10, 0, 10, 0);
                    item_1.imageView = new ImageView(ZT_host.this);
                    item_1.imageView.setLayoutParams(new ActionBar.LayoutParams(10, 10));
                    imageViews[index] = item_1.imageView;
                    if (index == 0) {
                        //默认选中第一张图片
                        imageViews[index].setBackgroundResource(R.drawable.point_focused);
                    } else {
                        imageViews[index].setBackgroundResource(R.drawable.point_normal);
                    }
                    item_1.dot_group.addView(imageViews[index], dotParams);
                }
                viewPager.setAdapter(new GuidePageAdapter(pageViews));
                viewPager.setOnPageChangeListener(new GuidePageChangeListener());
                // ViewPager's private mScroller field is replaced so the slide duration can be
                // set; failures are only printed.
                try {
                    Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                    mScroller.setAccessible(true);
                    viewPager_Scroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
                    mScroller.set(viewPager, viewPager_Scroller);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any queued advance is cleared and a new one posted four seconds out, so
                // redrawing row 0 repeatedly never stacks several timers.
                if (view_pager_handler != null){
                    view_pager_handler.removeCallbacksAndMessages(null);
                    view_pager_handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        }
                    }, 4000);
                    viewPager_Scroller.setmDuration(SCROLL_SPEED_VIEWPAGER);
                } else {
                    view_pager_handler = new Handler();
                    view_pager_handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        }
                    }, 4000);
                    viewPager_Scroller.setmDuration(SCROLL_SPEED_VIEWPAGER);
                }
                return view;
            } else if(position == 1){
                item_daohang = new Item_5();
                view = getLayoutInflater().inflate(R.layout.zt_host_tab1_list_daohang_item, null);
                item_daohang.daohang_viewPager = (ViewPager)view.findViewById(R.id.daohang_viewPager);
                item_daohang.other_layout = (RelativeLayout)view.findViewById(R.id.other_layout);
                item_daohang.other_layout.setOnClickListener(ZT_host.this);
                item_daohang.dot_group = (ViewGroup)view.findViewById(R.id.daohang_viewGroup);
                item_daohang.daohang_data = new ArrayList<View>();
                // Pages of five: 12 entries give (12-1)/5+1 = 3 pages of 5, 5 and 2; 10 entries
                // give 2 full pages; an empty list still gives 1 page because (0-1)/5 is 0 in
                // integer division, and that page gets an empty slice.
                int pager_total = (daohang_data.size() - 1)  / 5 + 1;
                for(int index = 0; index < pager_total; index++) {
                    LinearLayout linearLayout = new LinearLayout(ZT_host.this);
                    LinearLayout.LayoutParams layout_params1 = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                    Tab_4_GridView daohang_gridview = new Tab_4_GridView(ZT_host.this);
                    daohang_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    daohang_gridview.setNumColumns(5);
                    item_daohang.daohang_gridview_data = new ArrayList<Map<String, Object>>();
                    if(index == pager_total - 1){
                        item_daohang.daohang_gridview_data.addAll(daohang_data.subList(index * 5, daohang_data.size()));
                    } else {
                        item_daohang.daohang_gridview_data.addAll(daohang_data.subList(index * 5, index * 5 + 5));
                    }
                    // The selected entry's column is marked only on its page: index 7 marks column
                    // 2 on page 1; index -1 gives -1/5 = 0 and -1%5 = -1, so page 0 gets -1 and
                    // nothing is marked.
                    if(index == tab_1_daohang_index / 5){
                        item_daohang.daohang_gridview_adapter = new DahangGridView_adapter(ZT_host.this, item_daohang.daohang_gridview_data, tab_1_daohang_index % 5);
                    } else {
                        item_daohang.daohang_gridview_adapter = new DahangGridView_adapter(ZT_host.this, item_daohang.daohang_gridview_data, -1);
                    }
                    daohang_gridview.setAdapter(item_daohang.daohang_gridview_adapter);
                    // The grid's id is its page number, which daohangItemOnClick multiplies by
                    // five.
                    daohang_gridview.setId(index);
                    daohang_gridview.setOnItemClickListener(new daohangItemOnClick());
                    daohang_gridview.setPadding(0, 0, 0, 0);
                    linearLayout.addView(daohang_gridview, layout_params1);
                    item_daohang.daohang_data.add(linearLayout);
                }
                item_daohang.daohang_viewPager.setAdapter(new DaohangViewPager_adapter(item_daohang.daohang_data));
                item_daohang.imageViews = new ImageView[item_daohang.daohang_data.size()];
                for(int index = 0; index < item_daohang.daohang_data.size(); index++){
                    if(item_daohang.daohang_data.size() == 1){
                        item_daohang.dot_group.setVisibility(View.GONE);
                        break;
                    }
                    LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    dotParams.setMargins(10, 0, 10, 0);
                    item_daohang.imageView = new ImageView(ZT_host.this);
                    item_daohang.imageView.setLayoutParams(new ActionBar.LayoutParams(10, 10));
                    item_daohang.imageViews[index] = item_daohang.imageView;
                    if (index == 0) {
                        //默认选中第一张图片
                        item_daohang.imageViews[index].setBackgroundResource(R.drawable.point_focused);
                    } else {
                        item_daohang.imageViews[index].setBackgroundResource(R.drawable.point_normal);
                    }
                    item_daohang.dot_group.addView(item_daohang.imageViews[index], dotParams);
                }
                item_daohang.daohang_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Same dot update as the carousel, but with no auto-advance for this
                        // pager.
                        for (int index = 0; index < item_daohang.imageViews.length; index++) {
                            item_daohang.imageViews[i]
                                    .setBackgroundResource(R.drawable.point_focused);
                            if (i != index) {
                                item_daohang.imageViews[index]
                                        .setBackgroundResource(R.drawable.point_normal);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
                return view;
            } else if(position == 2){
                item_2 = new Item_2();
                view = getLayoutInflater().inflate(R.layout.zt_host_tab1_list_item_2, null);
                // The shortcut views are kept in fields and use this activity as click listener,
                // so onClick handles post_1_layout to post_5_layout.
                post_1_layout = (RelativeLayout) view.findViewById(R.id.post_1_layout);
                post_2_layout = (RelativeLayout) view.findViewById(R.id.post_2_layout);
                post_3_layout = (RelativeLayout) view.findViewById(R.id.post_3_layout);
                post_4_layout = (RelativeLayout) view.findViewById(R.id.post_4_layout);
                post_5_layout = (RelativeLayout)view.findViewById(R.id.post_5_layout);
                post_1_layout.setOnClickListener(ZT_host.this);
                post_2_layout.setOnClickListener(ZT_host.this);
                post_3_layout.setOnClickListener(ZT_host.this);
                post_4_layout.setOnClickListener(ZT_host.this);
                post_5_layout.setOnClickListener(ZT_host.this);
                return view;
            } else if(position == 3){
                item_3 = new Item_3();
                view = getLayoutInflater().inflate(R.layout.zt_host_tab1_list_item_3, null);
                item_3.item_3_tipview = (TipView)view.findViewById(R.id.item_3_tipview);
                // The notice list is copied so TipView holds its own list while notify_info refills
                // system_notify_content.
                List<String> system_notify_result = new ArrayList<String>();
                for(int index = 0; index < system_notify_content.size(); index++){
                    system_notify_result.add(system_notify_content.get(index));
                }
                item_3.item_3_tipview.setTipList(system_notify_result);
                return view;
            } else {
                item_4 = null;
                if (view != null && view.getTag() != null){
                    item_4 = (Item_4)view.getTag();
                } else {
                    item_4 = new Item_4();
                    view = getLayoutInflater().inflate(R.layout.zt_host_tab1_list_item_4, null);
                    item_4.post_name_text = (TextView)view.findViewById(R.id.post_name);
                    item_4.content_text = (TextView)view.findViewById(R.id.content_text);
                    item_4.welfare_layout = (Welfare_layout)view.findViewById(R.id.welfare_layout);
                    item_4.money_text = (TextView)view.findViewById(R.id.money_text);
                    item_4.post_image = (ImageView)view.findViewById(R.id.post_image);
                    item_4.post_bonus_text = (TextView)view.findViewById(R.id.post_bonus_text);
                    item_4.post_bonus_image = (ImageView)view.findViewById(R.id.post_bonus_image);
                    item_4.post_hongbao_image = (ImageView)view.findViewById(R.id.post_hongbao_image);
                    item_4.post_hot_image = (ImageView)view.findViewById(R.id.post_hot_image);
                }
                item_4.post_name_text.setText(tab_1_list_items.get(position).get("post_name").toString());
                item_4.content_text.setText(tab_1_list_items.get(position).get("address").toString() +
                        " | " + tab_1_list_items.get(position).get("job_category").toString() +
                        " | " + tab_1_list_items.get(position).get("type").toString());
                // Labels are split on the full-width semicolon and at most three are drawn, e.g.
                // "a；b；c；d" shows a, b and c; the layout is emptied first because recycled rows
                // still hold the previous job's labels.
                String[] welfare_result = tab_1_list_items.get(position).get("welfare_label").toString().split("；");
                item_4.welfare_layout.removeAllViews();
                for(int index = 0; index < welfare_result.length; index++){
                    View v = View.inflate(ZT_host.this, R.layout.company_welfare_item, null);
                    TextView welfare_label_text = (TextView)v.findViewById(R.id.welfare_label_text);
                    welfare_label_text.setText( welfare_result[index]);
                    welfare_label_text.setBackgroundResource(R.drawable.shape_corner);
                    welfare_label_text.setTextColor(Color.parseColor("#ff7942"));
                    item_4.welfare_layout.addView(v);
                    if(index == 2) {
                        break;
                    }
                }
                item_4.money_text.setText(tab_1_list_items.get(position).get("all_money").toString());
                // Each badge is set both ways so a recycled row never keeps a badge from the job
                // it showed before.
                if(tab_1_list_items.get(position).get("is_top").equals("0")){
                    item_4.post_hot_image.setVisibility(View.GONE);
                } else {
                    item_4.post_hot_image.setVisibility(View.VISIBLE);
                }
                if(tab_1_list_items.get(position).get("has_ruzhi_hongbao").equals("0")){
                    item_4.post_hongbao_image.setVisibility(View.GONE);
                } else {
                    item_4.post_hongbao_image.setVisibility(View.VISIBLE);
                }
                if(tab_1_list_items.get(position).get("has_ruzhi_jiangli").toString().equals("1") == true){
                    item_4.post_bonus_image.setVisibility(View.VISIBLE);
                    item_4.post_bonus_text.setVisibility(View.VISIBLE);
                    item_4.post_bonus_text.setText(tab_1_list_items.get(position).get("entry_bonus").toString() + "元");
                } else {
                    item_4.post_bonus_image.setVisibility(View.GONE);
                    item_4.post_bonus_text.setVisibility(View.GONE);
                }
                Glide.with(ZT_host.this)
                        .load(tab_1_list_items.get(position).get("customer_logo").toString())
                        .error(R.drawable.customer_logo)
                        .into(item_4.post_image);
                return view;
            }
        }
    }

    /**********公司导航栏GridView的点击事件处理操作************/
    private class daohangItemOnClick implements AdapterView.OnItemClickListener{
        /**
         * Turns a tap into a flat index, grid id times five plus column (page 1 column 2 gives 7),
         * resets to page 1 in replace mode and requests that entry's jobs; the spinner is
         * dismissed by the SELECT_CITY_REFRESH case. The list then puts row 2 at 60 dp from its
         * top.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            hud = KProgressHUD.create(ZT_host.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.show();
            tab_1_current_page = 1;
            tab_1_down_flag = 0;
            tab_1_daohang_index = adapterView.getId() * 5 + i;
            tab_1_get_post_info(tab_1_daohang_index);
            tab_1_adapter_flag = 1;
            tab_1_list.setSelectionFromTop(2, All_util.dp2px(ZT_host.this, 60));
        }
    }

    /**************分页读取tab_1页面信息数据**************/
    private void tab_1_get_post_info(int daohang_index){
        // Index -1, or an entry named 不限, queries by the shown city; any other entry queries the
        // search service by its name and queryKey, without a city. Every variant replies under
        // SELECT_CITY_REFRESH, so post_info with flag 0 handles all of them.
        if(daohang_index == -1){
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("city", tab_1_city_text.getText().toString());
            param.put("currentPage", "" + tab_1_current_page);
            http_thread.post_info(post_info_url, SELECT_CITY_REFRESH, param);
        } else {
            if(daohang_data.get(daohang_index).get("name").toString().equals("不限")){
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("city", tab_1_city_text.getText().toString());
                param.put("currentPage", "" + tab_1_current_page);
                http_thread.post_info(post_info_url, SELECT_CITY_REFRESH, param);
            } else {
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("queryString", daohang_data.get(daohang_index).get("name").toString());
                param.put("queryKey", daohang_data.get(daohang_index).get("queryKey").toString());
                param.put("currentPage", "" + tab_1_current_page);
                http_thread.post_info(getString(R.string.search_address) + "/cus/mobileSearch", SELECT_CITY_REFRESH, param);
            }
        }
    }

    /**************刷新完数据后，进行数据的更新操作*****************/
    public Handler handler = new Handler() {
        // Central dispatcher for network replies, UI requests from adapters and popups, and timed
        // events. Every message resets exitflag to 1, so any event between two Back presses
        // cancels the pending exit.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            exitflag = 1;
            if(msg == null){
                Toast.makeText(ZT_host.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
                return;
            }
            // A reply whose object reads 网络不给力 counts as a network failure: both spinners stop and
            // the shared footer is removed from both lists, so neither list pages again until a
            // reload adds it back.
            if(msg.obj != null && msg.obj.toString().equals("网络不给力")){
                Toast.makeText(ZT_host.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
                tab_1_refreshlayout.setRefreshing(false);
                pull_refreshlayout.setRefreshing(false);
                tab_2_list.removeFooterView(view_more);
                tab_1_list.removeFooterView(view_more);
                return;
            }
            switch (msg.what) {
                // TAB_1_CHANGE_NOTIFY is sent even when page_info could not parse the reply, so
                // the ad request always counts toward the first draw.
                case PAGE_URL_RESULT:
                    page_info(msg.obj.toString());
                    handler.sendEmptyMessage(TAB_1_CHANGE_NOTIFY);
                    break;
                case SYSTEM_NOTIFY_URL_RESULT:
                    notify_info(msg.obj.toString());
                    break;
                case POST_INFO_URL_RESULT:
                    post_phone = "";
                    post_qq = "";
                    post_info(msg.obj.toString(), 1);
                    break;
                case FAB_CONTACT_METHED:
                    FAB_button_back(msg.obj.toString());
                    break;
                // Replies for city changes, navigation taps and scroll paging redraw at once; the
                // navigation spinner, if one was created, is dismissed.
                case SELECT_CITY_REFRESH:
                    post_info(msg.obj.toString(), 0);
                    if (hud != null){
                        hud.dismiss();
                    }
                    break;
                case UPDATE_INFO_RESULT:
                    analyse_update_info(msg.obj.toString());
                    break;
                // Refresh replies reuse the normal parsers but then count toward TAB_1_REFRESH;
                // notify_info also sends TAB_1_CHANGE_NOTIFY, which only adds to the first-draw
                // counter.
                case TAB_1_SYSTEM_NOTIFY_REFRESH:
                    notify_info(msg.obj.toString());
                    handler.sendEmptyMessage(TAB_1_REFRESH);
                    break;
                case TAB_1_AD_INFO_REFRESH:
                    page_info(msg.obj.toString());
                    handler.sendEmptyMessage(TAB_1_REFRESH);
                    break;
                case TAB_1_POST_INFO_REFRESH:
                    post_info(msg.obj.toString(), 0);
                    handler.sendEmptyMessage(TAB_1_REFRESH);
                    break;
                // Acts only when the count reaches exactly 3: redraws the job feed, then requests
                // the community page currentPage and the activity list. Later messages push the
                // counter past 3 and do nothing.
                case TAB_1_CHANGE_NOTIFY:
                    tab_1_info_number++;
                    if (tab_1_info_number != 3){
                        break;
                    }
                    if (view_pager_handler != null){
                        view_pager_handler.removeCallbacksAndMessages(null);
                    }
                    tab_1_list_adapter.notifyDataSetChanged();
                    Map<String, Object> param = new HashMap<String, Object>();
                    param.put("currentPage", currentPage + "");
                    http_thread.post_info(square_info_url, SQUARE_GET_URL_RESULT, param);
                    Map<String, Object> param_1 = new HashMap<String, Object>();
                    http_thread.post_info(get_user_huodong_url, GET_USER_HUODONG_RESULT, param_1);
                    break;
                case SQUARE_GET_URL_RESULT:
                    analyse_square_info(msg.obj.toString());
                    tab_2_list_adapter.notifyDataSetChanged();
                    break;
                case START_USER_ACTIVITY_INFO:
                    if (go_login(0)){
                        return;
                    }
                    Intent intent8 = new Intent(ZT_host.this,Square_user_info.class);
                    intent8.putExtra("id", msg.obj.toString());
                    startActivity(intent8);
                    break;
                case DIANZAN_ADD_METHED:
                    // Adds need login and no add already in flight; the reply case clears the
                    // gate.
                    if (go_login(0) || dianzan_flag != 1){
                        break;
                    }
                    dianzan_flag = 0;
                    Map<String, Object> param1 = new HashMap<String, Object>();
                    param1.put("square_content_id", msg.obj.toString());
                    param1.put("flag", "add");
                    http_thread.post_info(dianzan_url, DIANZAN_RESULT, param1);
                    break;
                case DIANZAN_RESULT:
                    dianzan_flag = 1;
                    analyse_dianzan_info(msg.obj.toString());
                    break;
                case DIANZAN_DELETE_METHED:
                    if (go_login(0) ){
                        break;
                    }
                    Map<String, Object> param2 = new HashMap<String, Object>();
                    param2.put("square_content_id", msg.obj.toString());
                    param2.put("flag", "delete");
                    http_thread.post_info(dianzan_url, DIANZAN_RESULT, param2);
                    break;
                case COMMENT_ADD_METHED:
                    if (go_login(0)){
                        break;
                    }
                    // Expected text: content;square_content_id or
                    // content;square_content_id;reply_to_user_id, e.g. "hi;42;7" replies to user 7
                    // on post 42. Any other number of parts sends only the flag.
                    String[] comment_content_add_add = msg.obj.toString().split(";");
                    String square_content_id = comment_content_add_add[1];
                    Map<String, Object> param_comment_add = new HashMap<String, Object>();
                    if(comment_content_add_add.length == 3){
                        param_comment_add.put("square_content_id", comment_content_add_add[1]);
                        param_comment_add.put("comment_content", comment_content_add_add[0]);
                        param_comment_add.put("reply_to_user_id", comment_content_add_add[2]);
                    }else if(comment_content_add_add.length == 2){
                        param_comment_add.put("square_content_id", comment_content_add_add[1]);
                        param_comment_add.put("comment_content", comment_content_add_add[0]);
                    }
                    param_comment_add.put("flag", "add");
                    http_thread.post_info(comment_add_url, COMMENT_ADD_RESULT, param_comment_add);
                    break;
                case COMMENT_REPLY_ADD_METHED:
                    if (go_login(0)){
                        break;
                    }
                    // 格式：列表下标;评论用户id;评论id
                    String[] comment_reply_info = msg.obj.toString().split(";");
                    // A tap on one's own comment opens the delete dialog; a tap on anyone else's
                    // opens the popup preset to reply to that user.
                    tab_2_comment_index = Integer.parseInt(comment_reply_info[0]);
                    if (app.getUser_id().equals(comment_reply_info[1])){
                        // 点击自己的评论时弹出删除对话框
                        dlg_delete_comment_id = comment_reply_info[2];
                        dlg_delete_square_id = tab_2_list_data.get(tab_2_comment_index).get("content_id").toString();
                        delete_comment();
                        break;
                    }
                    comment_edit_layout_display(tab_2_comment_index, tab_2_list_data.get(tab_2_comment_index).get("content_id").toString() + ";" + comment_reply_info[1]);
                    break;
                case COMMENT_EDIT_METHED:
                    // The text is the row index, and the popup is given that row's content_id with
                    // no reply target.
                    tab_2_comment_index = Integer.parseInt(msg.obj.toString());
                    comment_edit_layout_display(tab_2_comment_index, tab_2_list_data.get(tab_2_comment_index).get("content_id").toString());
                    break;
                case COMMENT_ADD_RESULT:
                    anayse_comment_add_info(msg.obj.toString());
                    break;
                case SQUARE_PICTURE_DISPLAY:
                    // Text index;row, e.g. "2;5" opens picture 2 of row 5. The screen size is
                    // written to Config before the viewer is built.
                    String[] image_path_temp = msg.obj.toString().split(";");
                    int image_position = Integer.parseInt(image_path_temp[0]);
                    int square_data_index = Integer.parseInt(image_path_temp[1]);
                    List<String> image_list = Arrays.asList((String[])tab_2_list_data.get(square_data_index).get("image_path"));
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    Config.EXACT_SCREEN_HEIGHT = dm.heightPixels;
                    Config.EXACT_SCREEN_WIDTH = dm.widthPixels;
                    new ShowImagesDialog(ZT_host.this, image_list, image_position).show();
                    break;
                case GET_USER_TONGJI_RESULT:
                    analyse_tongji_info(msg.obj.toString());
                    break;
                case TAB_1_REFRESH:
                    // Redraws once all three refresh replies are counted; the counter is reset by
                    // the next pull-to-refresh.
                    tab_1_refresh_number++;
                    if(tab_1_refresh_number == 3){
                        if (view_pager_handler != null){
                            view_pager_handler.removeCallbacksAndMessages(null);
                        }
                        tab_1_list_adapter.notifyDataSetChanged();
                    }
                    break;
                case UPDATE_DO:
                    // Opens update_url for download, falling back to the stock browser when no app
                    // is set as default for it. finally always finishes this screen, and the
                    // process then exits even when opening failed.
                    try {
                        //浏览器下载
                        Intent intent = new Intent();

                        intent.setAction("android.intent.action.VIEW");
                        Log.e(TAG, "update_url = " + update_url);
                        Uri content_url = Uri.parse(update_url);
                        intent.setData(content_url);
                        if (!hasPreferredApplication(ZT_host.this, intent))
                            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        startActivity(intent);

                    } catch (Exception ex) {
                        ex.printStackTrace();

                    } finally {
                        finish();
                    }
                    System.exit(0);
                    break;
                case RONG_CLOUD_TOKEN_RESULT:
                    // On code 0 the chat token goes to app and to preferences, then the connection
                    // starts using the stored value; other codes are ignored.
                    try {
                        JSONObject json_obj = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
                        if (json_obj.getString("code").equals("0")){
                            app.setRc_token(json_obj.getString("rc_token"));
                            SharedPreferences.Editor editor_sp = sp.edit();
                            editor_sp.putString("rc_token", json_obj.getString("rc_token"));
                            editor_sp.commit();
                            RC_util rc_util = RC_util.getInstance(ZT_host.this, app.getUser_id(), app.getUser_nickname(), app.getUser_head_image_path());
                            rc_util.connect(sp.getString("rc_token", ""));
                        }
                    } catch (JSONException ex){
                        Log.v(TAG,"ex = " + ex.toString());
                    }
                    break;
                case GET_DAOHANG_RESULT:
                    analyse_daohang_info(msg.obj.toString());
                    break;
                case GET_USER_HUODONG_RESULT:
                    analyse_huodong_info(msg.obj.toString());
                    break;
                case GO_TO_HONGBAO:
                    Intent intent_ruzhi = new Intent(ZT_host.this, Hongbao.class);
                    intent_ruzhi.putExtra("hongbao_type", "ruzhi");
                    startActivity(intent_ruzhi);
                    break;
                // Shows the résumé hint and queues its hiding three seconds later.
                case DISPLAY_RESUME_TISHI:
                    resume_tishi_button.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(CLOSE_RESUME_TISHI, 3000);
                    break;
                case CLOSE_RESUME_TISHI:
                    resume_tishi_button.setVisibility(View.GONE);
                    break;
                case GO_TO_ZHONGQIU:
                    Intent gift_intent = new Intent();
                    gift_intent.setClass(ZT_host.this, Gift_h5.class);
                    gift_intent.putExtra("url", zhongqiu_url);
                    startActivity(gift_intent);
                    break;
                case GET_ZHONGQIU_RESULT:
                    analyse_zhongqiu_info(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Refreshes the first six work-grid entries: completion percent, apply count, invitation count
     * and their unread marks. On a non-zero code the default values in user_work_item are written
     * back; the apply mark is cleared afterwards whatever the reply. Any exception before the
     * loop, e.g. an unread count that is not an Integer, leaves the grid as it was.
     */
    private void analyse_tongji_info(String tongji_info){
        try{
            String[] user_work_item = new String[]{"0%", "0", "5", "", "", ""};
            int[] user_work_num_item = new int[]{0, 0, 0, 0, 0, 0};
            JSONObject json_obj = (JSONObject)new JSONTokener(tongji_info).nextValue();
            if(json_obj.getString("code").equals("0")){
                user_work_item[0] = json_obj.getString("resume_complete_percent") + "%";
                user_work_item[1] = json_obj.getString("all_apply_count");
                if((Integer)json_obj.get("not_read_apply_count") > 0){
                    user_work_num_item[1] = 1;
                }
                user_work_item[2] = json_obj.getString("all_invitation_count");
                if((Integer)json_obj.get("not_read_invitation_count") > 0){
                    user_work_num_item[2] = 1;
                }
            }
            for(int index = 0; index < user_work_item.length; index++){
                user_work_data.get(index).put("number",user_work_item[index]);
                user_work_data.get(index).put("notify",user_work_num_item[index]);
            }
            user_work_data.get(1).put("notify",0);
            user_work_adapter.notifyDataSetChanged();
        } catch(Exception ex){

        }
    }

    /**
     * resolveActivity with MATCH_DEFAULT_ONLY returns the system chooser (package android) when
     * several apps can open the intent and none is the default; that case returns false, so the
     * UPDATE_DO case pins the stock browser.
     */
    public boolean hasPreferredApplication(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        final ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if ("android".equals(resolveInfo.activityInfo.packageName))
            return false;

        return true;
    }

    /**
     * Analytics page-time tracking; onResume and onPause must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Two-press exit using the static exitflag: at 1 the first press shows a toast and moves to 2;
     * at 2 the next press finishes and calls ActivityManager.exit. Tab taps, onNewIntent and every
     * handler message set it back to 1, so any of them between presses restarts the count.
     */
    @Override
    public void onBackPressed() {
        if (exitflag == 1){
            exitflag = 2;
            Toast.makeText(ZT_host.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else if (exitflag == 2){
            finish();
            ActivityManager.getInstance().exit();
        }
    }

    /**
     * Only a forced update (is_force "1") whose version text differs from the installed
     * versionName stores content, URL and handler, then calls UpdateChecker.checkForDialog; the
     * UPDATE_DO case reads update_url. Optional updates, matching versions and any exception do
     * nothing beyond a log.
     */
    private void analyse_update_info(String update_info) {
        try {
            JSONObject json_obj = (JSONObject) new JSONTokener(update_info)
                    .nextValue();
            if (json_obj.getString("code").equals("0")) {
                JSONObject json_item = (JSONObject) json_obj.get("updateInfo");
                if (json_item.getString("is_force").equals("1")) {
                    if(!getPackageManager().getPackageInfo(getPackageName(), 0).versionName.equals(json_item.getString("version"))){
                        update_content = json_item.getString("content");
                        update_url = json_item.getString("update_url");
                        update_handler = handler;
                        UpdateChecker.checkForDialog(this);
                    }


                }
            }
        }catch (Exception ex){
            Log.e(TAG,"update e =" + ex.toString());
        }
    }

    /**
     * 解析导航栏的JSON数据
     * @param info
     */
    private void analyse_daohang_info(String info) {
        // Replaces navigation entries in place, since getView reads the same list, and redraws the
        // feed; a null parse result leaves the list empty, which getView still draws as one empty
        // page.
        try{
            JSONObject json_obj = (JSONObject) new JSONTokener(info).nextValue();
            if (json_obj.getString("code").equals("0")) {
                daohang_data.clear();
                if (JsonUtil.parseJsonArrayStrToListForMaps(json_obj.getString("daohangList")) != null){
                    daohang_data.addAll(JsonUtil.parseJsonArrayStrToListForMaps(json_obj.getString("daohangList")));
                }
                tab_1_list_adapter.notifyDataSetChanged();
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 解析活动列表的JSON数据
     * @param info
     */
    private void analyse_huodong_info(String info) {
        // Replaces the activity entries in place; each map needs activity_name, plus wenzhang_url
        // and, for the general case, wenzhang_id for onItemClick.
        try{
            JSONObject json_obj = (JSONObject) new JSONTokener(info).nextValue();
            if (json_obj.getString("code").equals("0")) {
                user_huodong_data.clear();
                if (JsonUtil.parseJsonArrayStrToListForMaps(json_obj.getString("huodongList")) != null){
                    user_huodong_data.addAll(JsonUtil.parseJsonArrayStrToListForMaps(json_obj.getString("huodongList")));
                }
                user_huodong_adapter.notifyDataSetChanged();
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When the event is active, the two addresses are stored, the app flag is set to "1" and a
     * dialog with the popup image opens; GO_TO_ZHONGQIU and handler go to the dialog helper, and
     * that case opens zhongqiu_url.
     */
    private void analyse_zhongqiu_info(String info){
        try{
            JSONObject json_obj = (JSONObject) new JSONTokener(info).nextValue();
            if (json_obj.getString("code").equals("0")) {
                if (json_obj.getString("is_zhongqiu").equals("1")){
                    zhongqiu_url = json_obj.getString("wenzhang_url");
                    zhongqiu_pop_url = json_obj.getString("popup_url");
                    app.setZhongqiuhuodong("1");
                    Display display = this.getWindowManager().getDefaultDisplay();
                    ConfirmDialogHelper.showHuoDongDialog(ZT_host.this, handler, GO_TO_ZHONGQIU, display.getWidth(), json_obj.getString("popup_url"));
                }
            }
        }catch(JSONException ex){
            ex.printStackTrace();
        }
    }
}

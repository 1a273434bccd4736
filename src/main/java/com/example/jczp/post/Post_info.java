/*
 * Shows one job post's details, fetched by the "id" intent extra, and lets the user follow it,
 * apply to it, share it, open a customer-service chat, or call or message the post's contact.
 * initData binds the views, builds the endpoint URLs and creates an Http_Thread tied to handler,
 * then requests the post. Each reply comes back to handler as a message whose what is the constant
 * passed with the request, and handler routes it. analyse_info fills the page from the info reply.
 * collection_flag is shared between the follow click and its reply, so the next request sends the
 * opposite flag.
 */
package com.example.jczp.post;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.Address_map;
import com.example.jczp.Post_category;
import com.example.jczp.Post_custom;
import com.example.jczp.Post_search;
import com.example.jczp.R;
import com.example.jczp.User_apply;
import com.example.jczp.User_selection;
import com.example.jczp.ZT_host;
import com.example.jczp.post.adapter.Post_comment_adapter;
import com.example.jczp.post.util.GlideImageLoader;
import com.example.jczp.resume.Resume;
import com.example.popuwindow.FAB_popuwindow;
import com.example.ui.ListViewForScrollView;
import com.example.ui.Welfare_layout;
import com.example.util.All_util;
import com.example.util.ConfirmDialogHelper;
import com.example.util.JsonUtil;
import com.sydanix.adapter.Other_post_adapter;
import com.renrenix.KProgressHUD;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Post_info extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
//=======================================与聊天相关
    private String im_kefu_id = "";
    private String im_nickname = "";
//==========================================================================================================================================================================================空间UI
    private ImageView collection_image;
    /**
     * 0 means not followed and 1 means followed. It is set to 1 by analyse_info when is_guanzhu is
     * "1", and flipped only after a follow or unfollow request succeeds.
     */
    private int collection_flag = 0;//记录关注的状态
    private String collection_url;
    private Button share_button;
    private Button back_button;
    private ScrollView scrollview;
    private Button select_button;
    private Button info_FAB_button;
    private RelativeLayout info_layout;
    private TextView isWorkExperienceText,isEducationText,isAgeText,isSexText,goToResumeText;
    private TextView contract_name_text, contract_phone_text, contract_qq_text;
//==========================================================================================================================================================================================轮播图UI
    private Banner image_banner;
    /**
     * Banner image paths from imgList. analyse_info adds a single empty entry when the list is
     * empty, so the banner always has at least one page.
     */
    private List<String> banner_image; //轮播图图片
//==========================================================================================================================================================================================页头UI
    private TextView post_name_text, entry_bonus_text, money_text, company_introduction_text;
    private Welfare_layout good_welfare_layout;
//==========================================================================================================================================================================================页面详情UI
    private TextView all_money_text, welfare_info_text, money_info_text, work_content_text, work_time_text, work_address_text, work_address_info_text, other_requirement_text, company_condition_text;
    private TextView sex_requirement_text, age_requirement_text, working_life_requirement_text, education_requirement_text;
    private ListViewForScrollView other_post_list;
    /**
     * Backing list for other_post_list's adapter. analyse_info clears and refills it, and
     * onItemClick reads each row's "id" key.
     */
    private List<Map<String, Object>> other_post_list_data;
    private Other_post_adapter other_post_list_adapter;

    /**
     * Backing list for comment_adapter, refilled from the feedbackList field of the info reply.
     */
    private List<Map<String, Object>> comment_data;
    private Post_comment_adapter comment_adapter;
    private ListView comment_list;
//==========================================================================================================================================================================================底部UI
    private Button tishi_button, tishi_2_button;
    private ImageView contact_image;
    private TextView other_comment_text;
    private TextView post_apply_text;
//==========================================================================================================================================================================================方法参数
    private Http_Thread http_thread;
    private String get_info_url, apply_url,get_kefu_info_url,score_share_url;
    /**
     * These what codes tie each request to its case in handler. 256 and -111 are used as literals
     * elsewhere in this class.
     */
    private static final int GET_INFO_URL_RESULT = 0; //职位信息
    private static final int APPLY_URL_RESULT = 1; //申请职位
    private static final int COLLECTION_URL_RESULT = 2; //职位收藏
    private static final int FAB_CONTACT_METHED = 3; //浮动按钮回调
    private static final int TISHI_FLAG = 4; //页面提示
    private static final int TISHI_DISPARE_FLAG = 5; //页面提示
    private static final int GO_TO_RESUME = 6;//去完善简历
    private static final int GET_KEFU_INFO_RESULT = 7;//获取客服信息
//==========================================================================================================================================================================================系统属性
    @SuppressLint("HandlerLeak")
    public Handler handler =new Handler(){
        // Apart from the early return below, the switch decides the action by what alone. Codes
        // that match no case, such as -111 from the share follow-up, fall through with no effect.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage( msg );

            // Any message whose payload equals this network-error text is dropped before the
            // switch, whatever its what value. No case runs for it, not even the timed hint
            // messages if they carried such a payload. A failed customer-service request first
            // ends its spinner and re-enables its button.
            if(msg.obj!=null){
                // Logs only the payload length, not its content.
                Log.v(TAG, "service_info size=="+msg.obj.toString().length());
                if(msg.obj.toString().equals("网络不给力") ){
                    if(msg.what==GET_KEFU_INFO_RESULT){
                        scheduleDismiss();
                        contact_image.setEnabled(true);
                    }
                    return;
                }
            }
            switch (msg.what){

                // Second step of the hint sequence started in initData: swap to tishi_button, then
                // hide it three seconds later.
                case TISHI_FLAG:
                    tishi_button.setVisibility(View.VISIBLE);
                    tishi_2_button.setVisibility(View.GONE);
                    // With the delay set in initData, tishi_2_button shows for the first 3 s,
                    // tishi_button for the next 3 s, then neither.
                    handler.sendEmptyMessageDelayed(TISHI_DISPARE_FLAG,3000);
                    break;
                case TISHI_DISPARE_FLAG:
                    tishi_button.setVisibility(View.GONE);
                    break;
                // The reply is parsed in full by analyse_info. Its errors are logged there and no
                // toast is shown for them.
                case GET_INFO_URL_RESULT://获取职位信息

                    analyse_info( msg.obj.toString() );
                    break;

                case FAB_CONTACT_METHED://浮动按钮回调*
                    FAB_button_back(msg.obj.toString());
                    break;

                // Code "0" confirms the application. Code "2" opens a confirm dialog showing the
                // server's errInfo. Any other code toasts errInfo.
                case APPLY_URL_RESULT://申请职位*

                    try{
                        JSONObject jsonObject=(JSONObject)new JSONTokener(msg.obj.toString()).nextValue();
                        if(jsonObject.getString("code").equals("0")){
                            Toast.makeText(Post_info.this,"申请职位成功",Toast.LENGTH_SHORT).show();
                        }else if(jsonObject.getString("code").equals("2")){
                            Display display=getWindowManager().getDefaultDisplay();
                            // The dialog gets handler and GO_TO_RESUME so its confirm choice can
                            // come back through this handler as a GO_TO_RESUME message. The
                            // display width is passed to size the dialog.
                            ConfirmDialogHelper.showDialog(Post_info.this, "", jsonObject.getString("errInfo"),"去完善", "下次再说", handler, GO_TO_RESUME, display.getWidth());
                        }else{
                            Toast.makeText(Post_info.this,jsonObject.getString("errInfo"),Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception ex){
                        Log.v(TAG, "ex = " + ex.toString());
                    }

                    break;
                // The reply does not say which way the toggle went. The current collection_flag
                // decides: on success, 0 becomes 1 with the filled icon, and 1 becomes 0 with the
                // empty icon.
                case COLLECTION_URL_RESULT:
                    try{
                        JSONObject jsonObject=(JSONObject)new JSONTokener(msg.obj.toString()).nextValue();
                        if(jsonObject.getString("code").equals("0")){
                            if(collection_flag==0){
                                collection_flag = 1;
                                collection_image.setImageResource(R.drawable.collection_2);
                                Toast.makeText(Post_info.this,"关注成功",Toast.LENGTH_SHORT).show();
                            }else{
                                collection_flag = 0;
                                collection_image.setImageResource(R.drawable.collection_1);
                                Toast.makeText(Post_info.this,"取消关注成功",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(Post_info.this,jsonObject.getString("errInfo"),Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception ex){
                        Log.v(TAG, "ex = " + ex.toString());
                    }
                    break;
                // Reached from the confirm dialog opened by an APPLY_URL_RESULT code "2".
                case GO_TO_RESUME://去完善简历*
                    Intent intent=new Intent(Post_info.this,Resume.class);
                    startActivity(intent);
                    break;
                // The spinner is dismissed and the contact button re-enabled before parsing. A
                // malformed reply therefore still releases the button, and the network-error path
                // above does the same.
                case GET_KEFU_INFO_RESULT://获取客服信息*
                    scheduleDismiss();
                    contact_image.setEnabled(true);
                    try {
                        JSONObject jsonObject = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
                        // A non-zero code opens no chat and shows nothing.
                        if (jsonObject.getString("code").equals("0")) {
                            im_kefu_id = jsonObject.getString("kefu_id");
                            im_nickname = jsonObject.getString("nickname");
                            RongIM.getInstance().startPrivateChat(Post_info.this, im_kefu_id, im_nickname);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;
                // Per its comment, this is the share callback. It reports the share for this post
                // id to score_share_url under what -111, which no case here handles, so its reply
                // is ignored.
                case 256://分享回调*
                    Map<String,Object> score_share_map=new HashMap<>();
                    score_share_map.put("recruitment_id",getIntent().getStringExtra("id"));
                    http_thread.post_info(score_share_url,-111,score_share_map);
                    break;
            }
        }
    };

    /**
     * Every click target is registered in initData with this activity as listener. Cases marked by
     * go_login(1) stop when it returns true, so no request is sent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.back_button: //返回
                onBackPressed();
                break;
            case R.id.share_button: //分享*
                // Makes handler the app's current handler before sharing, which lets the share
                // result be posted back here as case 256.
                app.setCurrent_handler(handler);
                share_fuction();

                break;

            case R.id.contact_image://联系客服*
                if ( go_login( 1 ) ) {
                    return;
                }
                // A "talk" extra means this page was opened from a chat, so going back returns to
                // that chat instead of starting a new one.
                if(getIntent().getStringExtra("talk")!=null){
                    onBackPressed();
                }else{
                    // hud is dismissed through scheduleDismiss in the handler, both on a
                    // customer-service reply and on the network-error path.
                    hud = KProgressHUD.create( this )
                            .setStyle( KProgressHUD.Style.SPIN_INDETERMINATE ) ;
                    hud.show();
                    Map<String,Object> map= new HashMap<>();
                    map.put("recruitment_id",getIntent().getStringExtra("id"));
                    http_thread.post_info(get_kefu_info_url,GET_KEFU_INFO_RESULT,map);
                    // Disabled until the reply arrives, so repeated taps cannot send duplicate
                    // customer-service requests.
                    contact_image.setEnabled(false);
                }
                break;
            // The reply is handled in the APPLY_URL_RESULT case, including the prompt to complete
            // the resume.
            case R.id.select_button: //申请职位*
                if(go_login(1)){
                    return;
                }
                Map<String, Object> apply_map = new HashMap<String, Object>();
                apply_map.put("recruitment_id", getIntent().getStringExtra("id"));
                http_thread.post_info(apply_url,APPLY_URL_RESULT,apply_map);
                break;
            case R.id.collection_image: //职位收藏*
                if ( go_login( 1 ) ) {
                    return;
                }
                // Sends flag "1" to follow when not followed and "0" to unfollow when followed.
                // collection_flag is not changed here but only after a successful reply.
                if(collection_flag==0) {
                    Map<String, Object> collection_map = new HashMap<String, Object>();
                    collection_map.put("recruitment_id", getIntent().getStringExtra("id"));
                    collection_map.put("flag", "1");
                    http_thread.post_info(collection_url, COLLECTION_URL_RESULT, collection_map);
                }else{
                    Map<String, Object> collection_map = new HashMap<String, Object>();
                    collection_map.put("recruitment_id", getIntent().getStringExtra("id"));
                    collection_map.put("flag", "0");
                    http_thread.post_info(collection_url, COLLECTION_URL_RESULT, collection_map);
                }
                break;

            // Opens the floating menu above the button with the pressed icon, and shows
            // info_layout behind it. The dismiss listener undoes both, so the overlay only stays
            // up while the popup is open.
            case R.id.info_FAB_button: //浮动按钮
                tishi_button.setVisibility(View.GONE);
                info_FAB_button.setBackgroundResource(R.drawable.tab_1_fab_2);
                FAB_popuwindow popuwindow=new FAB_popuwindow(this,this,handler);
                popuwindow.setAnimationStyle(R.style.AnimationPreview);
                popuwindow.showUp(info_FAB_button);
                // Shown after showUp and hidden again in onDismiss.
                info_layout.setVisibility(View.VISIBLE);
                popuwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        info_layout.setVisibility(View.GONE);
                        info_FAB_button.setBackgroundResource(R.drawable.tab_1_fab_1);
                    }
                });
                break;
            // Passes the displayed address to the map screen. After analyse_info this is the
            // shortened address ending in asterisks, not the full one from the reply.
            case R.id.work_address_info_text://工作地址按钮*
                Intent intent_1 = new Intent(Post_info.this,Address_map.class);
                intent_1.putExtra("address", work_address_text.getText().toString());
                startActivity(intent_1);
                break;
            // Asks for CALL_PHONE at runtime. If granted, callPhone dials the number shown in
            // contract_phone_text.
            case R.id.contract_phone_text:
                AndPermission.with( Post_info.this )
                        .runtime()
                        .permission( "android.permission.CALL_PHONE" )
                        .onGranted( new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                callPhone(contract_phone_text.getText().toString());
                            }
                        } )
                        .onDenied( new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                Log.v(TAG, "onDenied");
                                // 判断用户是否 拒绝 权限.
                                if ( AndPermission.hasAlwaysDeniedPermission( Post_info.this, data ) ) {
                                    // Only a permanent denial leads to the settings dialog. A
                                    // one-time denial is just logged.
                                    All_util.showSettingDialog(Post_info.this, data);
                                }
                            }
                        } )
                        .start();
                break;

            // Builds a chat URI from the number shown in contract_qq_text. If no app can open it,
            // startActivity throws and the catch shows the not-installed toast.
            case R.id.contract_qq_text:
                try{
                    String qqUrl= "mqqwpa://im/chat?chat_type=wpa&uin="+contract_qq_text.getText().toString()+"&version=1";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                }catch (Exception ex){
                    Toast.makeText(this,"您的手机未安装QQ",Toast.LENGTH_SHORT).show();
                }
                break;
            // Both hint buttons are registered, so taps on them are consumed with no action.
            case R.id.tishi_button://页面提示
                break;
            case R.id.tishi_2_button://页面提示
                break;
            // Opens the comment screen for the same post id.
            case R.id.other_comment_text://评论*
                Intent intent_2 = new Intent(Post_info.this,Post_comment.class);
                intent_2.putExtra("id",getIntent().getStringExtra("id"));
                startActivity(intent_2);
                break;
            case R.id.go_to_resume_text://进一步完善简历
                Intent intent_3 = new Intent(Post_info.this,Resume.class);
                startActivity(intent_3);
                break;
        }
    }

    //监听物理监听键
    @Override
    public void onBackPressed() {
        // The "interface" extra names the screen that opened this one. Without it, normal back
        // behaviour applies.
        Intent intent=new Intent();

        // A missing extra ends here, so the equals calls below never see null.
        if(getIntent().getStringExtra("interface")==null){
            super.onBackPressed();
            return;
        }
        // Each known value starts its screen again and this one finishes. For example,
        // "Post_category" opens Post_category and passes back the "post_category" extra it was
        // given.
        if(getIntent().getStringExtra("interface").equals("ZT_host")){
            intent.setClass( this, ZT_host.class);
        }else if(getIntent().getStringExtra("interface").equals("Post_search")){
            intent.setClass( this, Post_search.class);
        }else if(getIntent().getStringExtra("interface").equals("Post_category")){
            intent.putExtra("post_category",getIntent().getStringExtra("post_category"));
            intent.setClass( this, Post_category.class);
        }else if(getIntent().getStringExtra("interface").equals("Post_custom")){
            intent.setClass( this, Post_custom.class);
        }else if(getIntent().getStringExtra("interface").equals("user_apply")){
            intent.setClass( this, User_apply.class);
        }else if(getIntent().getStringExtra("interface").equals("user_selection")){
            intent.setClass( this, User_selection.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Fills the whole page from the info reply. Any missing key or wrong type throws
     * JSONException, which is only logged, and the fields filled before that point keep their
     * values.
     */
    private void analyse_info(String response){
        try {

            // recruitInfo, imgList and otherPost are read before the code check. A reply without
            // them fails here and never reaches the "读取数据失败" toast.
            JSONObject jsonObject=(JSONObject)new JSONTokener(response).nextValue();
            JSONObject service_info = (JSONObject)jsonObject.get("recruitInfo");
            JSONArray imgList=(JSONArray)service_info.get("imgList"); //轮播图图片数组
            JSONArray otherPost=(JSONArray)jsonObject.get("otherPost"); //其他人气职位数组

            // Only code "0" fills the page. Any other code toasts a read failure and leaves the
            // views as they were.
            if(jsonObject.getString("code").equals("0")){
                //分享参数
                share_title = service_info.getString("app_share_title");
                // These share fields and contact values are kept in fields not declared in this
                // class, for the share and contact actions to use.
                share_intro = service_info.getString("app_share_intro");
                share_image = service_info.getString("app_share_image_path");
                share_url = service_info.getString("share_url");
                post_phone = service_info.getString("contactsSec_phone");
                post_qq = service_info.getString("contactsSec_qq");


                    // Appends to banner_image without clearing it first.
                    for (int i = 0; i < imgList.length(); i++) {
                        banner_image.add(imgList.get(i).toString());
                    }

                // An empty imgList gives one page with an empty path, so the banner still has an
                // item.
                if(imgList.length()==0){
                    banner_image.add("");
                }
                // The four match badges share one rule. An empty value hides the badge, "符合" shows
                // a green badge, and any other text is shown on an orange badge. Only the
                // work-experience badge also hides the go-to-resume link when empty.
                if(jsonObject.getString("worked_year_compare").equals("")){
                    isWorkExperienceText.setVisibility(View.GONE);
                    goToResumeText.setVisibility(View.GONE);
                }else if(jsonObject.getString("worked_year_compare").equals("符合")){
                    isWorkExperienceText.setBackground(getResources().getDrawable(R.drawable.shape_corner_post_info_2));
                    isWorkExperienceText.setTextColor(Color.parseColor("#51aa38"));
                    isWorkExperienceText.setText("符合");
                }else{
                    isWorkExperienceText.setBackground(getResources().getDrawable(R.drawable.shape_corner_post_info_3));
                    isWorkExperienceText.setTextColor(Color.parseColor("#ee8057"));
                    isWorkExperienceText.setText(jsonObject.getString("worked_year_compare"));
                }
                if(jsonObject.getString("education_compare").equals("")){
                    isEducationText.setVisibility(View.GONE);
                }else if(jsonObject.getString("education_compare").equals("符合")){
                    isEducationText.setBackground(getResources().getDrawable(R.drawable.shape_corner_post_info_2));
                    isEducationText.setTextColor(Color.parseColor("#51aa38"));
                    isEducationText.setText("符合");
                }else{
                    isEducationText.setBackground(getResources().getDrawable(R.drawable.shape_corner_post_info_3));
                    isEducationText.setTextColor(Color.parseColor("#ee8057"));
                    isEducationText.setText(jsonObject.getString("education_compare"));
                }
                if(jsonObject.getString("sex_compare").equals("")){
                    isSexText.setVisibility(View.GONE);
                }else if(jsonObject.getString("sex_compare").equals("符合")){
                    isSexText.setBackground(getResources().getDrawable(R.drawable.shape_corner_post_info_2));
                    isSexText.setTextColor(Color.parseColor("#51aa38"));
                    isSexText.setText("符合");
                }else{
                    isSexText.setBackground(getResources().getDrawable(R.drawable.shape_corner_post_info_3));
                    isSexText.setTextColor(Color.parseColor("#ee8057"));
                    isSexText.setText(jsonObject.getString("sex_compare"));
                }
                if(jsonObject.getString("age_compare").equals("")){
                    isAgeText.setVisibility(View.GONE);
                }else if(jsonObject.getString("age_compare").equals("符合")){
                    isAgeText.setBackground(getResources().getDrawable(R.drawable.shape_corner_post_info_2));
                    isAgeText.setTextColor(Color.parseColor("#51aa38"));
                    isAgeText.setText("符合");
                }else{
                    isAgeText.setBackground(getResources().getDrawable(R.drawable.shape_corner_post_info_3));
                    isAgeText.setTextColor(Color.parseColor("#ee8057"));
                    isAgeText.setText(jsonObject.getString("age_compare"));
                }
                // Highlights only the applicant count. For example, applyCount "12" shows the
                // fixed text around a red "12".
                post_apply_text.setText(Html.fromHtml("已有<font color=\'#FF5d5e\'>"+jsonObject.getString("applyCount")+"</font>人申请"));
                // Uses the first character of contactsSec plus a title suffix. If contactsSec is
                // empty, a fixed default name is used instead.
                if(service_info.getString("contactsSec").equals("")){
                    contract_name_text.setText("王经理");
                }else {
                    contract_name_text.setText(service_info.getString("contactsSec").subSequence(0, 1)+"经理");
                }
                contract_phone_text.setText(service_info.getString("contactsSec_phone"));
                contract_qq_text.setText(service_info.getString("contactsSec_qq"));

                //轮播图
                image_banner.setBannerStyle(1);
                // The banner is started only after banner_image is filled, so it loads every image
                // from the list.
                image_banner.setImageLoader(new GlideImageLoader());
                image_banner.setImages(banner_image);
                image_banner.setBannerAnimation( Transformer.Default);
                image_banner.isAutoPlay(true);
                // Pages change every 2000 ms.
                image_banner.setDelayTime(2000);
                image_banner.setIndicatorGravity(6);
                image_banner.start();

                //头部
                post_name_text.setText(service_info.getString("post_name")); //职位名称
                // The same all_money figure also fills all_money_text below. Both get the
                // monthly-yuan suffix added.
                money_text.setText(service_info.getString("all_money")+"元/月"); //职位保底工资
                company_introduction_text.setText(service_info.getString("short_name")+" | "+ service_info.getString("type")+ " | " +service_info.getString("job_category")); //公司简介
                // man_woman_ratio "1/0" means men only and shows only the men's age range. "0/1"
                // means women only. Any other value shows "不限" with both ranges.
                if(service_info.getString("man_woman_ratio").equals("1/0")){
                    sex_requirement_text.setText("男");
                    age_requirement_text.setText("男"+service_info.getString("man_age_begin")+"-"+service_info.getString("man_age_end")+"周岁");
                }else if(service_info.getString("man_woman_ratio").equals("0/1")){
                    sex_requirement_text.setText("女");
                    age_requirement_text.setText("女"+service_info.getString("woman_age_begin")+"-"+service_info.getString("woman_age_end")+"周岁");
                }else{
                    sex_requirement_text.setText("不限");
                    age_requirement_text.setText("男"+service_info.getString("man_age_begin")+"-"+service_info.getString("man_age_end")+"周岁"+"    "+"女"+service_info.getString("woman_age_begin")+"-"+service_info.getString("woman_age_end")+"周岁");
                }
                //工作待遇
                String[] welfare_label= service_info.getString("welfare_label").split("；"); //公司福利招聘标签分割
                // The layout is cleared once, before the welfare_label tags. The other_welfare
                // tags further down are appended to the same layout after them.
                good_welfare_layout.removeAllViews();
                for (int i = 0; i< welfare_label.length;i++){
                    View each_layout = View.inflate(this,R.layout.company_welfare_item,null);
                    TextView each_text= each_layout.findViewById(R.id.welfare_label_text);
                    each_text.setText(welfare_label[i]);
                    each_text.setBackgroundResource(R.drawable.shape_corner);
                    each_text.setTextColor(Color.parseColor("#ff7942"));
                    good_welfare_layout.addView(each_layout);
                }
                all_money_text.setText(service_info.getString("all_money")+"元/月"); //保底月工资
                // The server sends literal backslash-n pairs. This replace turns each pair into a
                // real line break.
                money_info_text.setText(service_info.getString("money_details").replace("\\n", "\n")); //保底月工资等薪资明细
                welfare_info_text.setText(service_info.getString("social_security").replace("\\n", "\n")); //转正后社保，福利，住宿等待遇
                //工作时间地点
                work_content_text.setText(service_info.getString("work_content")); //工作内容
                work_time_text.setText(service_info.getString("work_time").replace("\\n", "\n")); //工作时间
                // Shows the first two thirds of the address, by integer division, then six
                // asterisks. A 12-character address keeps 12*2/3 = 8 characters.
                work_address_text.setText((service_info.getString("work_address")).substring(0,service_info.getString("work_address").length()*2/3)+"******"); //工作地点

                working_life_requirement_text.setText(service_info.getString("work_year")); //工作经验
                education_requirement_text.setText(service_info.getString("education")); //教育背景
                other_requirement_text.setText(service_info.getString("other_requirement").replace("\\n", "\n")); //其他要求

                // Split on the full-width semicolon like welfare_label. These tags get the orange
                // text but not the rounded background.
                String[] other_welfare_label= service_info.getString("other_welfare").split("；"); //工作福利招聘标签分割
                for (int i = 0; i< other_welfare_label.length;i++){
                    View each_layout = View.inflate(this,R.layout.company_welfare_item,null);
                    TextView each_text= each_layout.findViewById(R.id.welfare_label_text);
                    each_text.setText(other_welfare_label[i]);
                    each_text.setTextColor(Color.parseColor("#ff7942"));
                    good_welfare_layout.addView(each_layout);
                }
                company_condition_text.setText(service_info.getString("introduction").replace("\\n", "\n")); //公司介绍

                // The list is cleared before refilling, so the rows match only this reply's
                // otherPost.
                other_post_list_data.clear();
                for (int i = 0; i < otherPost.length(); i++) {
                    JSONObject post_object = (JSONObject) otherPost.get(i);
                    Map<String, Object> list_map = new HashMap<String, Object>();
                    list_map.put("post_name",post_object.getString("post_name"));
                    list_map.put("address_text",post_object.getString("city"));
                    list_map.put("post_category_text",post_object.getString("job_category"));
                    // Here "0/0" means no sex limit and "1/0" means men only. Any other value,
                    // including "0/1", is labelled women only.
                    if(post_object.getString("man_woman_ratio").equals("0/0")){
                        list_map.put("post_sex_text","不限男女");
                    }else if(post_object.getString("man_woman_ratio").equals("1/0")){
                        list_map.put("post_sex_text","限男");
                    }else{
                        list_map.put("post_sex_text","限女");
                    }

                    list_map.put("welfare_label",post_object.getString("welfare_label"));
                    list_map.put("money_text",post_object.getString("all_money")+"元/月");
                    list_map.put("id",post_object.getString("id"));
                    other_post_list_data.add(list_map);
                }
                // One notify after the loop refreshes all rows together.
                other_post_list_adapter.notifyDataSetChanged();

                //是否关注
                if(jsonObject.getString("is_guanzhu").equals("1")){
                    // A "1" only ever sets the followed state. Any other value keeps the state
                    // from initialisation.
                    collection_flag = 1;
                    collection_image.setImageResource(R.drawable.collection_2);
                }

                // feedbackList is parsed twice. A null result from the parser leaves the comment
                // list empty.
                comment_data.clear();
                JsonUtil jsonUtil=new JsonUtil();
                if(jsonUtil.parseJsonArrayStrToListForMaps(jsonObject.getString("feedbackList"))!=null) {
                    comment_data.addAll(jsonUtil.parseJsonArrayStrToListForMaps(jsonObject.getString("feedbackList")));
                }
                comment_adapter.notifyDataSetChanged();

            }else {
                // Shown only for a well-formed reply with a non-zero code.
                Toast.makeText(Post_info.this,"读取数据失败", Toast.LENGTH_SHORT).show();

            }
        } catch (JSONException e) {
            // Parse failures are logged only, with no toast.
            Log.v(TAG, "ex = "+e.toString());
        }
    }

    /**
     * Layout resource the base activity inflates for this screen.
     */
    @Override
    protected int setLayout() {
        return R.layout.post_info_interface;
    }

    /**
     * Empty because all view lookup and setup happens in initData.
     */
    @Override
    protected void initView() {

    }
    /**
     * Reuses this activity's own intent with the clicked row's id, so extras such as "interface"
     * carry over. It then finishes and relaunches, and the new instance loads the other post.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Row i lines up with other_post_list_data index i, because the adapter is backed by that
        // list.
        Intent my_add_intent = getIntent();
        my_add_intent.putExtra("id",other_post_list_data.get(i).get("id").toString());
        // finish comes before startActivity, so the relaunch replaces this page rather than
        // stacking on top of it.
        finish();
        startActivity(my_add_intent);
    }
    /**
     * Sends the post id as recruitment_id. The reply is handled by analyse_info through
     * GET_INFO_URL_RESULT.
     */
    private void get_post_info(String id){
        Map<String, Object> post_info_map = new HashMap<String, Object>();
        post_info_map.put("recruitment_id", id);

        http_thread.post_info(get_info_url,GET_INFO_URL_RESULT,post_info_map);
    }

    /**
     * Order matters here. The handler-bound Http_Thread, banner_image and both adapters are
     * created before get_post_info, so analyse_info finds them ready when the reply arrives.
     */
    @Override
    protected void initData() {
        // Must exist before any request. Every click action and get_post_info post through it.
        http_thread=new Http_Thread(handler);
        banner_image = new ArrayList<String>();

        // All endpoints share the IP_address string resource as their base.
        get_info_url = getString(R.string.IP_address)+"/app/rest/api/recruit/info";
        apply_url = getString(R.string.IP_address)+"/app/rest/api/resume/apply";
        collection_url = getString(R.string.IP_address)+"/app/rest/api/recruitment/guanzhu";
        get_kefu_info_url = getString(R.string.IP_address)+"/app/rest/im/getKefu";
        score_share_url = getString(R.string.IP_address)+"/app/rest/api/afterFenxiang";

        scrollview=(ScrollView)findViewById(R.id.scrollview);

        back_button=(Button)findViewById(R.id.back_button);
        share_button=(Button)findViewById(R.id.share_button);
        image_banner=(Banner) findViewById(R.id.image_banner);
        post_name_text=(TextView)findViewById(R.id.post_name_text);
        entry_bonus_text=(TextView)findViewById(R.id.entry_bonus_text);
        money_text=(TextView)findViewById(R.id.post_money_text);
        company_introduction_text=(TextView)findViewById(R.id.company_introduction_text);
        good_welfare_layout=(Welfare_layout) findViewById(R.id.good_welfare_layout);
        all_money_text=(TextView)findViewById(R.id.all_money_text);
        money_info_text=(TextView)findViewById(R.id.money_info_text);
        welfare_info_text=(TextView)findViewById(R.id.welfare_info_text);
        work_content_text=(TextView)findViewById(R.id.work_content_text);
        work_time_text=(TextView)findViewById(R.id.work_time_text);
        work_address_text=(TextView)findViewById(R.id.work_address_text);
        work_address_info_text=(TextView)findViewById(R.id.work_address_info_text);
        sex_requirement_text=(TextView) findViewById(R.id.sex_requirement_text);
        age_requirement_text=(TextView) findViewById(R.id.age_requirement_text);
        working_life_requirement_text=(TextView) findViewById(R.id.working_life_requirement_text);
        education_requirement_text=(TextView) findViewById(R.id.education_requirement_text);
        other_requirement_text=(TextView) findViewById(R.id.other_requirement_text);
        company_condition_text=(TextView) findViewById(R.id.company_condition_text);
        collection_image=(ImageView)findViewById(R.id.collection_image);
        select_button=(Button)findViewById(R.id.select_button);
        other_post_list=(ListViewForScrollView)findViewById(R.id.other_post_list);
        info_FAB_button = (Button)findViewById(R.id.info_FAB_button);
        info_layout = (RelativeLayout)findViewById(R.id.info_layout);
        contract_name_text=(TextView)findViewById(R.id.contract_name_text);
        contract_phone_text=(TextView)findViewById(R.id.contract_phone_text);
        contract_qq_text=(TextView)findViewById(R.id.contract_qq_text);
        tishi_button=(Button)findViewById(R.id.tishi_button);
        tishi_2_button=(Button)findViewById(R.id.tishi_2_button);
        post_apply_text=(TextView)findViewById(R.id.post_apply_text);
        contact_image=(ImageView)findViewById(R.id.contact_image);
        other_comment_text = (TextView)findViewById(R.id.other_comment_text);
        comment_list=(ListView) findViewById(R.id.post_comment_list);
        isSexText=(TextView) findViewById(R.id.is_sex_text);
        isAgeText=(TextView) findViewById(R.id.is_age_text);
        isWorkExperienceText=(TextView) findViewById(R.id.is_work_experience_text);
        isEducationText=(TextView) findViewById(R.id.is_education_text);
        goToResumeText=(TextView) findViewById(R.id.go_to_resume_text);

        // Both lists are created and bound here. Later replies only clear and refill them,
        // followed by notifyDataSetChanged.
        other_post_list_data=new ArrayList<Map<String, Object>>();
        other_post_list_adapter = new Other_post_adapter(this, other_post_list_data);
        other_post_list.setAdapter(other_post_list_adapter);

        comment_data = new ArrayList<>();
        comment_adapter= new Post_comment_adapter(this, comment_data);
        comment_list.setAdapter(comment_adapter);

        // Starts the scroll view at the top.
        scrollview.smoothScrollTo(0, 0);
        // Starts the single info request. Everything shown after the static layout comes from its
        // reply.
        get_post_info(getIntent().getStringExtra("id"));

        back_button.setOnClickListener(this);
        share_button.setOnClickListener(this);
        work_address_info_text.setOnClickListener(this);
        collection_image.setOnClickListener(this);
        other_post_list.setOnItemClickListener(this);
        select_button.setOnClickListener(this);
        info_FAB_button.setOnClickListener(this);
        contract_phone_text.setOnClickListener( this );
        contract_qq_text.setOnClickListener( this );
        other_post_list.setFocusable( false );
        tishi_button.setOnClickListener(this);
        tishi_2_button.setOnClickListener(this);
        contact_image.setOnClickListener(this);
        other_comment_text.setOnClickListener(this);
        goToResumeText.setOnClickListener(this);

        // First step of the timed hint sequence continued by TISHI_FLAG and TISHI_DISPARE_FLAG in
        // handler.
        tishi_button.setVisibility(View.GONE);
        tishi_2_button.setVisibility(View.VISIBLE);
        // Sent 3000 ms after setup, with no payload. The payload check in handler therefore passes
        // it through to its case.
        handler.sendEmptyMessageDelayed(TISHI_FLAG,3000);
        comment_list.setDivider(new ColorDrawable(Color.parseColor("#f0f0f0")));
        comment_list.setDividerHeight(1);
    }

}

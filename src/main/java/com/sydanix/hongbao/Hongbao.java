/*
 * Shows a red-packet claim screen whose behaviour depends on the "hongbao_type" intent extra,
 * "ruzhi" or "tuijian". initData wires the buttons, builds the two claim endpoints and the share
 * content, and keeps get_button disabled until handler receives SHARE_WEIXIN_SUCCESS. A claim
 * click spins get_button and posts through Http_Thread with a result code; handler switches on
 * that same code, then shows the amount or an error toast and disables both buttons. Sharing goes
 * through a share board limited to WEIXIN_CIRCLE, and back navigation returns to a screen chosen
 * by the same extra.
 */
package com.sydanix.hongbao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.R;
import com.example.jczp.User_recommend;
import com.example.jczp.ZT_host;
import com.example.util.AwardRotateAnimation;
import com.example.variable.Global;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//红包的领取
public class Hongbao extends BaseActivity implements View.OnClickListener {

    private Button back_button, get_button, share_button;
    private RelativeLayout chai_layout, result_layout; // 拆开红包前和后的页面

    private Http_Thread http_Thread;
    private String open_rzhb_url; // 入职红包的领取
    private String open_tjhb_url; // 推荐红包的领取


    /**
     * These are the message codes handler switches on. The two claim codes are also passed to
     * post_info, so each reply can be matched to its branch.
     */
    private final static int SHARE_WEIXIN_SUCCESS = 0; // 分享成功
    private final static int OPEN_RZHB_RESULT = 1; // 领取入职红包
    private final static int OPEN_TJHB_RESULT = 2; // 领取推荐红包

    // 分享信息
    private String share_title = "";
    private String share_url = "";
    private String share_image = "";


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null) return;

            switch (msg.what) {
                case SHARE_WEIXIN_SUCCESS:
                    // This is the only place get_button is enabled; initData and every claim click
                    // disable it.
                    get_button.setEnabled(true); //分享成功后可以领取
                    break;
                case OPEN_RZHB_RESULT:
                    // 领取入职红包
                    get_button.clearAnimation();
                    // Both buttons are disabled whatever the reply says, so a failed or unparsable
                    // claim cannot be retried through these buttons.
                    get_button.setEnabled(false);
                    share_button.setEnabled(false);
                    try {
                        // msg.obj is read as JSON object text. A non-object value raises
                        // ClassCastException, which is caught with parse errors, leaving the spin
                        // stopped and the buttons disabled.
                        JSONObject jsonObject = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
                        if (jsonObject.getString("code").equals("0")) {
                            // Code "0" replaces the button text with the amount, e.g. money "8.88"
                            // shows as "8.88元". Code "1" shows an internal-data-error toast, and
                            // any other code changes nothing beyond the disabled buttons.
                            get_button.setText(jsonObject.getString("money") + "元");
                            get_button.setTextSize(28);
                            // Only the "ruzhi" branch sets this value on the application object to
                            // "0"; the "tuijian" branch has no such step.
                            app.setRuzhihongbao("0");
                        } else if (jsonObject.getString("code").equals("1")) {
                            Toast.makeText(Hongbao.this, "内部数据错误", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | ClassCastException e) {
                        e.printStackTrace();
                    }

                    break;
                case OPEN_TJHB_RESULT:
                    // 领取推荐红包
                    get_button.clearAnimation();
                    get_button.setEnabled(false);
                    share_button.setEnabled(false);
                    try {
                        JSONObject jsonObject = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
                        if (jsonObject.getString("code").equals("0")) {
                            get_button.setText(jsonObject.getString("money") + "元");
                            get_button.setTextSize(28);
                        } else if (jsonObject.getString("code").equals("1")) {
                            Toast.makeText(Hongbao.this, "内部数据错误", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | ClassCastException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    @Override
    protected int setLayout() {
        // 1.设置内容
        return R.layout.hongbao;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // 2.处理事项
        http_Thread = new Http_Thread(handler);

        // Both endpoints use the IP_address string resource as their base.
        open_rzhb_url = getString(R.string.IP_address) + "/app/rest/api/openHongBao";
        open_tjhb_url = getString(R.string.IP_address) + "/app/rest/api/openTuijianHongBao";

        // It is assigned here because the OPEN_RZHB_RESULT branch and the share board callback
        // both call methods on app.
        app = (Global) getApplication();

        back_button = (Button) findViewById(R.id.back_button);
        get_button = (Button) findViewById(R.id.get_button);
        share_button = (Button) findViewById(R.id.share_button);
        chai_layout = (RelativeLayout) findViewById(R.id.chai_layout);
        result_layout = (RelativeLayout) findViewById(R.id.result_layout);

        back_button.setOnClickListener(this);
        get_button.setOnClickListener(this);
        share_button.setOnClickListener(this);

        // It starts disabled, so a claim only becomes possible after handler receives
        // SHARE_WEIXIN_SUCCESS.
        get_button.setEnabled(false);

        // "ruzhi" and "tuijian" pick the share title and page URL, and any other value leaves them
        // empty. The image URL is set for any non-null type.
        if (getIntent().getStringExtra("hongbao_type") != null){
            if (getIntent().getStringExtra("hongbao_type").equals("ruzhi")){
                share_title = "【星海求职】入职还能领红包，我今天已领啦！大家赶紧下载APP找工作吧！";
                share_url = "https://app.xinghai.example/ruzhihongbao.html";
            }else if (getIntent().getStringExtra("hongbao_type").equals("tuijian")){
                share_title = "星海求职任性撒钱，百万推荐红包先到先得！";
                share_url = "https://app.xinghai.example/tuijianhongbao.html";
            }
            share_image = "https://app.xinghai.example/uploads/share_logo/xinghai.png";
        }

    }

    @Override
    public void onClick(View v) {
        // 3.设置监听
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.get_button:
                // 领取红包
                Animation rotate = AnimationUtils.loadAnimation(this, R.anim.award_anima); //加载动画效果
                get_button.setAnimation(rotate);
                // startAnimation replaces the XML animation just set, so the visible motion is
                // this AwardRotateAnimation repeating until handler calls clearAnimation when a
                // reply arrives.
                AwardRotateAnimation rotateAnimation = new AwardRotateAnimation();
                rotateAnimation.setRepeatCount(Animation.INFINITE); //旋转的方式为无限循环
                get_button.startAnimation(rotateAnimation);

                // The button is disabled right away so a second tap cannot send a second claim
                // while the request is pending.
                get_button.setEnabled(false);

                if (getIntent().getStringExtra("hongbao_type") != null){
                    if (getIntent().getStringExtra("hongbao_type").equals("ruzhi")){
                        Map<String, Object> post_params = new HashMap<String, Object>();
                        // The entry claim posts an empty parameter map, and its reply comes back
                        // to handler as OPEN_RZHB_RESULT.
                        http_Thread.post_info(open_rzhb_url, OPEN_RZHB_RESULT, post_params);
                    }else if (getIntent().getStringExtra("hongbao_type").equals("tuijian")){
                        Map<String, Object> post_params = new HashMap<>();
                        // The recommendation claim sends the "id" extra as bonus_id; if that extra
                        // is missing, the value put is null.
                        post_params.put("bonus_id", getIntent().getStringExtra("id"));
                        http_Thread.post_info(open_tjhb_url, OPEN_TJHB_RESULT, post_params);
                    }
                }
                break;
            case R.id.share_button:
                // 分享
                share_fuction_self();
                break;
        }
    }

    // 分享到微信朋友圈
    private void share_fuction_self() {

        // Opens a share board that lists only WEIXIN_CIRCLE; the actual share starts in
        // shareBoardlistener once a platform is picked.
        new ShareAction(Hongbao.this).setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(shareBoardlistener)
                .open();
    }

    /**
     * It only logs the share lifecycle and never enables get_button, which depends on
     * SHARE_WEIXIN_SUCCESS reaching handler instead.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.v(TAG, "onStart = " + share_media.toString());
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

            Log.v(TAG, "onResult = " + share_media.toString());
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            Log.v(TAG, "onError = " + share_media.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

            // Builds the web card from the fields set in initData, using the title as both the
            // title and the description.
            UMImage image = new UMImage(Hongbao.this, share_image);
            UMWeb web = new UMWeb(share_url);
            web.setTitle(share_title);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(share_title);//描述
            new ShareAction(Hongbao.this).setPlatform(share_media).setCallback(shareListener)
                    .withMedia(web).share();
            // For WEIXIN_CIRCLE, flag 2 and this activity's handler are stored on the application
            // object right after share() is called.
            if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                app.setWenXinFlag(2);
                app.setCurrent_handler(handler);
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the share SDK can finish its flow when an activity it started
        // returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With a non-null type, back opens ZT_host for "ruzhi" or User_recommend for "tuijian" and
        // finishes this screen instead of popping the stack. With no type, the default back
        // handling runs.
        Intent intent = new Intent();
        if (getIntent().getStringExtra("hongbao_type") != null){
            if (getIntent().getStringExtra("hongbao_type").equals("ruzhi")){
                intent.setClass(Hongbao.this, ZT_host.class);
            }else if (getIntent().getStringExtra("hongbao_type").equals("tuijian")){
                intent.setClass(Hongbao.this, User_recommend.class);
            }
            startActivity(intent);
            finish();
        }else{
            super.onBackPressed();
        }
    }
}

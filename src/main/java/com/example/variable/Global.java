/*
 * Application subclass that keeps the signed-in user's profile, session tokens, location and push
 * state in memory for the whole process, reached through the static getInstance() and plain
 * getters and setters. Android calls attachBaseContext, which installs MultiDex, and then
 * onCreate, which publishes the instance, configures the analytics, sharing and RongIM messaging
 * SDKs, and last calls initUpush to register for Umeng push. Push registration fills device_token
 * in a callback and then broadcasts UPDATE_STATUS_ACTION. Custom messages and notification taps go
 * through handler objects built in initUpush. init() clears most session fields together with the
 * stored login token.
 */
package com.example.variable;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.example.communication.WebSocket_Thread;
import com.example.jczp.R;
import com.example.jczp.post.Post_info;
import com.example.jczp.talk.CustomPrivateConversationProvider;
import com.example.jczp.talk.CustomizeMessage;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

import io.rong.imkit.RongIM;

/**
 * 保存全局变量
 */

public class Global extends Application {
    private static String TAG = "ZT_recruitemnt";//LOG日志标签
    /**
     * Broadcast sent once push registration finishes, on success and on failure, so receivers can
     * then read getdevice_token().
     */
    public static final String UPDATE_STATUS_ACTION = "com.umeng.message.example.action.UPDATE_STATUS";
    /**
     * Assigned in onCreate, so getInstance() returns null to any code that runs before the
     * Application has been created.
     */
    private static Global instance;
    private String user_account = null;
    private String token = null;
    private String user_location_city = null;//用户登录位置
    private String user_id = null;
    private String user_phone = null;
    private String user_name = null;
    private String user_nickname = null;
    private String user_head_image_path = null;
    private String user_ID_card = null;
    private String user_sex = null;
    private String user_hometown = null;
    private String user_nation = null;
    private String user_birthday = null;
    private String user_city = null;
    private String user_longitude = null;
    private String user_latitude = null;
    private String user_resume_complete_percent = null;
    /**
     * Null until a registration callback runs; afterwards it holds either the device token or an
     * "errorCode==errorDesc" string from onFailure.
     */
    private String device_token = null;
    private String ruzhihongbao = null;//用户入职后红包数
    private String tuijianhongbao = null;//用户推荐后红包数
    private String rc_token = null;//融云token
    //位置
    private String longitude = null;//经度
    private String latitude = null;//纬度
    private PushAgent mPushAgent;

    //问信标志
    private int WenXinFlag = -1;
    /**
     * Stored by setCurrent_handler and reset to null by init(); nothing in this class posts to it.
     */
    private Handler current_handler = null;
    //websocket连接类
    private WebSocket_Thread webSocket_Thread = null;

    //中秋活动
    private String zhongqiuhuodong = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files are
        // loadable by the SDK set-up that onCreate performs.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Published before any SDK set-up, so getInstance() is non-null from this point on.
        instance = Global.this;

        //初始化操作

        //初始化sdk
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY","umeng",UMConfigure.DEVICE_TYPE_PHONE,"YOUR_UMENG_MESSAGE_SECRET");
        //友盟平台分享appkey和appSecret
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // RongIM is initialised before the template and message-type registrations below, which
        // work on the RongIM instance it sets up.
        RongIM.init(this, "YOUR_RONGCLOUD_APP_KEY");//融云key
        //注册自定义初始会话类
        RongIM.getInstance().registerMessageTemplate(new CustomPrivateConversationProvider());
        //注册自定义消息类
        RongIM.registerMessageType(CustomizeMessage.class);//自定义消息类型
        //注册推送
        initUpush();
    }


    /**
     * Sets up push in order: gets the PushAgent, creates the main-looper handler, starts
     * asynchronous registration, enables sound, then installs the custom message handler and the
     * notification click handler.
     */
    private void initUpush(){

        mPushAgent = PushAgent.getInstance(this);//核心功能类
        // Assigned before any handler is installed; dealWithCustomMessage posts to this field and
        // would throw a NullPointerException if it were still null.
        handler = new Handler(getMainLooper());
        //注册推送服务
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                device_token = deviceToken;
                Log.i(TAG, "device token: " + deviceToken);
                //通知发送广播消息
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }

            @Override
            public void onFailure(String errorCode, String errorDesc) {
                Log.i(TAG,"register failed: " + errorCode + " "+ errorDesc);
                // A failure also fills device_token, e.g. errorCode "-1" with errorDesc "timeout"
                // gives "-1==timeout", so a non-null value does not by itself mean registration
                // succeeded.
                device_token = errorCode + "==" +errorDesc;
                // Broadcast on failure as well, so listeners learn that registration has finished
                // either way.
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }
        });

        mPushAgent.setNotificationPlaySound(1);//有声音
        //增加自定义处理方式
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            /**
             * 通知的回调方法（通知送达时会回调）
             */
            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                //调用super,会执行友盟的统计并且创建通知
                super.dealWithNotificationMessage(context, uMessage);
            }

            /**
             * 自定义消息的回调方法
             */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {

                // Posting to the main-looper handler puts the click tracking and the Toast on the
                // UI thread, whichever thread the SDK calls this method on.
                handler.post(
                        new Runnable() {
                            @Override
                            public void run() {

                                //统计自定义消息的点击
                                UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                                Log.v(TAG, "msg == " + String.valueOf(msg));
                                Toast.makeText(context,msg.custom,Toast.LENGTH_SHORT).show();

                            }
                        }
                );
            }

            /**
             * 自定义通知栏样式的回调方法
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // builder_id selects the look: 1 builds a notification from
                // R.layout.notification_view filled with the message title, text and both icons;
                // every other value falls back to the SDK default.
                switch (msg.builder_id) {
                    case 1:
                        Notification.Builder builder = new Notification.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon,getSmallIconId(context, msg));
                        // The same small icon goes into the custom view and the builder;
                        // auto-cancel removes the notification once it is tapped.
                        builder.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);
                        Log.v(TAG, "dealWithCustomAction msg == " + msg);
                        return builder.getNotification();
                    default:
                        //其他builder_id使用默认样式
                        return super.getNotification(context, msg);
                }
            }
        };

        //使用自定义的MessageHandler
        mPushAgent.setMessageHandler(messageHandler);

        // Only dealWithCustomAction adds behaviour; launchApp, openUrl and openActivity pass
        // straight to the superclass.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            /**
             * 用于用户处理友盟Push消息的点击事件
             * @param context
             * @param uMessage
             */
            @Override
            public void launchApp(Context context, UMessage uMessage) {
                super.launchApp(context, uMessage);
            }

            @Override
            public void openUrl(Context context, UMessage uMessage) {
                super.openUrl(context, uMessage);
            }

            @Override
            public void openActivity(Context context, UMessage uMessage) {
                super.openActivity(context, uMessage);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                // Opens Post_info carrying the notification text and the "id" value taken from the
                // message's extra map.
                Intent intent = new Intent(context, Post_info.class);
                // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the
                // Application context, which is not an Activity and has no task of its own.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("notify_message",uMessage.text);
                intent.putExtra("id",uMessage.extra.get("id"));
                startActivity(intent);
                Toast.makeText(context,uMessage.custom,Toast.LENGTH_SHORT).show();
            }
        };

        //使用自定义的NotificationHandler
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        mPushAgent.getRegistrationId();

    }


    /**
     * Main-looper handler created in initUpush and read by the custom-message callback there.
     */
    private Handler handler;

    /**
     * Clears the session: nulls the profile, location, current_handler and token fields, then
     * writes an empty login_token into the "userinfo" preferences. user_id, device_token,
     * rc_token, the two red-packet counts, longitude, latitude, WenXinFlag, the WebSocket thread
     * and zhongqiuhuodong keep their values.
     */
    public void init() {
        user_account = null;
        user_location_city = null;
        user_phone = null;
        user_name = null;
        user_head_image_path = null;
        user_ID_card = null;
        user_sex = null;
        user_hometown = null;
        user_nation = null;
        user_birthday = null;
        user_city = null;
        user_longitude = null;
        user_latitude = null;
        current_handler = null;
        user_resume_complete_percent = null;
        user_nickname = null;
        token = null;
        //清空token
        SharedPreferences.Editor editor = getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
        editor.putString("login_token", "");
        // commit() writes synchronously, so the emptied token is already stored when init()
        // returns.
        editor.commit();

    }

    public String getZhongqiuhuodong() {
        return zhongqiuhuodong;
    }

    public void setZhongqiuhuodong(String zhongqiuhuodong) {
        this.zhongqiuhuodong = zhongqiuhuodong;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public PushAgent getmPushAgent() {
        return mPushAgent;
    }

    /**
     * Returns null before registration finishes, the device token after success, or the error
     * string after failure.
     */
    public String getdevice_token() {
        return device_token;
    }

    public String getUser_resume_complete_percent() {
        return user_resume_complete_percent;
    }

    public void setUser_resume_complete_percent(String user_resume_complete_percent) {
        this.user_resume_complete_percent = user_resume_complete_percent;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public int getWenXinFlag() {
        return WenXinFlag;
    }

    public void setWenXinFlag(int wenXinFlag) {
        WenXinFlag = wenXinFlag;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public WebSocket_Thread getWebSocket_Thread() {
        return webSocket_Thread;
    }

    public void setWebSocket_Thread(WebSocket_Thread webSocket_Thread) {
        this.webSocket_Thread = webSocket_Thread;
    }

    public Handler getCurrent_handler() {
        return current_handler;
    }

    public void setCurrent_handler(Handler current_handler) {
        this.current_handler = current_handler;
    }

    public String getUser_location_city() {
        return user_location_city;
    }

    public void setUser_location_city(String user_location_city) {
        this.user_location_city = user_location_city;
    }

    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public String getUser_city() {
        return user_city;
    }

    public void setUser_city(String user_city) {
        this.user_city = user_city;
    }

    public String getUser_longitude() {
        return user_longitude;
    }

    public void setUser_longitude(String user_longitude) {
        this.user_longitude = user_longitude;
    }

    public String getUser_latitude() {
        return user_latitude;
    }

    public void setUser_latitude(String user_latitude) {
        this.user_latitude = user_latitude;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_ID_card() {
        return user_ID_card;
    }

    public void setUser_ID_card(String user_ID_card) {
        this.user_ID_card = user_ID_card;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }

    public String getUser_hometown() {
        return user_hometown;
    }

    public void setUser_hometown(String user_hometown) {
        this.user_hometown = user_hometown;
    }

    public String getUser_nation() {
        return user_nation;
    }

    public void setUser_nation(String user_nation) {
        this.user_nation = user_nation;
    }

    public String getUser_birthday() {
        return user_birthday;
    }

    public void setUser_birthday(String user_birthday) {
        this.user_birthday = user_birthday;
    }

    public String getUser_head_image_path() {
        return user_head_image_path;
    }

    public void setUser_head_image_path(String user_head_image_path) {
        this.user_head_image_path = user_head_image_path;
    }

    /**
     * Static access point to the single Application object; null until onCreate has run.
     */
    public static Global getInstance() {
        return instance;
    }

    public String getRuzhihongbao() {
        return ruzhihongbao;
    }

    public void setRuzhihongbao(String ruzhihongbao) {
        this.ruzhihongbao = ruzhihongbao;
    }

    public String getTuijianhongbao() {
        return tuijianhongbao;
    }

    public void setTuijianhongbao(String tuijianhongbao) {
        this.tuijianhongbao = tuijianhongbao;
    }

    public String getRc_token() {
        return rc_token;
    }

    public void setRc_token(String rc_token) {
        this.rc_token = rc_token;
    }
}

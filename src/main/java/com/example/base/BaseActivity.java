/*
 * Base screen for the app's activities: onCreate casts the Application to Global, creates the
 * spinner HUD, sets the subclass layout, then calls initView and initData, so both hooks can use
 * app and hud. Subclasses also get a login check, a delayed HUD dismiss, a share board filled from
 * the share_* fields, screening of Http_Thread replies, and contact actions fed by post_phone and
 * post_qq. goLogin and contact are package-level statics so BaseFrameActivity can reuse them with
 * its own fields.
 */
package com.example.base;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.example.jczp.Login;
import com.example.jczp.ZT_host;
import com.example.variable.Global;
import com.renrenix.KProgressHUD;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.json.JSONObject;

/* Base of the app's screens: layout, then initView, then initData; shared login, share and contact helpers. */
public abstract class BaseActivity extends Activity {
    public static String TAG = "ZT_recruitemnt";
    /**
     * Message what code sent to the handler that Global reports as current when a share succeeds;
     * a receiving screen has to match 256.
     */
    static final int SHARE_RESULT = 256;
    protected Global app;
    protected KProgressHUD hud;
    protected Http_Thread http_Thread;
    /**
     * Read only when a platform is tapped on the share board, so they must be set before that tap.
     */
    protected String share_title, share_intro, share_image, share_url;
    /**
     * Contact details passed to contact by FAB_button_back; a null or empty value counts as no
     * contact.
     */
    protected String post_phone, post_qq;

    protected abstract int setLayout();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (Global) getApplication();
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        setContentView(setLayout());
        initView();
        initData();
    }

    /* true when nobody is logged in; Login is then opened and its back returns here (to ZT_host through onNewIntent) */
    protected boolean go_login(int type) {
        return goLogin(this, app);
    }

    /**
     * Dismisses the HUD 500 ms later on the calling thread, which needs a Looper, as the main
     * thread has; a null hud is skipped.
     */
    protected void scheduleDismiss() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hud != null) {
                    hud.dismiss();
                }
            }
        }, 500);
    }

    protected void callPhone(String phone) {
        // ACTION_CALL places the call at once, unlike contact, which uses ACTION_DIAL and only
        // opens the dialer with the number filled in.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    protected void share_fuction() {
        final Global global = app;
        // One listener serves every platform; on success it notifies whichever handler Global
        // holds as current and does nothing when none is set, while start and cancel are ignored.
        final UMShareListener listener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Handler h = global.getCurrent_handler();
                if (h != null) {
                    h.sendEmptyMessage(SHARE_RESULT);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast.makeText(BaseActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
            }
        };
        // The board lists WEIXIN, WEIXIN_CIRCLE and QQ; tapping one builds the web card from the
        // share_* values at that moment and shares to that platform only.
        new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        UMWeb web = new UMWeb(share_url);
                        web.setTitle(share_title);
                        web.setThumb(new UMImage(BaseActivity.this, share_image));
                        web.setDescription(share_intro);
                        new ShareAction(BaseActivity.this).setPlatform(share_media).setCallback(listener)
                                .withMedia(web).share();
                    }
                }).open();
    }

    /* false for a failed request or an expired login, which are reported here */
    protected boolean is_message(Message msg) {
        // Checks run in order: no payload gives false without a toast, the network-failure text
        // and a JSON code of 999 give false with a toast, and anything else, including JSON
        // without code or a non-JSON string, gives true. For example {"code":"999"} gives false
        // and {"code":"0"} gives true.
        if (msg.obj == null) {
            return false;
        }
        String s = msg.obj.toString();
        if (s.equals("网络不给力")) {
            Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            if (new JSONObject(s).optString("code").equals("999")) {
                Toast.makeText(this, "您的登录已过期", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception ex) {
            // not a JSON reply: left to the caller
        }
        return true;
    }

    protected void FAB_button_back(String type) {
        contact(this, type, post_phone, post_qq);
    }

    /**
     * A null Global or a null or empty token counts as logged out. A ZT_host caller gets no
     * interface extra; any other caller sends its simple class name.
     */
    static boolean goLogin(Activity activity, Global global) {
        String token = global == null ? null : global.getToken();
        if (token != null && !token.equals("")) {
            return false;
        }
        Intent intent = new Intent(activity, Login.class);
        if (!(activity instanceof ZT_host)) {
            intent.putExtra("interface", activity.getClass().getSimpleName());
        }
        activity.startActivity(intent);
        return true;
    }

    /**
     * type must not be null. "qq" checks qq and every other type checks phone, stopping with a
     * toast when it is missing. "phone" opens the dialer, "wechart" copies phone to the clipboard
     * and starts the WeChat package, and "qq" opens a chat link. Any other type does nothing after
     * the check.
     */
    static void contact(Activity activity, String type, String phone, String qq) {
        String target = type.equals("qq") ? qq : phone;
        if (target == null || target.equals("")) {
            Toast.makeText(activity, "暂无联系方式", Toast.LENGTH_SHORT).show();
            return;
        }
        if (type.equals("phone")) {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        } else if (type.equals("wechart")) {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("wechat", phone));
            Intent wx = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            // getLaunchIntentForPackage returns null when the package is not installed; the ID is
            // copied either way.
            if (wx == null) {
                Toast.makeText(activity, "微信号已复制，您的手机未安装微信", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "微信号已复制", Toast.LENGTH_SHORT).show();
                activity.startActivity(wx);
            }
        } else if (type.equals("qq")) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1")));
            } catch (Exception ex) {
                Toast.makeText(activity, "您的手机未安装QQ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

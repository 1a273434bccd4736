/*
 * Same setLayout, initView, initData start-up as BaseActivity on a support FragmentActivity,
 * reusing its login and contact statics. No HUD is created here, so hud stays null unless a
 * subclass sets it, and scheduleDismiss then does nothing.
 */
package com.example.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.example.variable.Global;
import com.renrenix.KProgressHUD;

/* BaseActivity's contract on a support FragmentActivity; update_* are read by the update dialog. */
public abstract class BaseFrameActivity extends FragmentActivity {
    public static String TAG = "ZT_recruitemnt";
    protected Global app;
    protected KProgressHUD hud;
    protected String post_phone, post_qq;
    public String update_content, update_url;
    public Handler update_handler;

    protected abstract int setLayout();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so initView and initData can use app.
        app = (Global) getApplication();
        setContentView(setLayout());
        initView();
        initData();
    }

    protected boolean go_login(int type) {
        return BaseActivity.goLogin(this, app);
    }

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

    protected void FAB_button_back(String type) {
        // Same contact rules as BaseActivity, with this screen's post_phone and post_qq.
        BaseActivity.contact(this, type, post_phone, post_qq);
    }
}

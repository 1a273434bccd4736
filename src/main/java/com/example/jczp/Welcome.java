/*
 * Runs a welcome screen: a three-page swipe guide of images, plus a user-profile request to the
 * server sent at start-up. onCreate first records the app's version code and reloads any saved
 * login token into the Global application object. It then posts a getUserInfo request through
 * Http_Thread and builds the pager pages and indicator dots. The handler copies the returned
 * profile fields into Global. GuidePageChangeListener keeps the dots and the start button in step
 * with the page shown. The start button opens ZT_host and closes this screen.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.communication.Http_Thread;
import com.example.variable.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

// 欢迎界面
public class Welcome extends Activity implements View.OnClickListener {
    private static String TAG = "ZT_recruitemnt";

    private static final int BASIC_INFO_RESULT = 0;
    /**
     * No code in this class sends this what; when such a message reaches the handler, the global
     * state is reset through app.init().
     */
    private static final int TOKEN_ERROR = 2457;

    private String basic_inf_url; // 基本信息获取地址

    private Http_Thread http_thread;

    private String token; // 登录凭证
    /**
     * Sent to ZT_host as an extra when starting. Nothing in this class assigns it after this
     * point, so it is always passed as 0.
     */
    private int login_result_flag = 0; // 是否登录过标志

    private Button start_button;

    private Global app;// 获取全局变量

    private ViewGroup main_group, dot_group;
    private ViewPager viewPager;
    private ImageView imageView;
    private ImageView[] imageViews;
    private int[] image_drawable;
    private ArrayList<View> pageViews;

    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_interface);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        app = (Global) getApplication();

        // The private "userinfo" preferences file is where version_code is written and login_token
        // is read below.
        sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        // 记录版本号
        try {
            PackageManager packageManager = getApplicationContext()
                    .getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            SharedPreferences.Editor editor = sp.edit();
            // The int version code is stored as a string, so 12 is saved as "12".
            editor.putString("version_code", packageInfo.versionCode + "");// 版本号
            editor.commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 获取token
        token = sp.getString("login_token", "");
        // The empty default means no token was saved. Only a non-empty token is pushed into
        // Global, so otherwise Global keeps whatever token it already had.
        if (!token.equals("")){
            app.setToken(token);
        }

        basic_inf_url = getString(R.string.IP_address) + "/app/rest/api/getUserInfo";

        http_thread = new Http_Thread(handler);

        Map<String, Object> param = new HashMap<String, Object>();
        // The request carries an empty parameter map and is tagged BASIC_INFO_RESULT so the
        // handler's switch can route the reply. The guide pages are built and shown whether or not
        // the reply ever arrives.
        http_thread.post_info(basic_inf_url,BASIC_INFO_RESULT,param);

        // ViewPager
        image_drawable = new int[]{R.drawable.welcome_1, R.drawable.welcome_2, R.drawable.welcome_3};
        pageViews = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();

        // Builds one page per drawable: a LinearLayout holding a centre-cropped image that fills
        // it. With three drawables there are three pages.
        for (int i = 0; i < image_drawable.length; i++) {
            LinearLayout layout = new LinearLayout(this);
            ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(image_drawable[i]);
            imageView.setPadding(0, 0, 0, 0);

            layout.addView(imageView, mParams);
            pageViews.add(layout);
        }

        // The dot array is sized to the page count, so dot i stands for page i. onPageSelected
        // relies on this match.
        imageViews = new ImageView[pageViews.size()];

        // Inflates a second copy of the same layout. The views below are found in this tree, and
        // it replaces the content set at the top of onCreate when setContentView(main_group) runs.
        main_group = (ViewGroup) inflater.inflate(R.layout.welcome_interface, null);
        viewPager = (ViewPager) main_group.findViewById(R.id.welcome_viewPager);
        dot_group = (ViewGroup) main_group.findViewById(R.id.welcome_viewGroup);

        // 欢迎界面进入主界面按钮
        start_button = (Button) main_group.findViewById(R.id.welcome_start_button);
        start_button.setOnClickListener(this);
        // The button stays hidden until the last page is selected.
        start_button.setVisibility(View.INVISIBLE);

        for (int i = 0; i < pageViews.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each dot is 10 by 10 pixels with a 10 pixel margin on the left and right.
            lp.setMargins(10, 0, 10, 0);

            imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            imageViews[i] = imageView;

            // Dot 0 starts focused because the pager opens on page 0.
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.point_focused);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.point_normal);
            }

            dot_group.addView(imageViews[i], lp);
        }

        setContentView(main_group);

        viewPager.setAdapter(new GuidePageAdapter());
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    @Override
    public void onClick(View v) {
        // finish() after startActivity removes the guide from the back stack, so Back from ZT_host
        // does not return here.
        if (v.getId() == R.id.welcome_start_button) {
            Intent intent;
                intent = new Intent(this, ZT_host.class);
                intent.putExtra("login_result_flag", login_result_flag);
                startActivity(intent);
                finish();
        }
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageSelected(int index) {
            // 圆点位置
            for (int i = 0; i < imageViews.length; i++) {
                // On each pass the selected dot is set focused and every other dot is reset. The
                // end result is that exactly one dot is highlighted.
                imageViews[index].setBackgroundResource(R.drawable.point_focused);
                if (index != i) {
                    imageViews[i].setBackgroundResource(R.drawable.point_normal);
                }
            }
            // 如果是最后一个，显示马上体验
            if (index == imageViews.length - 1) {
                start_button.setVisibility(View.VISIBLE);
            } else {
                start_button.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    }

    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * The view is only detached and stays in pageViews, so instantiateItem can add the same
         * instance back later.
         */
        @Override
        public void destroyItem(View container, int position, Object arg2) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            // The page view itself is returned as the key, which is why isViewFromObject can
            // compare the two by identity.
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores whatever it is given.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A reply with this network-failure text is dropped without any message, and the
            // Global fields are left unchanged.
            if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {

                return;
            }

            switch (msg.what) {

                case BASIC_INFO_RESULT: // 获取基本信息
                    JSONObject basic_info;
                    try {
                        basic_info = (JSONObject) new JSONTokener(
                                msg.obj.toString()).nextValue();

                        String basic_code = basic_info.getString("code");
                        // userInfo is read before code is checked, so a reply without userInfo
                        // throws JSONException even when code is not "0". The catch below then
                        // logs it and nothing is updated.
                        JSONObject userInfo=(JSONObject)basic_info.get("userInfo");
                        // Fields are copied only when code is "0". A missing field throws partway
                        // through, so the fields set before it keep their new values.
                        if (basic_code.equals("0")) {
                               app.setUser_city(userInfo.getString("live_city"));
                                app.setUser_phone(userInfo.getString("phone"));
                                app.setUser_sex(userInfo.getString("sex"));
                                app.setUser_nickname(userInfo.getString("nickname"));
                                app.setUser_id(userInfo.getString("id"));
                                app.setUser_name(userInfo.getString("real_name"));
                                app.setUser_ID_card(userInfo.getString("ID_card"));
                                app.setUser_head_image_path(userInfo.getString("head_image_path"));
                        }

                        Log.v(TAG,"device_token ==" + app.getdevice_token());

                    } catch (JSONException | ClassCastException e) {
                        Log.v(TAG, "ex = " + e.toString());
                    }
                    break;

                case TOKEN_ERROR:
                    app.init();
                    break;
            }
        }
    };

}

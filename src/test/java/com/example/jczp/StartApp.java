package com.example.jczp;

import static com.example.jczp.AppDriver.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's start under Robolectric (README, "Start the app"): starts the backend stand-in, launches the launcher
 * Start with the application Global, follows the first run through Welcome to ZT_host, then a second start with a
 * saved login, and saves a picture of each screen it reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class StartApp {
    private int shot;

    private void show(Activity a) throws Exception {
        System.out.println("screen: " + a.getClass().getName() + " -> " + screenshot(a, String.format("%02d_%s", ++shot, a.getClass().getSimpleName())));
    }

    @Test
    public void start() throws Exception {
        freshBackend();
        show(launch(Start.class, new Intent()).get());
        pass(2100);
        Activity welcome = follow();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_viewPager);
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            settle();
            show(welcome);
        }
        tap(welcome, R.id.welcome_start_button);
        Activity host = follow();
        final ListView jobs = (ListView) host.findViewById(R.id.tab_1_list);
        waitUntil(() -> jobs.getAdapter().getCount() > 4);
        settle();
        show(host);

        JSONObject login = post("/app/rest/api/login/", new JSONObject().put("phone", "13800000001").put("password", "123456").put("flag", "0"));
        app().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("login_token", login.getString("login_token")).commit();
        show(launch(Start.class, new Intent()).get());
        settle();
        pass(2100);
        Activity next = follow();
        settle();
        show(next);
    }
}

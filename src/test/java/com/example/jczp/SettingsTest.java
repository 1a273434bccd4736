/*
 * Robolectric tests for the settings screen and for the screens that show a page in a WebView.
 * Setup starts a fresh backend, clears Glide's singletons, signs in and opens the Me tab of the
 * host, draining the intents that makes. shown launches whatever screen an intent names, finds its
 * WebView with a depth-first walk of the views and checks that the loaded URL answers 200. It then
 * returns the screen's simple name with that URL. The two page overloads reach shown from a tapped
 * view or a grid cell, and opens reports only the target of a started screen.
 */
package com.example.jczp;

import static com.example.jczp.AppDriver.*;
import static com.example.jczp.ResumeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TabWidget;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.example.jczp.score.Score;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Settings (Set) and the screens that show a page in a WebView. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The host with the Me tab selected, opened anew before each test.
     */
    private ZT_host host;

    @Before
    public void backend() throws Exception {
        freshBackend();
        // each test has its own cache folder; Glide keeps the one of the test that started it first
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        ReflectionHelpers.setStaticField(DiskLruCacheWrapper.class, "wrapper", null);
        signIn("13800000001", "123456");
        host = launch(ZT_host.class, new Intent()).get();
        ((TabWidget) host.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
        // Drains the intents the tab switch started, so nextIntent later returns only those a test
        // causes.
        while (nextIntent() != null) { }
    }

    /**
     * Depth-first: the first WebView in child order wins, and the loop stops at once for a view
     * that is not a ViewGroup. Returns null when there is none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** The screen the intent opens and the page it loads. */
    private static String shown(Intent i) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        Activity a = launch(cls, i).get();
        String url = shadowOf(webView(a.getWindow().getDecorView())).getLastLoadedUrl();
        // Opens the loaded URL and requires status 200, so the page must actually answer rather
        // than only have the right address.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        return cls.getSimpleName() + " " + url;
    }

    private static String page(Activity from, int id) throws Exception {
        // Lets pending work finish before the tap, so the intent read next comes from this tap.
        settle();
        tap(from, id);
        return shown(nextIntent());
    }

    private static String page(GridView grid, int pos) throws Exception {
        grid.performItemClick(MeTabTest.cell(grid, pos), pos, pos);
        return shown(nextIntent());
    }

    private static Activity screen(Class<? extends Activity> cls) { return RecordsTest.screen(cls); }

    /**
     * Short class names are relative to the app package, hence the leading dot, as in
     * ".Privacy_set".
     */
    private static String opens(Activity from, int id) {
        tap(from, id);
        return nextIntent().getComponent().getShortClassName();
    }

    /**
     * A 3000-byte file in the picture cache folder makes the cache size non-zero. The test checks
     * each settings row's target and that clearing shows "0.0B", and back returns to the host.
     */
    @Test
    public void settingsOpenTheirScreensAndClearThePictureCache() throws Exception {
        // pictures Glide cached earlier
        File cache = new File(app().getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(cache, "3f2a.0"));
        out.write(new byte[3000]);
        out.close();
        settle();
        tap(host, R.id.tab_4_set_image);
        Set set = launch(Set.class, nextIntent()).get();
        assertNotEquals("0.0B", text(set, R.id.cache_text));
        assertEquals(".Privacy_set", opens(set, R.id.privacy_set_layout));
        tap(set, R.id.change_password_layout);
        Intent change = nextIntent();
        // The change-password screen is told where it was opened from by its function extra,
        // "set".
        assertEquals(".Change_password set", change.getComponent().getShortClassName() + " " + change.getStringExtra("function"));
        assertEquals(".About_our", opens(set, R.id.about_our_layout));
        assertEquals(".User_suggestion", opens(set, R.id.suggestion_layout));
        assertEquals(".User_agreement", opens(set, R.id.user_agreement_layout));
        assertEquals(".Square_agreement", opens(set, R.id.user_square_layout));
        tap(set, R.id.clear_cache_layout);
        assertEquals("0.0B", text(set, R.id.cache_text));
        assertEquals(".ZT_host", opens(set, R.id.back_button));
    }

    @Test
    public void pageScreensLoadTheirPages() throws Exception {
        // Expected URLs are built from the same base address resource the app uses.
        String base = app().getString(R.string.IP_address);
        GridView events = host.findViewById(R.id.user_huodong_gridview);
        // The events grid must hold its three cells before cells 1 and 2 are tapped.
        assertTrue(waitUntil(() -> events.getAdapter().getCount() == 3));
        assertEquals("Banner_h5 " + base + "/page/gonglve?wenzhang_id=2", page(events, 1));
        assertEquals("Gift_h5 " + base + "/page/zhongqiu", page(events, 2));
        settle();
        tap(host, R.id.tab_4_set_image);
        Set set = launch(Set.class, nextIntent()).get();
        assertEquals("Privacy_set " + base + "/uploads/protocol/privacy.html", page(set, R.id.privacy_set_layout));
        assertEquals("User_agreement " + base + "/uploads/protocol/zhucexieyi.html", page(set, R.id.user_agreement_layout));
        // The square agreement row loads the same page as the user agreement.
        assertEquals("Square_agreement " + base + "/uploads/protocol/zhucexieyi.html", page(set, R.id.user_square_layout));
        // The remaining screens are opened directly, and each has its own button for its
        // explanation page.
        assertEquals("User_jingcai_agreement " + base + "/uploads/protocol/wallet.html", page(screen(User_jingcai.class), R.id.user_jingcai_text));
        assertEquals("Score_agreement " + base + "/uploads/protocol/score.html", page(screen(Score.class), R.id.intro_button));
        assertEquals("Recommend_introduction " + base + "/uploads/protocol/tuijian.html", page(screen(User_recommend.class), R.id.introduction_image));
        assertEquals("Advance_money_agreement " + base + "/uploads/protocol/yuzhi.html", page(screen(User_advance_money.class), R.id.introduction_image));
    }
}

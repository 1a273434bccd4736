/*
 * Checks the main screen ZT_host: its tabs and unread badge, its job list of four header rows
 * followed by posts, the banner, the red-packet tip line, and the category bar with its editor,
 * each against a backend made anew. open() launches Start, builds ZT_host from the intent Start
 * fires, and waits until the list holds a post and the tip shows text. FindWorkTest reuses open,
 * row, publish and pull. Places replaces the platform Geocoder, so locatedIn can set a last known
 * GPS fix together with the city name that fix resolves to. publish and pull reach into the
 * backend's store and into the refresh layout's listener by reflection.
 */
package com.example.jczp;

import static com.example.jczp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.backend.Backend;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen ZT_host and its job list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp", shadows = HomeTest.Places.class)
public class HomeTest {
    /** The platform geocoder as a run sets it: the place it names for any fix. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Locality for the returned address. It is cleared before each test, and while it is null
         * the geocoder finds nothing.
         */
        static String city;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // The coordinates and max are ignored. An address is built even for a null city, but
            // it is added only when a city is set, so null reads as no result rather than as an
            // address without a locality.
            List<Address> l = new ArrayList<>();
            Address a = new Address(Locale.CHINA);
            a.setLocality(city);
            if (city != null) l.add(a);
            return l;
        }
    }

    private Backend backend;

    @Before
    public void backend() throws Exception {
        backend = freshBackend();
        // A static field, so it is cleared here; a test that does not call locatedIn then gets no
        // place from the geocoder.
        Places.city = null;
    }

    /** A fix at the given place, with the location permission granted, as the device would give it. */
    private static void locatedIn(String city) {
        // Both location permissions are granted so the app may read the fix. The coordinates never
        // change; only the city that Places returns for them differs between calls.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.3);
        fix.setLongitude(120.4);
        // The fix carries the current time rather than zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Places.city = city;
    }

    /** Start, then the main screen it opens, with its first job page in. */
    static ActivityController<ZT_host> open() throws Exception {
        int version = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode;
        // The installed version code is stored under version_code in userinfo before Start runs.
        // Start is then expected to go on to ZT_host, as the assertion below checks.
        app().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("version_code", version + "").commit();
        launch(Start.class, new Intent());
        settle();
        pass(2100);
        Intent next = nextIntent();
        assertEquals(ZT_host.class.getName(), next.getComponent().getClassName());
        // ZT_host is built and set up from the intent Start fired, so that intent's extras reach
        // it.
        ActivityController<ZT_host> c = Robolectric.buildActivity(ZT_host.class, next).setup();
        // Ready means more than the 4 header rows, so at least one post, and non-empty tip text in
        // header row 3.
        assertTrue(waitUntil(() -> rows(c.get()) > 4 && tipText(c.get()).length() > 0));
        pass(20);
        return c;
    }

    static ListView jobs(Activity a) { return (ListView) a.findViewById(R.id.tab_1_list); }

    /** Rows of the job list (4 headers, then the posts), without its foot. */
    static int rows(Activity a) { return ((android.widget.HeaderViewListAdapter) jobs(a).getAdapter()).getWrappedAdapter().getCount(); }

    @SuppressWarnings("unchecked")
    static String job(Activity a, int row) { return ((Map<String, Object>) jobs(a).getAdapter().getItem(row)).get("post_name").toString(); }

    static View row(Activity a, int position) {
        pass(20);
        ListView l = jobs(a);
        // Only on-screen children can be reached this way; the tall qualifier keeps the headers
        // and the first posts on screen.
        return l.getChildAt(position - l.getFirstVisiblePosition());
    }

    static String tipText(Activity a) {
        // Header row 3 holds the TipView, and its current child is the tip on show. An empty
        // string stands for that row not being laid out yet, so open() can keep polling.
        View r = row(a, 3);
        if (r == null) return "";
        com.example.ui.TipView tip = (com.example.ui.TipView) r.findViewById(R.id.item_3_tipview);
        return ((TextView) tip.getCurrentView()).getText().toString();
    }

    /**
     * Clicks the tab's own view, so the host's click handling runs, which for a signed-out user
     * can start Login instead of switching.
     */
    static void tapTab(Activity a, int tab) {
        ((TabWidget) a.findViewById(android.R.id.tabs)).getChildTabViewAt(tab).performClick();
    }

    @Test
    public void mainShellAsksForLoginBeforeMessagesAndMeFollowsTheUnreadCountAndExitsOnTheSecondBack() throws Exception {
        ZT_host host = open().get();
        android.widget.TabHost tabs = (android.widget.TabHost) host.findViewById(R.id.tabhost);
        // Tabs 2 and 3 each start Login when tapped while signed out, and the current tab stays 0;
        // tab 1 switches normally.
        tapTab(host, 2);
        assertEquals(Login.class.getName(), nextIntent().getComponent().getClassName());
        tapTab(host, 3);
        assertEquals(Login.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals(0, tabs.getCurrentTab());
        tapTab(host, 1);
        assertEquals(1, tabs.getCurrentTab());

        // The unread badge on tab 2 follows onCountChanged: 3 shows "3", and 0 hides it again.
        View badge = tabs.getTabWidget().getChildTabViewAt(2).findViewById(R.id.unread_count_text);
        assertEquals(View.GONE, badge.getVisibility());
        host.onCountChanged(3);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", ((TextView) badge).getText().toString());
        host.onCountChanged(0);
        assertEquals(View.GONE, badge.getVisibility());

        // The first back press only toasts 再按一次退出程序; the second, right after it, finishes the
        // host.
        host.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void homeListShowsTheLocatedCityThenTheChosenOneAndARowOpensThePostOrTheDayJob() throws Exception {
        // A fix in 青岛市 shows 青岛 and a single post, 海润食品包装工, which opens Post_info with id 4 and
        // interface ZT_host.
        locatedIn("青岛市");
        ActivityController<ZT_host> c = open();
        ZT_host host = c.get();
        TextView city = (TextView) host.findViewById(R.id.address_text);
        assertEquals("青岛", city.getText().toString());
        assertEquals(5, rows(host));
        assertEquals("海润食品包装工", ((TextView) row(host, 4).findViewById(R.id.post_name)).getText().toString());
        jobs(host).performItemClick(row(host, 4), 4, 4);
        Intent post = nextIntent();
        assertEquals(com.example.jczp.post.Post_info.class.getName(), post.getComponent().getClassName());
        assertEquals("4", post.getStringExtra("id"));
        assertEquals("ZT_host", post.getStringExtra("interface"));

        // The city picked from the list comes back as an intent that is handed to the host through
        // newIntent. The list then holds 3 posts for 烟台, and the one at row 6, 富华电子装卸工, opens
        // Post_day_work_detail instead of Post_info.
        city.performClick();
        Activity select = follow();
        ListView cities = (ListView) select.findViewById(R.id.city_list);
        cities.performItemClick(null, 0, 0);
        c.newIntent(nextIntent());
        assertTrue(waitUntil(() -> rows(host) == 7));
        assertEquals("烟台", city.getText().toString());
        assertEquals("富华电子装卸工", job(host, 6));
        jobs(host).performItemClick(row(host, 6), 6, 6);
        assertEquals(com.example.jczp.post.Post_day_work_detail.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void aCityTheAppDoesNotServeFallsBackToYantaiAndAChosenCityWinsOverTheFix() throws Exception {
        // A fix in 北京市 still shows 烟台. Choosing city 5 then makes 富华电子操作工 the first post.
        locatedIn("北京市");
        ActivityController<ZT_host> c = open();
        assertEquals("烟台", ((TextView) c.get().findViewById(R.id.address_text)).getText().toString());
        c.get().findViewById(R.id.address_text).performClick();
        ((ListView) follow().findViewById(R.id.city_list)).performItemClick(null, 5, 5);
        c.newIntent(nextIntent());
        assertTrue(waitUntil(() -> job(c.get(), 4).equals("富华电子操作工")));

        // A later open with a fix in 青岛市 still shows 威海 and the same first post, so the chosen
        // city outlasts the screen and wins over the fix.
        locatedIn("青岛市");
        ZT_host again = open().get();
        assertEquals("威海", ((TextView) again.findViewById(R.id.address_text)).getText().toString());
        assertEquals("富华电子操作工", job(again, 4));
    }

    /** n more posts in the given city, copies of the second seeded one named 检验员0, 检验员1, ... */
    @SuppressWarnings("unchecked")
    static void publish(Backend backend, String city, int n) throws Exception {
        // The backend's private field st and its list method are reached by reflection, and the
        // copies are added to the post list that list returns.
        Field f = Backend.class.getDeclaredField("st");
        f.setAccessible(true);
        Object store = f.get(backend);
        Method list = store.getClass().getDeclaredMethod("list", String.class);
        list.setAccessible(true);
        List<JSONObject> posts = (List<JSONObject>) list.invoke(store, "post");
        // The second seeded post is the model, so at least two must exist. Each copy is parsed
        // from the model's text so that it is a separate object. Ids are "90" + i, e.g. 900 to 908
        // for n = 9.
        JSONObject model = posts.get(1);
        for (int i = 0; i < n; i++) posts.add(new JSONObject(model.toString()).put("id", "90" + i).put("post_name", "检验员" + i).put("city", city));
    }

    /** A completed pull: the layout reports it to its listener once its spinner has settled. */
    static void pull(View layout) throws Exception {
        // The listener is read from the private field mListener. setRefreshing(true) shows the
        // spinner, and onRefresh is then called directly, as a finished swipe would call it.
        Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout) layout).setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    @Test
    public void homeListLoadsTheNextPageAtItsFootAndAPullReloadsTheFirst() throws Exception {
        // Nine more 烟台 posts give 14 rows, that is 10 posts after the 4 headers, and a footer.
        // Scrolling to the last item and sending an idle scroll state loads 2 more posts, and the
        // footer is removed.
        publish(backend, "烟台", 9);
        ZT_host host = open().get();
        ListView list = jobs(host);
        assertEquals(14, rows(host));
        assertEquals(1, list.getFooterViewsCount());
        list.setSelection(list.getCount() - 1);
        pass(20);
        host.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(waitUntil(() -> rows(host) == 16));
        assertEquals(0, list.getFooterViewsCount());

        // The pull is made from the top. It must reload the first page back to 14 rows, set
        // tab_1_refresh_number to 3, restore the footer, and keep the size of the winner list
        // system_notify_content.
        list.setSelection(0);
        pass(20);
        int winners = ((List<?>) ReflectionHelpers.getField(host, "system_notify_content")).size();
        pull(host.findViewById(R.id.tab_1_refreshlayout));
        assertTrue(waitUntil(() -> rows(host) == 14 && ReflectionHelpers.getField(host, "tab_1_refresh_number").equals(3)));
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(winners, ((List<?>) ReflectionHelpers.getField(host, "system_notify_content")).size());
        // After pass(2000) the spinner must have stopped.
        pass(2000);
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) host.findViewById(R.id.tab_1_refreshlayout)).isRefreshing());
    }

    @Test
    public void signedInTheMeTabOpensAndTheFirstLoadFillsItsActivityGrid() throws Exception {
        // Signed in, the first load fills user_huodong_gridview with 3 activities, and tab 3 opens
        // without starting any activity.
        signIn("13800000001", "123456");
        ZT_host host = open().get();
        android.widget.GridView activities = (android.widget.GridView) host.findViewById(R.id.user_huodong_gridview);
        assertTrue(waitUntil(() -> activities.getAdapter().getCount() == 3));
        tapTab(host, 3);
        assertEquals(3, ((android.widget.TabHost) host.findViewById(R.id.tabhost)).getCurrentTab());
        assertNull(nextIntent());
        // resume_tishi_button is visible after 2100 and hidden again after 3100 more.
        pass(2100);
        assertEquals(View.VISIBLE, host.findViewById(R.id.resume_tishi_button).getVisibility());
        pass(3100);
        assertEquals(View.GONE, host.findViewById(R.id.resume_tishi_button).getVisibility());
    }

    @Test
    public void bannerPagesByItselfAndATapOpensThePostOrThePage() throws Exception {
        ZT_host host = open().get();
        // The banner has 3 pages and 3 dot views and turns to page 1 by itself within 4100. Pages
        // are found by the ids 0 and 1: the first opens Post_info for post 1, and the second opens
        // Banner_h5 with that page's url extra.
        android.support.v4.view.ViewPager ads = (android.support.v4.view.ViewPager) row(host, 0).findViewById(R.id.viewPager);
        assertEquals(3, ads.getAdapter().getCount());
        assertEquals(3, ((android.view.ViewGroup) row(host, 0).findViewById(R.id.viewGroup)).getChildCount());
        assertEquals(0, ads.getCurrentItem());
        pass(4100);
        assertEquals(1, ads.getCurrentItem());
        ads.findViewById(0).performClick();
        Intent post = nextIntent();
        assertEquals(com.example.jczp.post.Post_info.class.getName(), post.getComponent().getClassName());
        assertEquals("1", post.getStringExtra("id"));
        ads.findViewById(1).performClick();
        Activity page = follow();
        assertEquals(com.example.jczp.huodong.Banner_h5.class, page.getClass());
        assertEquals("http://127.0.0.1:18080/page/ad2", page.getIntent().getStringExtra("url"));
    }

    @Test
    public void redPacketWinnersTickAcrossUnderTheBanner() throws Exception {
        ZT_host host = open().get();
        // The tip shows one masked winner and amount, and after 3100 it moves on to the next.
        assertEquals("小**    获得红包:    50.00元", tipText(host));
        pass(3100);
        assertEquals("阿**    获得红包:    120.00元", tipText(host));
    }

    /**
     * The category bar is the GridView with id 0 inside the pager of header row 1; cell reads the
     * label of its i-th child.
     */
    static android.widget.GridView bar(Activity a) {
        android.view.ViewGroup pager = (android.view.ViewGroup) row(a, 1).findViewById(R.id.daohang_viewPager);
        return (android.widget.GridView) pager.findViewById(0);
    }

    static TextView cell(Activity a, int i) {
        pass(20);
        return (TextView) bar(a).getChildAt(i).findViewById(R.id.gridview_text);
    }

    @Test
    public void aCategoryFiltersTheListAndTheBarIsEditedInChannelActivity() throws Exception {
        signIn("13800000001", "123456");
        ActivityController<ZT_host> c = open();
        ZT_host host = c.get();
        // Cell 1 reads 普工. Clicking it narrows the list to its 2 posts and colours the cell
        // #ff9785, and cell 0 brings back all 3 posts.
        assertEquals("普工", cell(host, 1).getText().toString());
        bar(host).performItemClick(bar(host).getChildAt(1), 1, 1);
        assertTrue(waitUntil(() -> rows(host) == 6));
        assertEquals("富华电子普工", job(host, 4));
        assertEquals("东方汽配普工", job(host, 5));
        assertEquals(android.graphics.Color.parseColor("#ff9785"), cell(host, 1).getCurrentTextColor());
        bar(host).performItemClick(bar(host).getChildAt(0), 0, 0);
        assertTrue(waitUntil(() -> rows(host) == 7));
        assertEquals("富华电子装卸工", job(host, 6));

        // The editor's grid loads 11 items. After clicking item 2, item 6 reads 日结工; after
        // clicking item 9, item 5 reads 销售. onMove then drags item 5 to position 1 before saving.
        row(host, 1).findViewById(R.id.other_layout).performClick();
        Activity channels = follow();
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) channels.findViewById(R.id.recy);
        assertTrue(waitUntil(() -> grid.getAdapter().getItemCount() == 11));
        pass(20);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        pass(20);
        assertEquals("日结工", ((TextView) grid.findViewHolderForAdapterPosition(6).itemView).getText().toString());
        grid.findViewHolderForAdapterPosition(9).itemView.performClick();
        pass(20);
        assertEquals("销售", ((TextView) grid.findViewHolderForAdapterPosition(5).itemView).getText().toString());
        new com.example.jczp.daohang.util.ItemDragHelperCallback().onMove(grid, grid.findViewHolderForAdapterPosition(5), grid.findViewHolderForAdapterPosition(1));
        // Saving finishes the editor with dahang_refresh "1". Handing that intent to the host
        // rebuilds the bar as 销售, 普工, 包吃住 in cells 1 to 3.
        tap(channels, R.id.save_button);
        assertTrue(waitUntil(() -> channels.isFinishing()));
        Intent back = nextIntent();
        assertEquals("1", back.getStringExtra("dahang_refresh"));
        c.newIntent(back);
        assertTrue(waitUntil(() -> cell(host, 1).getText().toString().equals("销售")));
        assertEquals("普工", cell(host, 2).getText().toString());
        assertEquals("包吃住", cell(host, 3).getText().toString());
    }

    @Test
    public void aJobRowShowsItsWelfareTagsAndItsBonusRedPacketAndTopMarksOnlyWhenSet() throws Exception {
        ZT_host host = open().get();
        // Row 4 is a post with every mark set and row 5 one with none. The first joins city,
        // category and work form with " | " and shows 3 welfare tags and a 500元 bonus; each of the
        // four marks is shown on the first row and hidden on the second.
        View top = row(host, 4), plain = row(host, 5);
        assertEquals("烟台 | 普工 | 全职", ((TextView) top.findViewById(R.id.content_text)).getText().toString());
        assertEquals(3, ((android.view.ViewGroup) top.findViewById(R.id.welfare_layout)).getChildCount());
        assertEquals("500元", ((TextView) top.findViewById(R.id.post_bonus_text)).getText().toString());
        for (int id : new int[]{R.id.post_bonus_text, R.id.post_bonus_image, R.id.post_hongbao_image, R.id.post_hot_image}) {
            assertEquals(View.VISIBLE, top.findViewById(id).getVisibility());
            assertEquals(View.GONE, plain.findViewById(id).getVisibility());
        }
    }

    @Test
    public void savingTheCategoryBarWithNothingChosenSaysItFailed() throws Exception {
        signIn("13800000001", "123456");
        ZT_host host = open().get();
        row(host, 1).findViewById(R.id.other_layout).performClick();
        Activity channels = follow();
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) channels.findViewById(R.id.recy);
        assertTrue(waitUntil(() -> grid.getAdapter().getItemCount() == 11));
        // Item 1 is clicked five times, with pass(20) before each click so the grid can settle,
        // which leaves nothing chosen. Saving then toasts 保存失败, the editor stays open and its save
        // button is enabled again.
        for (int i = 0; i < 5; i++) {
            pass(20);
            grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        }
        tap(channels, R.id.save_button);
        assertTrue(waitUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(channels.isFinishing());
        assertTrue(channels.findViewById(R.id.save_button).isEnabled());
    }
}

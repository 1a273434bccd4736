/*
 * Drives the job-finding screens that the third row of the main screen opens, against a backend
 * made anew before each test. Each test opens the main screen with HomeTest.open and clicks one of
 * that row's shortcuts through shortcut. It then polls the opened screen's list size with
 * waitUntil over count. filter opens a tag popup, taps tags and confirms. A tapped row is checked
 * through the next started intent, by its component and its id and interface extras. Some tests
 * first break a backend path with a fixed reply, stop the backend, or add posts through
 * HomeTest.publish, so that the screens' failure, reload and paging paths run.
 */
package com.example.jczp;

import static com.example.jczp.AppDriver.*;
import static com.example.jczp.HomeTest.open;
import static com.example.jczp.HomeTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.jczp.post.Post_day_work_detail;
import com.example.jczp.post.Post_info;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Finding work from the main screen's shortcuts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FindWorkTest {
    /**
     * Replaced by backend() before each test; tests stop it, break its paths or add posts to it,
     * and only their own test sees that.
     */
    private com.example.backend.Backend backend;

    @Before
    public void backend() throws Exception { backend = freshBackend(); }

    /** The screen a shortcut of the main screen's third row opens. */
    private static Activity shortcut(Activity host, int id) throws Exception {
        // Position 2 of the main screen's job list is its third header row, which holds these
        // shortcuts. The click is expected to start an activity, which follow() returns; a null
        // there fails the test at once.
        row(host, 2).findViewById(id).performClick();
        Activity a = follow();
        assertNotNull(a);
        return a;
    }

    /** Rows of a list; lets the second a reply of post_thread_1000 is held back pass as well. */
    private static int count(Activity a, int list) {
        pass(100);
        // Counts the adapter's items rather than the child views, so rows scrolled off screen are
        // counted too.
        return ((ListView) a.findViewById(list)).getAdapter().getCount();
    }

    private static void tapRow(Activity a, int list, int position) {
        ListView l = (ListView) a.findViewById(list);
        // getChildAt only covers the views now on screen, so the position is turned into a child
        // index by subtracting the first visible position. For a row that is off screen the view
        // passed is null.
        l.performItemClick(l.getChildAt(position - l.getFirstVisiblePosition()), position, position);
    }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** Opens a filter of Post_category, taps the tags at the given places (-1: reset) and confirms. */
    private static void filter(Activity a, int bar, int... tags) throws Exception {
        // The popup the bar opens is found as the application's latest popup window, and it must
        // be showing before any tag is tapped.
        a.findViewById(bar).performClick();
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pass(20);
        // Two popup layouts are handled. When the content has no req_label_list, the tags sit
        // directly in label_gridview. Otherwise the grid is label_content_gridview inside the
        // first child of that group list, so only the first group's tags can be tapped.
        View content = pop.getContentView(), groups = content.findViewById(R.id.req_label_list);
        AdapterView<?> grid = (AdapterView<?>) (groups == null ? content : ((ListView) groups).getChildAt(0)).findViewById(groups == null ? R.id.label_gridview : R.id.label_content_gridview);
        // Tags are tapped in the given order. filter(a, bar, 1, 8) picks two tags, and a -1
        // presses reset_button at that point in the sequence.
        for (int t : tags) {
            if (t < 0) content.findViewById(R.id.reset_button).performClick();
            else grid.performItemClick(null, t, t);
        }
        // Confirming with yes_button must close the popup; a popup left open fails the test here.
        pop.getContentView().findViewById(R.id.yes_button).performClick();
        assertFalse(pop.isShowing());
    }

    @Test
    public void allJobsAreFilteredByWelfareAndNoResultShowsTheEmptyView() throws Exception {
        // With no fix and no chosen city, the shortcut opens Post_category titled 全部职位 with area
        // 烟台, and 3 posts load.
        Activity jobs = shortcut(open().get(), R.id.post_1_layout);
        assertEquals(Post_category.class, jobs.getClass());
        assertEquals("全部职位", text(jobs, R.id.post_title_text));
        assertEquals("烟台", text(jobs, R.id.area_text));
        assertTrue(waitUntil(() -> count(jobs, R.id.post_result_list) == 3));
        // Welfare tag 2 leaves 1 post, whose row opens Post_info with id 1 and with the sending
        // screen's name, Post_category, in the interface extra.
        filter(jobs, R.id.post_1_layout, 2);
        assertTrue(waitUntil(() -> count(jobs, R.id.post_result_list) == 1));
        // result_layout stays hidden while the filtered list has rows, and shows once a filter,
        // tag 6 below, leaves none.
        assertEquals(View.GONE, jobs.findViewById(R.id.result_layout).getVisibility());
        tapRow(jobs, R.id.post_result_list, 0);
        Intent post = nextIntent();
        assertEquals(Post_info.class.getName(), post.getComponent().getClassName());
        assertEquals("1", post.getStringExtra("id"));
        assertEquals("Post_category", post.getStringExtra("interface"));

        filter(jobs, R.id.post_1_layout, 6);
        assertTrue(waitUntil(() -> count(jobs, R.id.post_result_list) == 0));
        assertEquals(View.VISIBLE, jobs.findViewById(R.id.result_layout).getVisibility());
        assertEquals(0, count(jobs, R.id.post_result_list));

        // With the backend stopped, the next filter's request fails; the test only requires that
        // the latest dialog is closed again afterwards.
        backend.stop();
        filter(jobs, R.id.post_1_layout, 2);
        assertTrue(PostSearchTest.waitRunning(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void nationwideUsersFilterTheCountryOrADistrictOfTheShownCity() throws Exception {
        // A newIntent with city 全国 reaches the open main screen. The jobs screen still shows 烟台 as
        // its area but lists 11 posts. Welfare tag 2 cuts these to 4, and area tag 5 on
        // post_4_layout cuts them to 1.
        ActivityController<ZT_host> host = open();
        host.newIntent(new Intent().putExtra("city", "全国"));
        settle();
        final Activity jobs = shortcut(host.get(), R.id.post_1_layout);
        assertEquals("烟台", text(jobs, R.id.area_text));
        assertTrue(waitUntil(() -> count(jobs, R.id.post_result_list) == 11));
        filter(jobs, R.id.post_1_layout, 2);
        assertTrue(waitUntil(() -> count(jobs, R.id.post_result_list) == 4));
        filter(jobs, R.id.post_4_layout, 5);
        assertTrue(waitUntil(() -> count(jobs, R.id.post_result_list) == 1));
    }

    @Test
    public void withARefusedTagReplyFiltersStayShutAndAPullReloads() throws Exception {
        // getSearchFlag answers code 1. The list still loads its 3 posts, but a tap on the welfare
        // bar only gives the 网络请求失败 toast.
        backend.breakPath("/app/rest/api/getSearchFlag", 200, "{\"code\":\"1\"}");
        final Activity jobs = shortcut(open().get(), R.id.post_1_layout);
        assertTrue(waitUntil(() -> count(jobs, R.id.post_result_list) == 3));
        tap(jobs, R.id.post_1_layout);
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        // One more post in 烟台 makes the pull show 4 rows, so a pull fetches the list again rather
        // than keeping the first page.
        HomeTest.publish(backend, "烟台", 1);
        HomeTest.pull(jobs.findViewById(R.id.refresh_layout));
        assertTrue(waitUntil(() -> count(jobs, R.id.post_result_list) == 4));

        // The list path now answers with HTML in place of JSON. After the pull and pass(1500), the
        // 4 rows already shown are kept.
        backend.breakPath("/app/rest/api/recruitment/find_sort_recruitments", 200, "<html>error</html>");
        HomeTest.pull(jobs.findViewById(R.id.refresh_layout));
        pass(1500);
        assertEquals(4, count(jobs, R.id.post_result_list));
    }

    @Test
    public void allJobsPageThroughTheShownCityAlsoAfterAShortResult() throws Exception {
        // Eleven added posts in 芜湖, with that city sent to the main screen, make the first page
        // end in a footer. cities() checks that every shown row is in 芜湖, both before and after
        // paging.
        HomeTest.publish(backend, "芜湖", 11);
        ActivityController<ZT_host> host = open();
        host.newIntent(new Intent().putExtra("city", "芜湖"));
        assertEquals("芜湖", text(host.get(), R.id.address_text));
        settle();
        final Post_category jobs = (Post_category) shortcut(host.get(), R.id.post_1_layout);
        assertEquals("芜湖", text(jobs, R.id.area_text));
        ListView list = (ListView) jobs.findViewById(R.id.post_result_list);
        assertTrue(waitUntil(() -> count(jobs, R.id.post_result_list) == 11));
        assertEquals(java.util.Collections.singleton("芜湖"), cities(list));
        // Welfare tag 6 empties the list, and a reset (-1) brings all 11 rows back. The empty
        // result in between must not stop the next page from loading.
        filter(jobs, R.id.post_1_layout, 6);
        assertTrue(waitUntil(() -> count(jobs, R.id.post_result_list) == 0));
        filter(jobs, R.id.post_1_layout, -1);
        assertTrue(waitUntil(() -> count(jobs, R.id.post_result_list) == 11));
        assertEquals(1, list.getFooterViewsCount());
        // Selecting row 10 puts the end of the list in view. Two idle scroll states are then sent
        // straight to the activity's scroll callback. The next page brings the count to 12 and
        // removes the footer.
        list.setSelection(10);
        pass(20);
        jobs.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        jobs.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(waitUntil(() -> count(jobs, R.id.post_result_list) == 12));
        // settle() and a second count show that no further page arrives after the last one.
        settle();
        assertEquals(12, count(jobs, R.id.post_result_list));
        assertEquals(0, list.getFooterViewsCount());
        assertEquals(java.util.Collections.singleton("芜湖"), cities(list));
    }

    /**
     * Gathers each data row's address value, stopping before the footer rows, so a one-element set
     * means all shown posts share one city.
     */
    private static java.util.Set<Object> cities(ListView list) {
        java.util.Set<Object> s = new java.util.HashSet<>();
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) s.add(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("address"));
        return s;
    }

    @Test
    public void positionAreaAndMoreFiltersNarrowTheSearchAndResetGoesBackToAll() throws Exception {
        Activity jobs = shortcut(open().get(), R.id.post_1_layout);
        assertTrue(waitUntil(() -> count(jobs, R.id.post_result_list) == 3));
        // Position tags 1 and 8 on post_2_layout give 2 rows. Area tag 1 on post_4_layout sets the
        // area text to 芝罘区 and empties the list.
        filter(jobs, R.id.post_2_layout, 1, 8);
        assertTrue(waitUntil(() -> count(jobs, R.id.post_result_list) == 2));
        filter(jobs, R.id.post_4_layout, 1);
        assertEquals("芝罘区", text(jobs, R.id.area_text));
        assertTrue(waitUntil(() -> count(jobs, R.id.post_result_list) == 0));
        // Resetting the position filter leaves only the area filter: 1 row, 富华电子质检员. More-tag 2 on
        // post_3_layout then empties the list again and shows result_layout.
        filter(jobs, R.id.post_2_layout, -1);
        assertTrue(waitUntil(() -> count(jobs, R.id.post_result_list) == 1));
        assertEquals("富华电子质检员", ((java.util.Map<?, ?>) ((ListView) jobs.findViewById(R.id.post_result_list)).getAdapter().getItem(0)).get("post_name"));
        filter(jobs, R.id.post_3_layout, 2);
        assertTrue(waitUntil(() -> count(jobs, R.id.post_result_list) == 0));
        assertEquals(View.VISIBLE, jobs.findViewById(R.id.result_layout).getVisibility());
    }

    @Test
    public void withoutItsTagsAFilterSaysTheRequestFailed() throws Exception {
        Activity host = open().get();
        // The backend stops after the main screen is open, so the jobs screen opens but its tag
        // request fails. A tap on the bar only toasts, and no popup window exists at all.
        backend.stop();
        Activity jobs = shortcut(host, R.id.post_1_layout);
        settle();
        tap(jobs, R.id.post_1_layout);
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getLatestPopupWindow());
    }

    @Test
    public void manyTagsLeaveTheGridHalfTheScreenHigh() throws Exception {
        // A hundred tags, 不限 then 标签1 to 标签99, serve as both the welfare and the position tags.
        // Each popup's label_gridview must then be exactly half the display height, which here
        // comes from the w360dp-h1600dp qualifiers.
        org.json.JSONArray tags = new org.json.JSONArray().put("不限");
        for (int i = 1; i < 100; i++) tags.put("标签" + i);
        backend.breakPath("/app/rest/api/getSearchFlag", 200, new JSONObject().put("code", "0").put("welfareTags", tags)
                .put("positionTags", tags).put("cityList", new org.json.JSONArray().put("全烟台")).put("moreTags", new org.json.JSONArray()).toString());
        Activity jobs = shortcut(open().get(), R.id.post_1_layout);
        settle();
        for (int bar : new int[] {R.id.post_1_layout, R.id.post_2_layout}) {
            tap(jobs, bar);
            pass(20);
            PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
            assertEquals(jobs.getResources().getDisplayMetrics().heightPixels / 2, pop.getContentView().findViewById(R.id.label_gridview).getHeight());
            pop.dismiss();
        }
    }

    @Test
    public void goodCompaniesListTheirPosts() throws Exception {
        // The second shortcut opens Good_company with 5 companies. The first, 富华电子, opens
        // Good_company_post with 4 posts, and its second post has id 2.
        Activity companies = shortcut(open().get(), R.id.post_2_layout);
        assertEquals(Good_company.class, companies.getClass());
        assertTrue(waitUntil(() -> count(companies, R.id.company_list) == 5));
        tapRow(companies, R.id.company_list, 0);
        Activity posts = follow();
        assertEquals(Good_company_post.class, posts.getClass());
        assertEquals("富华电子", text(posts, R.id.company_name_text));
        assertTrue(waitUntil(() -> count(posts, R.id.post_list) == 4));
        tapRow(posts, R.id.post_list, 1);
        Intent post = nextIntent();
        assertEquals(Post_info.class.getName(), post.getComponent().getClassName());
        assertEquals("2", post.getStringExtra("id"));
    }

    @Test
    public void dayJobsListAndOneOpensItsDetail() throws Exception {
        Activity days = shortcut(open().get(), R.id.post_3_layout);
        assertEquals(com.example.jczp.post.Post_day_work.class, days.getClass());
        assertTrue(waitUntil(() -> count(days, R.id.day_work_list) == 2));
        // The two day jobs may arrive in either order, so the row whose id is 12 is picked before
        // tapping.
        int i = ((java.util.Map<?, ?>) ((ListView) days.findViewById(R.id.day_work_list)).getAdapter().getItem(0)).get("id").equals("12") ? 0 : 1;
        tapRow(days, R.id.day_work_list, i);
        Activity detail = follow();
        assertEquals(Post_day_work_detail.class, detail.getClass());
        assertTrue(waitUntil(() -> text(detail, R.id.post_name_text).equals("装卸工")));
        assertEquals("富华电子 | 日结工", text(detail, R.id.company_introduction_text));
        assertEquals("180元/天", text(detail, R.id.post_money_text));
        assertEquals("综合工资180元/天，计件加班另计", text(detail, R.id.money_info_text));
        assertEquals("当天结算", text(detail, R.id.day_work_money_time_text));
        assertEquals("0535-6100012", text(detail, R.id.contract_phone_text));
    }

    @Test
    public void aDayJobWithoutAContactNameShowsAndAFailedContactGivesTheButtonBack() throws Exception {
        // Day job 12 is fetched from the backend and served back with contactsSec emptied, and the
        // detail must still show the contact name 王经理. getKefu answers 500.
        JSONObject day = post("/app/rest/api/getDayWorkInfoById", new JSONObject().put("id", "12"));
        day.getJSONObject("dayworkInfo").put("contactsSec", "");
        backend.breakPath("/app/rest/api/getDayWorkInfoById", 200, day.toString());
        backend.breakPath("/app/rest/im/getKefu", 500, "");
        signIn("13800000001", "123456");
        final Activity detail = launch(Post_day_work_detail.class, new Intent().putExtra("id", "12")).get();
        assertTrue(waitUntil(() -> text(detail, R.id.post_name_text).equals("装卸工")));
        assertEquals("王经理", text(detail, R.id.contract_name_text));
        tap(detail, R.id.contact_image);
        // pass(100) runs each time the condition is checked, so the failed contact reply can come
        // in. The contact button must end up enabled again with the dialog closed.
        assertTrue(waitUntil(() -> { pass(100); return detail.findViewById(R.id.contact_image).isEnabled() && !ShadowDialog.getLatestDialog().isShowing(); }));
    }

    @Test
    public void jobsPickedFromMyExpectedJobAskForLoginFirst() throws Exception {
        // Signed out, the fourth shortcut starts Login instead of its own screen.
        row(open().get(), 2).findViewById(R.id.post_4_layout).performClick();
        assertEquals(Login.class.getName(), nextIntent().getComponent().getClassName());

        signIn("13800000001", "123456");
        // The token that signIn left in userinfo is used to save an expected job of 技工 in 宁波
        // directly through the backend, which must answer code 0.
        String token = app().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("login_token", "");
        assertEquals("0", post("/app/rest/api/resume/save_expect_work", new JSONObject().put("login_token", token)
                .put("expect_post", "技工,").put("welfare_requirement", "五险一金,").put("expect_work_address", "宁波")
                .put("expect_work_type", "全职").put("money_requirement", "5000-8000").put("work_status", "在职")).getString("code"));
        // Opened again while signed in, the fourth shortcut shows Post_custom. Its first row is
        // 东方汽配数控技工, which opens id 6 with interface Post_custom.
        Activity picked = shortcut(open().get(), R.id.post_4_layout);
        assertEquals(Post_custom.class, picked.getClass());
        assertTrue(waitUntil(() -> picked.findViewById(R.id.custom_result_list).getVisibility() == View.VISIBLE));
        assertEquals("东方汽配数控技工", ((TextView) ((ListView) picked.findViewById(R.id.custom_result_list)).getChildAt(0).findViewById(R.id.post_name)).getText().toString());
        tapRow(picked, R.id.custom_result_list, 0);
        Intent post = nextIntent();
        assertEquals("6", post.getStringExtra("id"));
        assertEquals("Post_custom", post.getStringExtra("interface"));
    }
}

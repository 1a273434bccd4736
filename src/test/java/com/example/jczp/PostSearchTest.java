/*
 * Robolectric tests of the post search screen, run against a backend that `freshBackend()`
 * rebuilds before each test. Every test first calls `open()`, which launches `ZT_host`, taps its
 * search entry, follows the screen that tap starts and waits until the hot-post grid has rows. The
 * tests then type into the search box or tap suggestions, hot companies and results. They check
 * the search screen's lists, its counts and the intents it starts. Replies that come back late are
 * polled through `waitRunning`, which moves the clock on between checks.
 */
package com.example.jczp;

import static com.example.jczp.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jczp.post.Post_info;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostSearchTest {
    private com.example.backend.Backend backend;

    @Before
    public void backend() throws Exception { backend = freshBackend(); }

    /** Waits while the clock runs: search replies are handed on a second late. */
    static boolean waitRunning(Callable<Boolean> cond) throws Exception {
        // Each poll first calls `pass(250)` and only then evaluates `cond`, so the clock moves on
        // between checks; `waitUntil` decides how many polls are tried.
        return waitUntil(() -> { pass(250); return cond.call(); });
    }

    /**
     * Builds a fresh row with `getView(position, null, list)` and clicks it, passing `position` as
     * both the position and the id, so the listener never needs the row to be laid out on screen.
     */
    static void tapItem(Activity a, int listId, int position) {
        AbsListView list = (AbsListView) a.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Throws `ClassCastException` if `id` names a view that is not a `TextView`.
     */
    static String text(View row, int id) { return ((TextView) row.findViewById(id)).getText().toString(); }

    private static Post_search open() throws Exception {
        Activity host = launch(ZT_host.class, new Intent()).get();
        tap(host, R.id.post_search_layout);
        final Post_search search = (Post_search) follow();
        final AbsListView hot = (AbsListView) search.findViewById(R.id.post_gridview);
        // Waiting for a non-null adapter with at least one row means the hot data has loaded
        // before any test types, so later list checks see search data only.
        assertTrue(waitUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0));
        return search;
    }

    @Test
    public void keywordWithSuggestionsFindsPostsThatOpen() throws Exception {
        // Typing a keyword turns the cancel button into the "搜索" button and shows the clear
        // button. The suggestion list must then hold exactly one entry.
        final Post_search search = open();
        ((EditText) search.findViewById(R.id.search_edit)).setText("质检");
        assertEquals("搜索", ((TextView) search.findViewById(R.id.search_cancel_button)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.clear_button).getVisibility());
        final AbsListView suggestions = (AbsListView) search.findViewById(R.id.search_content_list);
        assertTrue(waitUntil(() -> suggestions.getAdapter().getCount() == 1));
        assertEquals("质检员", text(suggestions.getAdapter().getView(0, null, suggestions), R.id.result_text));

        // Tapping the suggestion runs the search; the results list becomes visible only after the
        // delayed reply, which is why `waitRunning` is used here.
        tapItem(search, R.id.search_content_list, 0);
        final AbsListView results = (AbsListView) search.findViewById(R.id.search_result_list);
        assertTrue(waitRunning(() -> results.getVisibility() == View.VISIBLE));
        assertEquals("1", ((TextView) search.findViewById(R.id.search_result_count_text)).getText().toString());
        assertEquals("富华电子质检员", text(results.getAdapter().getView(0, null, results), R.id.post_name));

        // The result row's tap starts `Post_info` with the post id "2" and "Post_search" as the
        // screen to return to.
        tapItem(search, R.id.search_result_list, 0);
        Intent post = nextIntent();
        assertEquals(Post_info.class.getName(), post.getComponent().getClassName());
        assertEquals("2", post.getStringExtra("id"));
        assertEquals("Post_search", post.getStringExtra("interface"));

        EditText box = (EditText) search.findViewById(R.id.search_edit);
        // Emptying the box before typing a new keyword checks that suggestions come back after
        // results were shown: the suggestion layout turns visible again with "普工" first.
        box.setText("");
        box.setText("普");
        assertTrue(waitUntil(() -> search.findViewById(R.id.search_content_layout).getVisibility() == View.VISIBLE));
        assertEquals("普工", text(suggestions.getAdapter().getView(0, null, suggestions), R.id.result_text));
    }

    @Test
    public void aSearchOfMoreThanOnePageAfterAShortOneLoadsItsNextPage() throws Exception {
        // Extra posts are published so that the second keyword finds more rows than fit on one
        // page.
        HomeTest.publish(backend, "烟台", 11);
        final Post_search search = open();
        final ListView results = (ListView) search.findViewById(R.id.search_result_list);
        ((EditText) search.findViewById(R.id.search_edit)).setText("数控");
        // The first search is the short one: its results show with no footer, because there is no
        // next page to load.
        tap(search, R.id.search_cancel_button);
        assertTrue(waitRunning(() -> results.getVisibility() == View.VISIBLE && results.getFooterViewsCount() == 0));
        ((EditText) search.findViewById(R.id.search_edit)).setText("检验");
        tap(search, R.id.search_cancel_button);
        // `ListView.getCount()` includes footers, so 11 here with one footer (next line) means 10
        // data rows are shown, plus the loading footer.
        assertTrue(waitRunning(() -> results.getCount() == 11));
        assertEquals(1, results.getFooterViewsCount());
        // Position 10 is the footer, the last row; `pass(20)` lets the list settle there before
        // the scroll events.
        results.setSelection(10);
        pass(20);
        // Two idle events in a row: the first asks for the next page, and the second, arriving
        // while that request is out, must not add the page again.
        search.onScrollStateChanged(results, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        search.onScrollStateChanged(results, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 11 data rows after the load: the first page's 10 plus 1 more.
        assertTrue(waitRunning(() -> results.getCount() - results.getFooterViewsCount() == 11));
        // Waiting 1.5 s leaves room for any second page request to answer. The count staying at 11
        // shows that rows were not added twice.
        pass(1500);
        assertEquals(11, results.getCount() - results.getFooterViewsCount());
        assertEquals("11", ((TextView) search.findViewById(R.id.search_result_count_text)).getText().toString());
    }

    @Test
    public void aNewSearchThatFailsLeavesNoStaleRows() throws Exception {
        final Post_search search = open();
        final ListView results = (ListView) search.findViewById(R.id.search_result_list);
        // Tapping the first hot company fills the results with 4 rows; these are the rows that
        // must not survive the failed search below.
        tapItem(search, R.id.company_gridview, 0);
        assertTrue(waitRunning(() -> results.getVisibility() == View.VISIBLE && results.getCount() == 4));
        // The search path now answers status 200 with an HTML body, a reply that is not JSON.
        backend.breakPath("/cus/mobileSearch", 200, "<html>error</html>");
        ((EditText) search.findViewById(R.id.search_edit)).setText("普工");
        tap(search, R.id.search_cancel_button);
        // Nothing is asserted for the unparsable reply; the test only needs the screen to survive
        // it and take the next search.
        pass(1500);
        // Next, a JSON reply with code "1" and no data. The screen reports it with the "读取数据失败"
        // toast.
        backend.breakPath("/cus/mobileSearch", 200, "{\"code\":\"1\"}");
        ((EditText) search.findViewById(R.id.search_edit)).setText("质检");
        tap(search, R.id.search_cancel_button);
        assertTrue(waitRunning(() -> "读取数据失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // Forcing a new layout makes the list rebuild its children from the adapter; zero children
        // means the 4 earlier rows were dropped.
        results.requestLayout();
        pass(20);
        assertEquals(0, results.getChildCount());
    }

    @Test
    public void hotCompanySearchesAndClearOrCancelLeave() throws Exception {
        final Post_search search = open();
        AbsListView companies = (AbsListView) search.findViewById(R.id.company_gridview);
        // The hot company grid's first label is the company whose name fills the search box when
        // it is tapped.
        assertEquals("富华电子", text(companies.getAdapter().getView(0, null, companies), R.id.label_text));
        tapItem(search, R.id.company_gridview, 0);
        assertEquals("富华电子", ((EditText) search.findViewById(R.id.search_edit)).getText().toString());
        assertTrue(waitRunning(() -> search.findViewById(R.id.search_result_list).getVisibility() == View.VISIBLE));
        assertEquals("4", ((TextView) search.findViewById(R.id.search_result_count_text)).getText().toString());
        // While results show, the suggestion layout is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.search_content_layout).getVisibility());

        // Clear empties the box and brings the hot-post layout back in place of the results.
        tap(search, R.id.clear_button);
        assertEquals("", ((EditText) search.findViewById(R.id.search_edit)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.hot_post_layout).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search_result_list).getVisibility());
        // With the box empty the same button acts as cancel: it starts `ZT_host` and finishes the
        // search screen.
        tap(search, R.id.search_cancel_button);
        assertEquals(ZT_host.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(search.isFinishing());
    }
}

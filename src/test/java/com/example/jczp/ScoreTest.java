/*
 * Robolectric tests for the points screens: the daily sign-in, tasks, rank, records and the
 * exchange dialog. Screens are reached from the Me tab through helpers imported from WalletTest.
 * The drag helper synthesizes a finger gesture, which the tests use for load-more at the bottom of
 * the records list and refresh at the top. The backend field lets a test make the records endpoint
 * fail, to show that a failed pull still allows another.
 */
package com.example.jczp;

import static com.example.jczp.AppDriver.*;
import static com.example.jczp.WalletTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.backend.Backend;
import com.example.jczp.score.Rank;
import com.example.jczp.score.Score;
import com.example.jczp.score.Score_record;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Points: the daily sign-in, the tasks, the rank, the records and the exchange. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {
    /**
     * Kept from setup so a test can make the records endpoint fail.
     */
    private Backend backend;

    @Before
    public void backend() throws Exception { backend = freshBackend(); }

    /** A finger drag of dy pixels over the view. */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * The stored account starts with 90 points, three tasks and one time-limited task. Signing in
     * adds 5, giving 95, and locks the button. The test then checks the exchange dialog, which
     * closes by cancel or by back, the rank and the records. Reopening the points screen shows the
     * sign-in state from the server.
     */
    @Test
    public void signInOnceADayThenMyRankAndRecords() throws Exception {
        Activity host = meTab("13800000002");
        final Activity s = open(host, R.id.user_money_gridview, 2, Score.class).get();
        final Button sign = (Button) s.findViewById(R.id.sign_button);
        assertTrue(waitUntil(() -> text(s, R.id.score_text).equals("90")));
        assertEquals("点击签到", sign.getText().toString());
        assertEquals(3, rows(s, R.id.all_task_list));
        assertEquals(1, rows(s, R.id.time_limit_task_list));
        tap(s, R.id.sign_button);
        assertTrue(waitUntil(() -> text(s, R.id.score_text).equals("95")));
        assertEquals("连续签到1天", text(s, R.id.sign_text));
        assertEquals("已签到", sign.getText().toString());
        assertFalse(sign.isEnabled());

        tap(s, R.id.exchange_layout);
        assertEquals("敬请期待", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.id_cancel).performClick();
        tap(s, R.id.exchange_layout);
        android.app.Dialog closedWithBack = ShadowDialog.getLatestDialog();
        closedWithBack.onBackPressed();

        final Activity rank = tapTo(s, R.id.rank_layout, Rank.class).get();
        // The fresh 95 points place this account second, after a 150-point leader.
        assertTrue(waitUntil(() -> text(rank, R.id.user_rank_text).equals("第2名")));
        assertEquals("95", text(rank, R.id.user_score_text));
        assertEquals("阿强", text(rank, R.id.top_name_text));
        assertEquals("150积分", text(rank, R.id.top_score_text));
        assertEquals(1, rows(rank, R.id.rank_list));

        final Activity records = tapTo(s, R.id.record_layout, Score_record.class).get();
        assertTrue(waitUntil(() -> rows(records, R.id.score_list) == 1));
        ListView list = (ListView) records.findViewById(R.id.score_list);
        assertEquals("每日签到", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.score_type_text)).getText().toString());

        final Activity again = open(host, R.id.user_money_gridview, 2, Score.class).get();
        assertTrue(waitUntil(() -> text(again, R.id.sign_button).equals("已签到")));
        assertFalse(again.findViewById(R.id.sign_button).isEnabled());
        tap(again, R.id.exchange_layout);
        // The newest dialog wraps the reopened screen, so the exchange dialog is built on the
        // current activity rather than the first one.
        assertSame(again, ((android.content.ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        ShadowDialog.getLatestDialog().findViewById(R.id.id_cancel).performClick();
    }

    @Test
    public void recordsLoadPageByPageAndRefreshFromTheFirst() throws Exception {
        // Records arrive 10 per page for this account.
        final Activity records = tapTo(open(meTab("13800000001"), R.id.user_money_gridview, 2, Score.class).get(), R.id.record_layout, Score_record.class).get();
        final ListView list = (ListView) records.findViewById(R.id.score_list);
        View refresh = records.findViewById(R.id.refresh_layout);
        assertTrue(waitUntil(() -> list.getCount() == 10));
        // Each pull at the bottom adds a page: 20, then 30, then 32 once the records run out. A
        // further pull keeps 32.
        for (int n : new int[] {20, 30, 32, 32}) {
            // Scrolling to the last row and settling puts the list at its end before the drag
            // starts.
            list.setSelection(list.getCount() - 1);
            settle();
            drag(refresh, -400);
            assertTrue(n + " rows", waitUntil(() -> list.getCount() == n));
        }
        list.setSelection(0);
        settle();
        // Pulling down from the top reloads from the first page, so the count drops back to 10.
        drag(refresh, 400);
        assertTrue(waitUntil(() -> list.getCount() == 10));
    }

    /**
     * With the records path answering 500, each load-more pull and each refresh pull shows exactly
     * one new toast. Doing each direction twice shows that a failed pull does not block the next
     * one.
     */
    @Test
    public void recordsCanBePulledAgainAfterANetworkFailure() throws Exception {
        final Activity records = tapTo(open(meTab("13800000001"), R.id.user_money_gridview, 2, Score.class).get(), R.id.record_layout, Score_record.class).get();
        final ListView list = (ListView) records.findViewById(R.id.score_list);
        assertTrue(waitUntil(() -> list.getCount() == 10));
        backend.breakPath("/app/rest/api/getScoreRecords", 500, "");
        for (float dy : new float[] {-400, -400, 400, 400}) {
            final int shown = ShadowToast.shownToastCount();
            // Negative drags need the list at its end and positive drags need it at the top,
            // matching the direction of each pull.
            list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
            settle();
            drag(records.findViewById(R.id.refresh_layout), dy);
            assertTrue(dy + "", waitUntil(() -> ShadowToast.shownToastCount() == shown + 1));
        }
    }
}

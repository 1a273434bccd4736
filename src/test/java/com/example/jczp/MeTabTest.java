/*
 * Checks the me tab of the main screen. After a signed-in user saves an expected job and applies
 * once, the tab shows the user's name and counts, and each grid cell, the head image and the
 * settings image open their screens. Helpers build grid cells straight from the adapters and turn
 * a tap into a short description of the intent it started.
 */
package com.example.jczp;

import static com.example.jczp.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.variable.Global;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The me tab of the main screen (ZT_host tab 4). */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    @Before
    public void backend() throws Exception { freshBackend(); }

    /**
     * Adds the Global's current login token to the body so the call runs as the signed-in user;
     * signIn must come first.
     */
    static JSONObject as(String path, JSONObject body) throws Exception {
        return post(path, body.put("login_token", ((Global) app()).getToken()));
    }

    /**
     * Builds a fresh cell view with no recycled view, so it reflects the adapter's current data.
     */
    static View cell(GridView grid, int pos) { return grid.getAdapter().getView(pos, null, grid); }

    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    static String tapCell(GridView grid, int pos) {
        // Loops until nextIntent returns null, so the intent read after the click is the click's
        // own.
        while (nextIntent() != null) { }
        grid.performItemClick(cell(grid, pos), pos, pos);
        Intent i = nextIntent();
        // For example, a Gift_h5 start with a url extra gives ".huodong.Gift_h5 " followed by the
        // url; with no url extra only the short class name is returned.
        return i.getComponent().getShortClassName() + (i.getStringExtra("url") == null ? "" : " " + i.getStringExtra("url"));
    }

    @Test
    public void meTabShowsMyNameCountsAndOpensItsScreens() throws Exception {
        signIn("13800000001", "123456");
        as("/app/rest/api/resume/save_expect_work", new JSONObject().put("expect_post", "普工,"));
        as("/app/rest/api/resume/apply", new JSONObject().put("recruitment_id", "1"));
        ZT_host host = launch(ZT_host.class, new Intent()).get();
        ((TabWidget) host.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
        final GridView work = host.findViewById(R.id.user_work_gridview), events = host.findViewById(R.id.user_huodong_gridview);
        // The first work cell's 50% and the three event cells both arrive from the network, so the
        // test waits for both before reading any cell.
        assertTrue(waitUntil(() -> text(cell(work, 0), R.id.gridview_number_text).equals("50%") && events.getAdapter().getCount() == 3));
        assertEquals("阿强", ((TextView) host.findViewById(R.id.tab_4_user_name)).getText().toString());
        assertEquals("1", text(cell(work, 1), R.id.gridview_number_text));
        assertEquals("1", text(cell(work, 2), R.id.gridview_number_text));
        assertEquals(View.VISIBLE, cell(work, 2).findViewById(R.id.gridview_notify_image).getVisibility());

        String[] screens = {".resume.Resume", ".User_apply", ".User_invitation", ".User_selection", ".User_quit", ".User_approve", ".User_suggestion"};
        // The seven work cells open these screens in order, starting at position 0.
        for (int i = 0; i < screens.length; i++) assertEquals(screens[i], tapCell(work, i));
        GridView money = host.findViewById(R.id.user_money_gridview);
        assertEquals(".User_jingcai", tapCell(money, 0));
        assertEquals(".Bank_card_package", tapCell(money, 1));
        assertEquals(".score.Score", tapCell(money, 2));
        String base = "http://127.0.0.1:" + PORT + "/page/";
        assertEquals(".User_recommend", tapCell(events, 0));
        assertEquals(".huodong.Banner_h5 " + base + "gonglve?wenzhang_id=2", tapCell(events, 1));
        assertEquals(".huodong.Gift_h5 " + base + "zhongqiu", tapCell(events, 2));
        settle();
        tap(host, R.id.tab_4_user_head_image);
        assertEquals(User_info.class.getName(), nextIntent().getComponent().getClassName());
        settle();
        tap(host, R.id.tab_4_set_image);
        assertEquals(Set.class.getName(), nextIntent().getComponent().getClassName());
    }
}

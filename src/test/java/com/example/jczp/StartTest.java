/*
 * Tests the launch screen against a freshly reset backend. A first run goes from Start through the
 * three-page guide to ZT_host, whose job list fills from the backend. A saved sign-in sends Start
 * straight to ZT_host, even when the user-info reply is held back until the two seconds are over.
 */
package com.example.jczp;

import static com.example.jczp.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void backend() throws Exception { freshBackend(); }

    @Test
    public void firstRunGoesThroughTheGuideToTheJobList() throws Exception {
        launch(Start.class, new Intent());
        // Moves the clock 2100 ms, so it clears the two seconds Start waits before it moves on.
        pass(2100);
        Activity welcome = follow();
        assertEquals(Welcome.class, welcome.getClass());
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // The start button is tapped on the last page; page indexes run 0 to 2.
        pager.setCurrentItem(2);
        tap(welcome, R.id.welcome_start_button);
        final Activity host = follow();
        assertEquals(ZT_host.class, host.getClass());
        final ListView list = (ListView) host.findViewById(R.id.tab_1_list);
        // The list fills asynchronously from the backend, so the test polls for rows until
        // waitUntil reports true or times out.
        assertTrue(waitUntil(() -> list.getAdapter().getCount() > 5));
    }

    @Test
    public void savedSessionIsRestoredAndOpensTheMainScreen() throws Exception {
        signIn("13800000001", "123456");
        // signIn has stored the session in Global, and user id "1" is what the fresh backend gives
        // this phone.
        assertEquals("1", ((com.example.variable.Global) app()).getUser_id());
        launch(Start.class, new Intent());
        settle();
        pass(2100);
        // Checks only which screen Start asked for, through nextIntent, without building ZT_host.
        assertEquals(ZT_host.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void savedSessionWhoseUserInfoComesLateOpensTheMainScreen() throws Exception {
        // Blanking the cached name makes the test match a session whose user info has not arrived
        // yet.
        signIn("13800000001", "123456");
        ((com.example.variable.Global) app()).setUser_name("");
        // Holding the main queue keeps the user-info reply out until Start's two seconds are over.
        synchronized (Looper.getMainLooper().getQueue()) {
            launch(Start.class, new Intent());
            pass(2100);
        }
        // Once the queue is released, settle runs the held reply before the check.
        settle();
        assertEquals(ZT_host.class.getName(), nextIntent().getComponent().getClassName());
    }
}

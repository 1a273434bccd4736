/*
 * Checks the dialogs the main screen raises at start-up, driven by what the test backend announces
 * before the screen opens. Each test sets up the backend, starts ZT_host through startHost, then
 * inspects the latest dialog.
 */
package com.example.jczp;

import static com.example.jczp.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.example.backend.Backend;
import com.example.jczp.huodong.Gift_h5;
import com.example.variable.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HostPromptsTest {
    /**
     * Kept from setup so a test can make announcements before the host starts.
     */
    private Backend backend;

    @Before
    public void backend() throws Exception { backend = freshBackend(); }

    /** The main screen started, with its first job page shown and every start-up reply handled. */
    private static Activity startHost() throws Exception {
        Activity host = launch(ZT_host.class, new Intent()).get();
        final ListView list = (ListView) host.findViewById(R.id.tab_1_list);
        // Waiting for more than five list entries, then settling, lets the start-up requests
        // answer before any dialog is inspected.
        assertTrue(waitUntil(() -> list.getAdapter().getCount() > 5));
        settle();
        return host;
    }

    @Test
    public void aNewerForcedVersionPromptsTheUpdate() throws Exception {
        backend.announceUpdate("1.1", true, "修复已知问题", "http://127.0.0.1:18080/download/jczp.apk");
        startHost();
        // The forced 1.1 announcement yields an alert whose message is the release note passed to
        // announceUpdate.
        ShadowAlertDialog prompt = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("修复已知问题", prompt.getMessage().toString());
    }

    @Test
    public void theMidAutumnPopUpOpensTheGiftPage() throws Exception {
        backend.announceZhongqiu(true);
        startHost();
        Dialog closedOutside = ShadowDialog.getLatestDialog();
        // Cancelling the first popup and then starting a second host shows that a popup dismissed
        // this way does not stop the next start from showing a fresh one.
        closedOutside.cancel();
        startHost();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotSame(closedOutside, popup);
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.huodong_image).performClick();
        settle();
        Intent gift = nextIntent();
        assertEquals(Gift_h5.class.getName(), gift.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/page/zhongqiu", gift.getStringExtra("url"));
        // The image tap also stores "1" as the zhongqiuhuodong value in the app-wide Global.
        assertEquals("1", ((Global) app()).getZhongqiuhuodong());
    }

    @Test
    public void noPromptWithoutANewerForcedVersionOrACampaign() throws Exception {
        startHost();
        assertNull(ShadowDialog.getLatestDialog());
        // Announcing 1.0 with the forced flag still raises no dialog, so the flag alone is not
        // enough to prompt.
        backend.announceUpdate("1.0", true, "同一版本", "");
        startHost();
        assertNull(ShadowDialog.getLatestDialog());
    }
}

/*
 * Robolectric tests of red packets: the entry packet offered to a newly registered user on the
 * main screen, a claim whose reply is an error page, and a referral packet. `@Before` rebuilds the
 * backend and makes starting an activity missing from the manifest fail. `register` signs a phone
 * up through the SMS-code API. `shareAndClaim` plays the share to WeChat and WeChat's answer, then
 * claims the packet. `status` reads the first referral row, so the test can follow it through its
 * states.
 */
package com.example.jczp;

import static com.example.jczp.AppDriver.*;
import static com.example.jczp.WalletTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.backend.Backend;
import com.example.jczp.wxapi.WXEntryActivity;
import com.example.variable.Global;
import com.sydanix.hongbao.Hongbao;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Red packets: the entry red packet offered on the main screen, and referral red packets. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    private Backend backend;

    @Before
    public void backend() throws Exception {
        backend = freshBackend();
        // as on a phone: a screen missing from the manifest can't be started
        shadowOf(app()).checkActivities(true);
    }

    /**
     * The register call needs both the code returned by the SMS request and the code the backend
     * holds for that phone.
     */
    private void register(String phone) throws Exception {
        JSONObject sms = post("/app/rest/api/send_message", new JSONObject().put("phone", phone).put("type", "register"));
        post("/app/rest/api/register", new JSONObject().put("phone", phone).put("password", "123456")
                .put("verifyCode", sms.getString("verifyCode")).put("user_verifyCode", backend.smsCode(phone)));
    }

    /** Shares to WeChat Moments from the share board, plays WeChat's answer, then claims: the claim button's text. */
    private static String shareAndClaim(Activity hongbao) throws Exception {
        // The claim button stays disabled until a share is confirmed.
        final Button get = (Button) hongbao.findViewById(R.id.get_button);
        assertFalse(get.isEnabled());
        tap(hongbao, R.id.share_button);
        // The first item of the share board is the WeChat Moments target.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Launching `WXEntryActivity` with command type 2 and error code 0 plays WeChat's success
        // reply to the share, which enables the claim button.
        launch(WXEntryActivity.class, new Intent(app(), WXEntryActivity.class).putExtra("_wxapi_command_type", 2).putExtra("_wxapi_baseresp_errcode", 0));
        assertTrue(waitUntil(get::isEnabled));
        tap(hongbao, R.id.get_button);
        // The claim has finished once the button shows an amount ending in "元".
        assertTrue(waitUntil(() -> get.getText().toString().endsWith("元")));
        return get.getText().toString();
    }

    private static String status(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.tuijian_list);
        // An empty list gives "", so waits on a status keep polling instead of failing.
        if (list.getAdapter().getCount() == 0) return "";
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.status_text)).getText().toString();
    }

    @Test
    public void newUserOpensTheEntryRedPacketOfferedOnTheMainScreen() throws Exception {
        register("13900000009");
        signIn("13900000009", "123456");
        ActivityController<ZT_host> host = launch(ZT_host.class, new Intent());
        // A newly registered user is offered the entry packet in a dialog as soon as the host
        // starts.
        assertEquals("亲，你有一个入职红包哟", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
        Activity hongbao = next(Hongbao.class).get();
        assertEquals("120.00元", shareAndClaim(hongbao));
        // After the claim, `Global` marks the entry packet as used with "0".
        assertEquals("0", ((Global) app()).getRuzhihongbao());
        tap(hongbao, R.id.back_button);
        // The back button starts `ZT_host`; handing that intent to the running host brings it
        // forward for the wallet check.
        host.newIntent(started(ZT_host.class));
        final Activity wallet = open(meTab(host.get()), R.id.user_money_gridview, 0, User_jingcai.class).get();
        // The wallet balance equals the claimed 120.00.
        assertTrue(waitUntil(() -> text(wallet, R.id.money_text).equals("120.00")));
    }

    @Test
    public void aClaimAnsweredByAnErrorPageStopsTheSpinWithoutACrash() throws Exception {
        backend.breakPath("/app/rest/api/openHongBao", 200, "<html>error</html>");
        // Launched directly with the entry type, without the share step, so the claim button is
        // tapped while still disabled.
        Activity hongbao = launch(Hongbao.class, new Intent(app(), Hongbao.class).putExtra("hongbao_type", "ruzhi")).get();
        final Button get = (Button) hongbao.findViewById(R.id.get_button);
        tap(hongbao, R.id.get_button);
        // The spin animation must be cleared after the bad reply, and the button stays disabled.
        assertTrue(waitUntil(() -> get.getAnimation() == null));
        assertFalse(get.isEnabled());
    }

    @Test
    public void referredFriendWhoJoinedBringsARedPacket() throws Exception {
        Activity host = meTab("13800000001");
        // An existing user gets no entry packet dialog.
        assertNull(ShadowDialog.getLatestDialog());
        final AdapterView<?> grid = (AdapterView<?>) host.findViewById(R.id.user_huodong_gridview);
        assertTrue(waitUntil(() -> grid.getAdapter().getCount() == 3));
        ActivityController<User_recommend> rec = open(host, R.id.user_huodong_gridview, 0, User_recommend.class);
        final Activity r = rec.get();
        Activity add = tapTo(r, R.id.tuijian_layout, Add_recommend.class).get();
        type(add, R.id.name_edit, "王五");
        type(add, R.id.phone_edit, "13900000007");
        tap(add, R.id.submit_button);
        // Submitting the friend starts `User_recommend`; handing that intent to the open screen
        // reloads the list.
        rec.newIntent(started(User_recommend.class));
        assertTrue(waitUntil(() -> status(r).equals("好友未入职")));
        register("13900000007");
        // Registering the friend is a server-side change, so the grid item is clicked again to
        // produce a fresh `User_recommend` intent that reloads the status.
        grid.performItemClick(null, 0, 0);
        rec.newIntent(started(User_recommend.class));
        assertTrue(waitUntil(() -> status(r).equals("可领红包>>")));
        ((ListView) r.findViewById(R.id.tuijian_list)).performItemClick(null, 0, 0);
        Activity hongbao = next(Hongbao.class).get();
        assertEquals("50.00元", shareAndClaim(hongbao));
        tap(hongbao, R.id.back_button);
        rec.newIntent(started(User_recommend.class));
        // After the claim the same row reports the packet as taken.
        assertTrue(waitUntil(() -> status(r).equals("红包已领取")));
        // A reply with code "1" on a reload must show the read-failure toast and leave no rows
        // from the earlier list.
        backend.breakPath("/app/rest/api/get_recommend_list", 200, "{\"code\":\"1\"}");
        rec.newIntent(new Intent(app(), User_recommend.class));
        assertTrue(waitUntil(() -> "读取数据失败".equals(ShadowToast.getTextOfLatestToast())));
        pass(50);
        assertEquals(0, ((ListView) r.findViewById(R.id.tuijian_list)).getChildCount());
    }
}

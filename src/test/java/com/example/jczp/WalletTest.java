/*
 * Drives the wallet screens of a signed-in user through the real UI against a test backend that is
 * reset before each test. The static helpers also serve other tests. They sign in and open the "我"
 * tab, tap a view or a list row, wait for the Intent the app then starts, and build that screen
 * from it. Data is seeded by posting to the backend with the user's token. An Intent left unread
 * would be taken by the next started() call, so each test reads every screen the app starts, even
 * ones it does not use.
 */
package com.example.jczp;

import static com.example.jczp.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.backend.Backend;
import com.example.jczp.jingcai.Bind_alipay;
import com.example.jczp.jingcai.Bind_wechat;
import com.example.jczp.wxapi.WXEntryActivity;
import com.example.variable.Global;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The wallet, withdrawal, payout accounts, wage advance and bank cards, from the "我" tab. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Kept so that tests can read the SMS code it issued and make chosen API paths fail.
     */
    private Backend backend;

    @Before
    public void backend() throws Exception { backend = freshBackend(); }

    /** Signs in and opens the main screen on its "我" tab. */
    static Activity meTab(String phone) throws Exception {
        // signIn stores the token in Global, so asMe and the screens calls carry it.
        signIn(phone, "123456");
        return meTab(launch(ZT_host.class, new Intent()).get());
    }

    /**
     * Clicks the fourth tab (index 3) of the host's TabHost and returns the same host.
     */
    static Activity meTab(Activity host) {
        ((TabHost) host.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        // Drops every Intent started so far, so that a later started() sees only what the next
        // action starts.
        while (nextIntent() != null) { }
        return host;
    }

    /** Taps an entry of a grid or list and returns the screen the app starts. */
    static <T extends Activity> ActivityController<T> open(Activity a, int list, int pos, Class<T> cls) throws Exception {
        ((AdapterView<?>) a.findViewById(list)).performItemClick(null, pos, 0);
        // Robolectric only records the Intent a tap starts, so next builds the screen from that
        // Intent itself.
        return next(cls);
    }

    /** The screen the app started last, which must be cls, created and resumed. */
    static <T extends Activity> ActivityController<T> next(Class<T> cls) throws Exception {
        // setup runs create, start and resume, so the screen has already sent its first requests
        // when this returns.
        return Robolectric.buildActivity(cls, started(cls)).setup();
    }

    /** The next screen the app starts (waiting for a reply to start it), which must be cls. */
    static Intent started(Class<?> cls) throws Exception {
        // The one-element array lets the lambda keep the Intent it read.
        final Intent[] i = new Intent[1];
        // The failure message names the expected class when no Intent arrives before waitUntil
        // gives up.
        assertTrue(cls.getSimpleName(), waitUntil(() -> (i[0] = nextIntent()) != null));
        // Only the target class is checked; extras are handed on as they are.
        assertEquals(cls.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    static <T extends Activity> ActivityController<T> tapTo(Activity a, int id, Class<T> cls) throws Exception { tap(a, id); return next(cls); }

    /**
     * Adds the signed-in token to the given body, which is changed in place, and posts it
     * directly, without any screen.
     */
    static JSONObject asMe(String path, JSONObject body) throws Exception {
        return post(path, body.put("login_token", ((Global) app()).getToken()));
    }

    /**
     * Saves a bank card for the signed-in user on the server. A screen shows it only if it loads
     * its data after this call.
     */
    static void addCard(String bankId, String no) throws Exception {
        asMe("/app/rest/api/saveBankInfo", new JSONObject().put("bank_id", bankId).put("bank_card", no).put("real_name", "张强"));
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * Works on EditText fields too, because they are TextViews.
     */
    static void type(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }

    /**
     * Counts the adapter's rows, including ones that are not on screen.
     */
    static int rows(Activity a, int list) { return ((ListView) a.findViewById(list)).getAdapter().getCount(); }

    /**
     * Polls until the latest toast reads exactly s; returns false if it never does.
     */
    static boolean toast(String s) throws Exception { return waitUntil(() -> s.equals(getTextOfLatestToast())); }

    /** Asks for the SMS code and types the one the stand-in sent. */
    private void smsCode(Activity t) throws Exception {
        tap(t, R.id.verification_code_text);
        // The backend's code for the phone stays empty until the app's request reaches it.
        assertTrue(waitUntil(() -> !backend.smsCode("13800000001").isEmpty()));
        // Lets the app finish handling the code reply before the field is typed into.
        settle();
        // Only user 13800000001 can use this helper, because the phone is fixed.
        type(t, R.id.verification_code_edit, backend.smsCode("13800000001"));
    }

    @Test
    public void walletShowsBalanceAndLedger() throws Exception {
        // Item 0 of the money grid opens the wallet.
        final Activity wallet = open(meTab("13800000001"), R.id.user_money_gridview, 0, User_jingcai.class).get();
        // The seeded balance of 120.00 comes from the single ledger entry checked below.
        assertTrue(waitUntil(() -> text(wallet, R.id.money_text).equals("120.00")));
        assertEquals("0.00元", text(wallet, R.id.dongjie_text));
        final Activity ledger = tapTo(wallet, R.id.order_layout, Order_detail.class).get();
        final ListView list = (ListView) ledger.findViewById(R.id.order_list);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("入职红包", ((TextView) row.findViewById(R.id.order_type_text)).getText().toString());
        assertEquals("+120.00元", ((TextView) row.findViewById(R.id.order_content_text)).getText().toString());
    }

    @Test
    public void withdrawalToMyCardShowsInMyApprovals() throws Exception {
        Activity host = meTab("13800000001");
        // The card is added after sign-in, because asMe needs the token, and before the wallet
        // opens, so the withdrawal screen loads it.
        addCard("1", "6222020200001234");
        final Activity wallet = open(host, R.id.user_money_gridview, 0, User_jingcai.class).get();
        assertTrue(waitUntil(() -> text(wallet, R.id.money_text).equals("120.00")));
        final Activity t = tapTo(wallet, R.id.tixian_layout, Tixian.class).get();
        // The screen shows only the card's last four digits, here 1234.
        assertTrue(waitUntil(() -> text(t, R.id.bank_number_text).equals("尾号（1234）")));
        // The amount is filled in with the whole balance.
        assertEquals("120.00", text(t, R.id.tixian_money_edit));
        // Tapping the card row picks it as the payout method; without this the send fails with
        // "请选择提现方式".
        tap(t, R.id.bank_select_layout);
        smsCode(t);
        tap(t, R.id.tixian_button);
        assertTrue(toast("成功申请"));
        // After a successful send the app starts the wallet again; reading that Intent keeps it
        // out of the next open().
        started(User_jingcai.class);
        // Item 5 of the work grid opens the approvals list, where the withdrawal now appears as a
        // pending request.
        final Activity approvals = open(host, R.id.user_work_gridview, 5, User_approve.class).get();
        assertTrue(waitUntil(() -> rows(approvals, R.id.approve_list) == 1));
        ListView list = (ListView) approvals.findViewById(R.id.approve_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("提现申请", ((TextView) row.findViewById(R.id.approve_name_text)).getText().toString());
        assertEquals(" —120.00元", ((TextView) row.findViewById(R.id.approve_content_text)).getText().toString());
    }

    @Test
    public void withdrawalChecksInOrder() throws Exception {
        Activity host = meTab("13800000001");
        addCard("1", "6222020200001234");
        final Activity wallet = open(host, R.id.user_money_gridview, 0, User_jingcai.class).get();
        assertTrue(waitUntil(() -> text(wallet, R.id.money_text).equals("120.00")));
        final Activity t = tapTo(wallet, R.id.tixian_layout, Tixian.class).get();
        assertTrue(waitUntil(() -> text(t, R.id.bank_number_text).equals("尾号（1234）")));
        // Each row pairs an amount with the toast it should give, checked one after another. A
        // zero amount, an empty amount, 99.99 below the 100 minimum, and finally a valid 500 that
        // still fails because no payout method has been picked.
        String[][] steps = {{"0.0", "您的余额为0"}, {"", "提现金额错误，请重新填写"}, {"99.99", "提现金额必须大于100"}, {"500", "请选择提现方式"}};
        for (String[] s : steps) {
            type(t, R.id.tixian_money_edit, s[0]);
            tap(t, R.id.tixian_button);
            // The typed amount is the failure message, so a failing row shows which step broke.
            assertEquals(s[0], s[1], getTextOfLatestToast());
        }
        // After the 500 attempt the field holds the full 120.00 balance again.
        assertEquals("120.00", text(t, R.id.tixian_money_edit));
        // Asking for a code also requires a payout method first.
        tap(t, R.id.verification_code_text);
        assertEquals("请选择提现方式", getTextOfLatestToast());
        tap(t, R.id.bank_select_layout);
        type(t, R.id.tixian_money_edit, "100");
        tap(t, R.id.tixian_button);
        assertEquals("请输入验证码", getTextOfLatestToast());
        // A code typed before any was requested gives "请获取验证码", not a mismatch.
        type(t, R.id.verification_code_edit, "000000");
        tap(t, R.id.tixian_button);
        assertEquals("请获取验证码", getTextOfLatestToast());
        smsCode(t);
        // Adding "x" in front of the real code makes it wrong while the backend still has a code
        // on record.
        type(t, R.id.verification_code_edit, "x" + backend.smsCode("13800000001"));
        tap(t, R.id.tixian_button);
        assertTrue(toast("验证码错误"));
    }

    @Test
    public void cardPickedWithChangeButtonIsTheOneWithdrawnTo() throws Exception {
        Activity host = meTab("13800000001");
        // With two cards saved, the screen shows the later one, 2222, as its default.
        addCard("1", "6222020200001111");
        addCard("2", "6217000000002222");
        final Activity wallet = open(host, R.id.user_money_gridview, 0, User_jingcai.class).get();
        assertTrue(waitUntil(() -> text(wallet, R.id.money_text).equals("120.00")));
        ActivityController<Tixian> tixian = tapTo(wallet, R.id.tixian_layout, Tixian.class);
        final Activity t = tixian.get();
        assertTrue(waitUntil(() -> text(t, R.id.bank_number_text).equals("尾号（2222）")));
        tap(t, R.id.bank_select_layout);
        final Activity cards = tapTo(t, R.id.bank_change_button, Bank_card_package.class).get();
        assertTrue(waitUntil(() -> rows(cards, R.id.bank_card_list) == 2));
        ListView list = (ListView) cards.findViewById(R.id.bank_card_list);
        // Long-pressing row 1, the 2222 card, opens the delete dialog; the delete button there
        // removes it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_delete_button).performClick();
        assertTrue(waitUntil(() -> rows(cards, R.id.bank_card_list) == 1));
        // Picking the remaining card makes the app start Tixian again. newIntent hands that Intent
        // to the existing Tixian, so t shows the choice at once.
        list.performItemClick(null, 0, 0);
        tixian.newIntent(started(Tixian.class));
        assertEquals("尾号（1111）", text(t, R.id.bank_number_text));
        smsCode(t);
        tap(t, R.id.tixian_button);
        assertTrue(toast("成功申请"));
    }

    @Test
    public void bindAndUnbindAlipayAndWechatWallet() throws Exception {
        final Activity wallet = open(meTab("13800000001"), R.id.user_money_gridview, 0, User_jingcai.class).get();
        assertTrue(waitUntil(() -> text(wallet, R.id.money_text).equals("120.00")));
        ActivityController<Tixian> tixian = tapTo(wallet, R.id.tixian_layout, Tixian.class);
        final Activity t = tixian.get();
        // "未绑定" means no Alipay account is bound yet.
        assertTrue(waitUntil(() -> text(t, R.id.alipay_number_text).equals("未绑定")));
        Activity ali = tapTo(t, R.id.alipay_select_layout, Bind_alipay.class).get();
        tap(ali, R.id.bind_button);
        // The account is checked before the real name.
        assertEquals("请填写支付宝账号", getTextOfLatestToast());
        type(ali, R.id.alipay_account_edit, "qiang@example.com");
        tap(ali, R.id.bind_button);
        assertEquals("请填写真实姓名", getTextOfLatestToast());
        type(ali, R.id.alipay_name_edit, "张 强");
        tap(ali, R.id.bind_button);
        tixian.newIntent(started(Tixian.class));
        assertTrue(waitUntil(() -> text(t, R.id.alipay_number_text).equals("qiang@example.com")));
        // The space typed into the name is gone from the name that comes back.
        assertEquals("张强", text(t, R.id.alipay_name_text));
        // The change button unbinds the account.
        tap(t, R.id.alipay_change_button);
        assertTrue(waitUntil(() -> text(t, R.id.alipay_number_text).equals("未绑定")));

        tap(t, R.id.wechat_select_layout);
        // Picking WeChat while it is unbound does not close the screen.
        assertFalse(t.isFinishing());
        // Sends the extras of a WeChat SDK login reply: command type 1 is an auth reply, error
        // code 0 is success, and the token is the auth code.
        launch(WXEntryActivity.class, new Intent(app(), WXEntryActivity.class).putExtra("_wxapi_command_type", 1)
                .putExtra("_wxapi_baseresp_errcode", 0).putExtra("_wxapi_sendauth_resp_token", "wx-code-1"));
        Activity wx = next(Bind_wechat.class).get();
        // WXEntryActivity passes the code on to Bind_wechat as its "token" extra.
        assertEquals("wx-code-1", wx.getIntent().getStringExtra("token"));
        // The account name the backend returns for the code includes the code itself.
        assertTrue(waitUntil(() -> text(wx, R.id.wechat_account_text).equals("微信用户wx-code-1")));
        tap(wx, R.id.bind_button);
        assertEquals("请填写真实姓名", getTextOfLatestToast());
        ((android.widget.EditText) wx.findViewById(R.id.wechat_name_edit)).setText("张强");
        tap(wx, R.id.bind_button);
        tixian.newIntent(started(Tixian.class));
        assertTrue(waitUntil(() -> text(t, R.id.wechat_number_text).equals("微信用户wx-code-1")));
        assertEquals("账户余额：120.00，", text(t, R.id.user_money_text));
        // Picks the now-bound WeChat wallet as the payout method for a 100 withdrawal.
        tap(t, R.id.wechat_select_layout);
        type(t, R.id.tixian_money_edit, "100");
        smsCode(t);
        tap(t, R.id.tixian_button);
        assertTrue(toast("成功申请"));
        started(User_jingcai.class);
        // A new withdrawal screen must load the binding from the server, not from the earlier
        // instance.
        final Activity t2 = tapTo(wallet, R.id.tixian_layout, Tixian.class).get();
        assertTrue(waitUntil(() -> text(t2, R.id.wechat_number_text).equals("微信用户wx-code-1")));
        // Unbinding takes effect on the server, so the label goes back to "未绑定".
        tap(t2, R.id.wechat_change_button);
        assertTrue(waitUntil(() -> text(t2, R.id.wechat_number_text).equals("未绑定")));
    }

    @Test
    public void payoutBindingsCanBeRetriedAfterAFailure() throws Exception {
        // Both save calls answer 500 with an empty body, and the WeChat token exchange answers 200
        // with HTML instead of JSON, so every binding fails.
        backend.breakPath("/app/rest/api/saveAlipayInfo", 500, "");
        backend.breakPath("/app/rest/api/saveWechatWalletInfo", 500, "");
        backend.breakPath("/sns/oauth2/access_token", 200, "<html>error</html>");
        Activity ali = launch(Bind_alipay.class, new Intent()).get();
        type(ali, R.id.alipay_account_edit, "qiang@example.com");
        type(ali, R.id.alipay_name_edit, "张强");
        tap(ali, R.id.bind_button);
        // A failed save shows the network toast.
        assertTrue(toast("网络连接不可用"));
        // The bind button is enabled again after the failure, so the user can retry.
        assertTrue(ali.findViewById(R.id.bind_button).isEnabled());
        final Activity wx = launch(Bind_wechat.class, new Intent().putExtra("token", "wx-code-2")).get();
        // Lets the failing token exchange that Bind_wechat starts on creation finish before the
        // form is filled.
        settle();
        type(wx, R.id.wechat_name_edit, "张强");
        tap(wx, R.id.bind_button);
        // The button is enabled again only once the failed save has been handled, so the test
        // waits for it.
        assertTrue(waitUntil(() -> wx.findViewById(R.id.bind_button).isEnabled()));
    }

    @Test
    public void wageAdvanceToMyCard() throws Exception {
        Activity host = meTab("13800000001");
        addCard("1", "6222020200001234");
        Activity wallet = open(host, R.id.user_money_gridview, 0, User_jingcai.class).get();
        final Activity adv = tapTo(wallet, R.id.gongzi_layout, User_advance_money.class).get();
        // The advance limit is 1000.00, and bank id "1" is shown as 中国工商银行 with the card's last
        // four digits.
        assertTrue(waitUntil(() -> text(adv, R.id.user_money_text).equals("可预支金额：1000.00，") && text(adv, R.id.bank_name_text).equals("中国工商银行（1234）")));
        // The amount is filled in with the full limit.
        assertEquals("1000.00", text(adv, R.id.tixian_money_edit));
        tap(adv, R.id.tixian_button);
        assertTrue(toast("成功申请"));
        started(User_jingcai.class);
    }

    @Test
    public void advanceNeedsACardPickedAndALimitLeft() throws Exception {
        // User 13800000002 starts with no bank card, so the advance has no card to pay to.
        Activity host = meTab("13800000002");
        Activity wallet = open(host, R.id.user_money_gridview, 0, User_jingcai.class).get();
        ActivityController<User_advance_money> advance = tapTo(wallet, R.id.gongzi_layout, User_advance_money.class);
        final Activity adv = advance.get();
        assertTrue(waitUntil(() -> text(adv, R.id.tixian_money_edit).equals("1000.00")));
        tap(adv, R.id.tixian_button);
        assertEquals("请先选择银行卡", getTextOfLatestToast());
        // Bank id "3" is later shown as 中国农业银行.
        addCard("3", "6228480000003333");
        final Activity cards = tapTo(adv, R.id.bank_select_layout, Bank_card_package.class).get();
        assertTrue(waitUntil(() -> rows(cards, R.id.bank_card_list) == 1));
        ((ListView) cards.findViewById(R.id.bank_card_list)).performItemClick(null, 0, 0);
        // The card picker starts User_advance_money again; the Intent goes to the existing screen,
        // so adv shows the card.
        advance.newIntent(started(User_advance_money.class));
        assertEquals("中国农业银行（3333）", text(adv, R.id.bank_name_text));
        tap(adv, R.id.tixian_button);
        assertTrue(toast("成功申请"));
        started(User_jingcai.class);

        // The first advance used up the 1000.00 limit, so this screen shows "暂无可预支额度" as soon as
        // it loads.
        Activity again = tapTo(wallet, R.id.gongzi_layout, User_advance_money.class).get();
        assertTrue(toast("暂无可预支额度"));
        tap(again, R.id.tixian_button);
        assertEquals("无法预支工资", getTextOfLatestToast());
        // After refusing the advance, the screen finishes itself within 2000 ms.
        pass(2000);
        assertTrue(again.isFinishing());
    }

    @Test
    public void bankCardsAddedThroughTheBankListAndDeletedByLongPress() throws Exception {
        // Item 1 of the money grid opens the card list directly.
        ActivityController<Bank_card_package> pkg = open(meTab("13800000002"), R.id.user_money_gridview, 1, Bank_card_package.class);
        final Activity cards = pkg.get();
        // Lets the empty list reply arrive, so zero rows means no cards, not a list still loading.
        settle();
        assertEquals(0, rows(cards, R.id.bank_card_list));
        ActivityController<Add_bank_card> add = tapTo(cards, R.id.add_bank_card_button, Add_bank_card.class);
        final Activity banks = tapTo(add.get(), R.id.bank_text, Bank_info.class).get();
        // The bank list has five rows, and row 1 is 中国建设银行.
        assertTrue(waitUntil(() -> rows(banks, R.id.bank_info_list) == 5));
        ((ListView) banks.findViewById(R.id.bank_info_list)).performItemClick(null, 1, 0);
        add.newIntent(started(Add_bank_card.class));
        assertEquals("中国建设银行", text(add.get(), R.id.bank_text));
        // The number is typed with spaces, and the list later shows it masked down to its last
        // four digits.
        type(add.get(), R.id.bank_card_edit, "6217 0000 0000 5678");
        type(add.get(), R.id.name_edit, "李美");
        tap(add.get(), R.id.save_button);
        // Saving starts the card list again; the Intent goes to the existing screen so it reloads
        // in place.
        pkg.newIntent(started(Bank_card_package.class));
        assertTrue(waitUntil(() -> rows(cards, R.id.bank_card_list) == 1));
        ListView list = (ListView) cards.findViewById(R.id.bank_card_list);
        assertEquals("****  ****  ****  5678", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.bank_number_text)).getText().toString());
        // Long-pressing the only row, then confirming in the dialog, deletes the card.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_delete_button).performClick();
        assertTrue(waitUntil(() -> rows(cards, R.id.bank_card_list) == 0));
    }
}

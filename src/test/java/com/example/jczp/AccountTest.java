/*
 * Drives real screens under Robolectric against a test backend restarted before each test:
 * password reset and change by SMS code, QR login for the PC site, and the two-step profile a new
 * user completes. Helpers type into fields, tap views, pick dialog items and run the main looper
 * while request threads reply. Started screens are taken from the application's queue of started
 * intents and built by hand, so each test follows the app from screen to screen. Draining that
 * queue keeps later checks on the screen just opened.
 */
package com.example.jczp;

import static com.example.jczp.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.backend.Backend;
import com.example.jczp.complete_data.Complete_base_info;
import com.example.jczp.complete_data.Complete_hope_work;
import com.example.qr_code.CaptureActivity;
import com.example.variable.Global;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A new password by SMS code, the PC site's QR login, the first-run profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Backend backend;

    @Before
    public void backend() throws Exception { backend = freshBackend(); }

    private static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    /**
     * This form does not assert, for use with waitUntil when the toast appears only after a reply
     * arrives; toast asserts at once.
     */
    private static boolean toastIs(String text) { return text.equals(ShadowToast.getTextOfLatestToast()); }

    private static void toast(String text) { assertEquals(text, ShadowToast.getTextOfLatestToast()); }

    /**
     * Polls until some screen has been started, then takes that intent off the queue. If none
     * comes within the wait, nextIntent returns null.
     */
    private static Intent started() throws Exception {
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return nextIntent();
    }

    private static String screen(Intent i) { return i == null ? null : i.getComponent().getClassName(); }

    /**
     * Succeeds once the test backend has recorded a code for phone. settle then lets the app
     * handle the send reply before the code is typed.
     */
    private void smsCode(Activity a, String phone) throws Exception {
        tap(a, R.id.verification_code_button);
        assertTrue(waitUntil(() -> !backend.smsCode(phone).isEmpty()));
        settle();
    }

    /** Picks the item of the choice dialog the tap opened. */
    private static void pick(Activity a, int id, int item) {
        tap(a, id);
        // The latest alert dialog is the one the tap opened. idle runs the Message the picker sent
        // to the screen's handler.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    private static void idle() { shadowOf(android.os.Looper.getMainLooper()).idle(); }

    @Test
    public void forgottenPasswordIsResetBySmsAndLogsIn() throws Exception {
        Activity login = launch(Login.class, new Intent()).get();
        tap(login, R.id.forget_password_text);
        Activity change = follow();
        assertEquals("忘记密码", ((TextView) change.findViewById(R.id.title_text)).getText().toString());
        type(change, R.id.phone_edit, "13800000002");
        smsCode(change, "13800000002");
        // The code is read back from the test backend, as a user would read it from the SMS.
        type(change, R.id.verification_code_edit, backend.smsCode("13800000002"));
        type(change, R.id.password_edit, "newpw88");
        tap(change, R.id.submit_button);
        // The screen finishes only after the backend accepts the change. The login that follows
        // shows the new password works.
        assertTrue(waitUntil(change::isFinishing));
        toast("密码修改成功");
        type(login, R.id.phone_edit, "13800000002");
        type(login, R.id.password_edit, "newpw88");
        tap(login, R.id.login_button);
        assertEquals(ZT_host.class.getName(), screen(started()));
        // Logging in fills Global, and the test backend's account for this number has id 2.
        assertEquals("2", ((Global) app()).getUser_id());
    }

    @Test
    public void changePasswordFromSetChecksEachFieldInOrder() throws Exception {
        signIn("13800000001", "123456");
        Activity set = launch(Set.class, new Intent()).get();
        tap(set, R.id.change_password_layout);
        Activity change = follow();
        assertEquals("13800000001", ((TextView) change.findViewById(R.id.phone_edit)).getText().toString());
        tap(change, R.id.submit_button);
        // Checks run in order: code first, then password, then the server. A code with an extra 9
        // passes the local checks, but the backend replies 验证码错误.
        toast("请输入验证码");
        smsCode(change, "13800000001");
        type(change, R.id.verification_code_edit, backend.smsCode("13800000001") + "9");
        tap(change, R.id.submit_button);
        toast("请输入新密码");
        type(change, R.id.password_edit, "newpw88");
        tap(change, R.id.submit_button);
        assertTrue(waitUntil(() -> toastIs("验证码错误")));
        // Ten digits fail the phone check locally, since this toast is asserted without waiting
        // for a reply.
        type(change, R.id.phone_edit, "1380000000");
        tap(change, R.id.submit_button);
        toast("手机号码不正确");
        // Code 0 from login means the old password still works, because no change succeeded.
        assertEquals("0", post("/app/rest/api/login/", new JSONObject().put("phone", "13800000001").put("password", "123456")).getString("code"));
    }

    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return b;
    }

    /** Opens the scanner from the main screen's QR icon and answers as the camera app with a picture of text. */
    private static Activity scan(String text) throws Exception {
        Activity host = launch(ZT_host.class, new Intent()).get();
        // Granted up front so no permission request stands between the tap and the camera intent.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Drains intents started earlier, such as by the host, so started sees only the scanner's.
        while (nextIntent() != null) { }
        tap(host, R.id.tab_1_qr_image);
        Intent toCapture = started();
        assertEquals(CaptureActivity.class.getName(), screen(toCapture));
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, toCapture).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // ACTION_IMAGE_CAPTURE returns its thumbnail Bitmap in the data extra. CaptureActivity
        // decodes it and finishes.
        shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", qr(text)));
        assertTrue(capture.isFinishing());
        Activity pc = follow();
        while (nextIntent() != null) { }
        return pc;
    }

    @Test
    public void scanningTheSitesQrCodeLogsThePcIn() throws Exception {
        signIn("13800000001", "123456");
        Activity pc = scan("www.recruit-portal.example/scan?uuid=5f2c");
        assertEquals(View.VISIBLE, pc.findViewById(R.id.yes_button).getVisibility());
        tap(pc, R.id.yes_button);
        assertEquals(ZT_host.class.getName(), screen(started()));
    }

    @Test
    public void pcLoginRefusesAnotherCodeAndALoggedOutUser() throws Exception {
        signIn("13800000001", "123456");
        Activity pc = scan("https://example.org/other");
        toast("二维码错误");
        assertEquals(View.INVISIBLE, pc.findViewById(R.id.yes_button).getVisibility());
        ((Global) app()).init();
        pc = launch(PC_login.class, new Intent().putExtra("QR_code", "www.recruit-portal.example/scan?uuid=1")).get();
        toast("亲，您还没登录哟");
        assertEquals(View.INVISIBLE, pc.findViewById(R.id.yes_button).getVisibility());
    }

    /** Chooses item of the label screen the tap opened and hands the choice back to the (singleTask) hope step. */
    private static void label(ActivityController<Complete_hope_work> hope, int id, int item) throws Exception {
        tap(hope.get(), id);
        Activity label = follow();
        AbsListView grid = (AbsListView) label.findViewById(R.id.label_gridview);
        // The label choices arrive from the backend, so the grid has no adapter until the reply is
        // handled.
        assertTrue(waitUntil(() -> grid.getAdapter() != null));
        grid.performItemClick(null, item, item);
        tap(label, R.id.save_button);
        // Delivers the label screen's reply intent to the existing hope step, as singleTask would,
        // instead of building a second one.
        hope.newIntent(nextIntent());
    }

    @Test
    public void newUserCompletesTheProfileFromStartInTwoSteps() throws Exception {
        // Registers a fresh number with the backend directly, so the account has no profile yet.
        post("/app/rest/api/send_message/", new JSONObject().put("phone", "13900000051").put("type", "register"));
        String token = post("/app/rest/api/register/", new JSONObject().put("phone", "13900000051").put("password", "abc123")
                .put("user_verifyCode", backend.smsCode("13900000051"))).getString("login_token");
        int version = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode;
        // Stores the token and the current versionCode as signIn does, so Start restores this
        // session.
        app().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("login_token", token)
                .putString("version_code", version + "").commit();
        launch(Start.class, new Intent());
        assertTrue(waitUntil(() -> ((Global) app()).getUser_phone() != null));
        // Start opens its next screen after a delay, so 2100 ms of looper time run before the
        // intent is read.
        pass(2100);
        Intent toBase = nextIntent();
        assertEquals(Complete_base_info.class.getName(), screen(toBase));
        Activity base = Robolectric.buildActivity(Complete_base_info.class, toBase).setup().get();
        type(base, R.id.name_edit, "王伟");
        // This number ends in X. The other profile test shows the same digits ending in 1 are
        // refused.
        type(base, R.id.ID_card_text, "11010519491231002X");
        pick(base, R.id.marriage_text, 0);
        pick(base, R.id.sex_text, 0);
        tap(base, R.id.birthday_text);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 2 is March, so the saved birth date is checked below as 1995-03-02.
        date.updateDate(1995, 2, 2);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        tap(base, R.id.next_button);
        Intent toHope = started();
        assertEquals(Complete_hope_work.class.getName(), screen(toHope));
        ActivityController<Complete_hope_work> hope = Robolectric.buildActivity(Complete_hope_work.class, toHope).setup();
        // Item positions index the backend's label lists; post item 1 is saved as 普工 with a
        // trailing comma.
        label(hope, R.id.post_text, 1);
        label(hope, R.id.money_text, 2);
        label(hope, R.id.welfare_text, 1);
        label(hope, R.id.category_text, 1);
        tap(hope.get(), R.id.city_text);
        Activity city = follow();
        ((AbsListView) city.findViewById(R.id.city_list)).performItemClick(null, 0, 0);
        hope.newIntent(nextIntent());
        pick(hope.get(), R.id.industry_text, 1);
        pick(hope.get(), R.id.status_text, 1);
        tap(hope.get(), R.id.start_button);
        assertEquals(ZT_host.class.getName(), screen(started()));
        JSONObject saved = post("/app/rest/api/resume/expectwork", new JSONObject().put("login_token", token)).getJSONObject("expectWork");
        assertEquals("普工,", saved.getString("expect_post"));
        assertEquals("1995-03-02", post("/app/rest/api/resume/basic", new JSONObject().put("login_token", token)).getJSONObject("basicInfo").getString("birth_date"));
        assertEquals("王伟", post("/app/rest/api/getUserInfo", new JSONObject().put("login_token", token)).getJSONObject("userInfo").getString("real_name"));
    }

    @Test
    public void profileStepsStopAtEachPromptAndSkipOpensTheMainScreen() throws Exception {
        Activity base = launch(Complete_base_info.class, new Intent()).get();
        // Each tap stops at the first failing check. A wrong ID number is reported even before the
        // blank name. Once the ID field is emptied, the later checks are reached, so an empty ID
        // passes.
        type(base, R.id.ID_card_text, "110105194912310021");
        tap(base, R.id.next_button);
        toast("请填写正确的身份证");
        type(base, R.id.ID_card_text, "");
        // Two spaces still count as no name.
        type(base, R.id.name_edit, "  ");
        tap(base, R.id.next_button);
        toast("请填写姓名");
        type(base, R.id.name_edit, "王伟");
        tap(base, R.id.next_button);
        toast("请选择婚姻状况");
        pick(base, R.id.marriage_text, 0);
        tap(base, R.id.next_button);
        toast("请选择性别");
        pick(base, R.id.sex_text, 0);
        tap(base, R.id.next_button);
        toast("请选择出生日期");
        Activity hope = launch(Complete_hope_work.class, new Intent()).get();
        // The hope step refuses to start while nothing is chosen. next_button skips the step: it
        // opens the main screen and finishes.
        tap(hope, R.id.start_button);
        toast("请补全信息");
        tap(hope, R.id.next_button);
        assertEquals(ZT_host.class.getName(), screen(nextIntent()));
        assertTrue(hope.isFinishing());
    }
}

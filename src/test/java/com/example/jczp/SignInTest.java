/*
 * Robolectric tests that drive the app's sign-in screens end to end against a backend that is
 * reset before each test. Each test launches or follows activities through AppDriver helpers,
 * types into fields and taps views. It then checks which screen is started next, which toast
 * appears, and what Global and the "userinfo" preferences hold afterwards. Replies from the
 * backend arrive later, so tests wait on them with waitUntil or settle. The private helpers only
 * wrap view lookups, the latest toast and the next started intent.
 */
package com.example.jczp;

import static com.example.jczp.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.backend.Backend;
import com.example.jczp.complete_data.Complete_base_info;
import com.example.jczp.wxapi.WXEntryActivity;
import com.example.variable.Global;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The guide, logging in, registering, QQ and WeChat, binding, switching account. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Handle on the backend created for this test, used to read the SMS codes it issued and to
     * change how a path replies.
     */
    private Backend backend;

    /**
     * Runs before every test, so accounts registered or bound by one test cannot affect the next.
     */
    @Before
    public void backend() throws Exception { backend = freshBackend(); }

    /**
     * The application object is cast to Global, where the signed-in session (token, name, id,
     * phone) is read back.
     */
    private static Global global() { return (Global) app(); }

    /**
     * Preferences file where the session is stored; tests compare its login_token with Global's
     * token to check that both were written.
     */
    private static SharedPreferences prefs() { return app().getSharedPreferences("userinfo", Context.MODE_PRIVATE); }

    private static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    /**
     * Only the latest toast counts, so an earlier matching toast does not satisfy a later check;
     * when no toast was shown, equals(null) gives false rather than throwing.
     */
    private static boolean toastIs(String text) { return text.equals(ShadowToast.getTextOfLatestToast()); }

    /** Waits for the app to start a screen and returns its intent, left unstarted. */
    private static Intent started() throws Exception {
        // peek leaves the intent queued so nextIntent can take it next; the wait is needed because
        // the start can follow a network reply.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return nextIntent();
    }

    /**
     * Tolerates null so a test can assert that no screen was started at all.
     */
    private static String screen(Intent i) { return i == null ? null : i.getComponent().getClassName(); }

    /**
     * Fills both fields before the tap; the outcome comes later, so callers wait for a toast, a
     * finish or a started screen.
     */
    private static void logIn(Activity login, String phone, String password) {
        type(login, R.id.phone_edit, phone);
        type(login, R.id.password_edit, password);
        tap(login, R.id.login_button);
    }

    @Test
    public void guideShowsStartOnlyOnItsLastPageAndRunsOnce() throws Exception {
        Activity welcome = launch(Welcome.class, new Intent()).get();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_viewPager);
        View start = welcome.findViewById(R.id.welcome_start_button);
        assertEquals(View.INVISIBLE, start.getVisibility());
        // Index 2 is treated here as the last guide page; going back to 1 checks that the button
        // hides again and is not just shown once.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.INVISIBLE, start.getVisibility());
        // With the guide already seen, Start is expected to go to ZT_host; 2100 ms of clock lets
        // its delayed step run.
        launch(Start.class, new Intent());
        pass(2100);
        assertEquals(ZT_host.class.getName(), screen(nextIntent()));
    }

    @Test
    public void loginFromTheMeTabSavesTheSessionAndShowsMeOnTheMainScreen() throws Exception {
        ActivityController<ZT_host> controller = launch(ZT_host.class, new Intent());
        Activity host = controller.get();
        ((TabHost) host.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        // Tab index 3 is the Me tab; tapping it while signed out starts Login, whose intent is
        // taken here rather than started automatically.
        Intent toLogin = nextIntent();
        assertNull(toLogin.getStringExtra("interface"));
        // Login is built from the captured intent so it gets the same extras the tab sent.
        Activity login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
        logIn(login, "13800000001", "654321");
        // The wrong password comes first, to check the error toast and that the same screen stays
        // usable for a second try.
        assertTrue(waitUntil(() -> toastIs("账号或密码错误")));
        logIn(login, "13800000001", "123456");
        assertTrue(waitUntil(login::isFinishing));
        assertEquals(global().getToken(), prefs().getString("login_token", ""));
        // Only checked as non-empty, since its value comes from the backend.
        assertTrue(prefs().getString("rc_token", "").length() > 0);
        assertEquals("张强", global().getUser_name());
        Intent back = nextIntent();
        assertEquals(ZT_host.class.getName(), screen(back));
        ImageView face = host.findViewById(R.id.tab_4_user_head_image);
        // The default face is captured before the host is updated, so the later check can tell a
        // loaded picture from it.
        Drawable defaultFace = face.getDrawable();
        // Replays Login's return intent into the running host, which then shows the signed-in user
        // on the Me tab.
        controller.newIntent(back);
        assertEquals("阿强", ((TextView) host.findViewById(R.id.tab_4_user_name)).getText().toString());
        // The face picture loads after the name, so the test waits until the drawable object
        // changes.
        assertTrue(waitUntil(() -> face.getDrawable() != defaultFace));
    }

    @Test
    public void registerWithTheSmsCodeOpensProfileCompletion() throws Exception {
        Activity login = launch(Login.class, new Intent()).get();
        tap(login, R.id.register_text);
        // Login finishes itself when opening Register, so follow lands on the Register screen.
        assertTrue(login.isFinishing());
        Activity register = follow();
        tap(register, R.id.verification_code_button);
        assertTrue(toastIs("手机号码不能为空"));
        // Ten digits fails the format check; the eleven-digit number below passes and makes the
        // backend issue a code.
        type(register, R.id.phone_edit, "1390000002");
        tap(register, R.id.verification_code_button);
        assertTrue(toastIs("手机号码不正确"));
        type(register, R.id.phone_edit, "13900000021");
        tap(register, R.id.verification_code_button);
        // The code is read from the backend, not the UI, once the send request has reached it.
        assertTrue(waitUntil(() -> !backend.smsCode("13900000021").isEmpty()));
        // Lets the app handle the send reply before the form is filled in.
        settle();
        type(register, R.id.verification_code_edit, backend.smsCode("13900000021"));
        type(register, R.id.password_edit, "abc123");
        tap(register, R.id.register_button);
        // Registering opens profile completion instead of the main screen, and saves the session
        // just as a login does.
        assertEquals(Complete_base_info.class.getName(), screen(started()));
        assertEquals(global().getToken(), prefs().getString("login_token", ""));
        assertEquals("13900000021", global().getUser_phone());
    }

    @Test
    public void qqAnswersNotInstalledAndWechatsCodeForANewIdOpensBind() throws Exception {
        Activity login = launch(Login.class, new Intent()).get();
        // No QQ app exists under Robolectric, so the tap must start no screen.
        tap(login, R.id.qq_image);
        settle();
        assertNull(nextIntent());
        tap(login, R.id.wechat_image);
        // Tapping WeChat must set Global's WeChat flag to 1 before the reply is played below.
        assertEquals(1, global().getWenXinFlag());
        // Plays the WeChat SDK's reply by hand: command type 1 is an auth response, error code 0
        // is success, and "wxcode42" is the auth code.
        Activity entry = launch(WXEntryActivity.class, new Intent(app(), WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 1).putExtra("_wxapi_baseresp_errcode", 0)
                .putExtra("_wxapi_sendauth_resp_token", "wxcode42")).get();
        // The entry activity finishes at once after passing the code on.
        assertTrue(entry.isFinishing());
        // Login's handler (what 2) trades the code for the WeChat id, which no account has yet.
        Intent bind = started();
        assertEquals(Bind.class.getName(), screen(bind));
        // login_type "2" marks a WeChat bind; the QQ test below passes "1" with qq_id instead.
        assertEquals("2", bind.getStringExtra("login_type"));
        // The backend derives the id from the code: "wxcode42" becomes "union_wxcode42".
        assertEquals("union_wxcode42", bind.getStringExtra("wechat_id"));
    }

    @Test
    public void bindLinksAWechatIdToAnAccountAlsoAfterBack() throws Exception {
        Activity bind = launch(Bind.class, new Intent().putExtra("login_type", "2").putExtra("wechat_id", "wx-union-7")).get();
        // Going to the account form, back, and to it again checks that the Bind screen rebuilt by
        // back still carries the WeChat id.
        tap(bind, R.id.bind_button);
        Activity account = follow();
        tap(account, R.id.back_button);
        bind = follow();
        tap(bind, R.id.bind_button);
        account = follow();
        type(account, R.id.phone_edit, "13800000002");
        type(account, R.id.password_edit, "123456");
        tap(account, R.id.bind_button);
        assertEquals(ZT_host.class.getName(), screen(started()));
        assertEquals("李美", global().getUser_name());
        // A direct login by WeChat id with flag "2" must now resolve to user 2, the account just
        // used in the form.
        JSONObject login = post("/app/rest/api/login/", new JSONObject().put("wechat_id", "wx-union-7").put("flag", "2"));
        assertEquals("2", login.getString("user_id"));
    }

    @Test
    public void bindAccountTellsOfANetworkFailure() throws Exception {
        // The WeChat bind also goes through the binding_qq_account path; a 500 with an empty body
        // must end in the network-unavailable toast.
        backend.breakPath("/app/rest/api/binding_qq_account", 500, "");
        Activity account = launch(Bind_account.class, new Intent().putExtra("login_type", "2").putExtra("wechat_id", "wx-union-8")).get();
        type(account, R.id.phone_edit, "13800000002");
        type(account, R.id.password_edit, "123456");
        tap(account, R.id.bind_button);
        assertTrue(waitUntil(() -> toastIs("网络连接不可用")));
    }

    @Test
    public void bindRejectsAWrongPasswordAndRegistersANewAccountForTheQqId() throws Exception {
        Activity bind = launch(Bind.class, new Intent().putExtra("login_type", "1").putExtra("qq_id", "qq-open-9")).get();
        tap(bind, R.id.bind_button);
        Activity account = follow();
        type(account, R.id.phone_edit, "13800000001");
        type(account, R.id.password_edit, "000000");
        tap(account, R.id.bind_button);
        // A wrong password keeps the user on the form with the account-or-password toast.
        assertTrue(waitUntil(() -> toastIs("账号或密码错误")));
        tap(account, R.id.back_button);
        bind = follow();
        tap(bind, R.id.register_button);
        Activity register = follow();
        type(register, R.id.phone_edit, "13900000031");
        tap(register, R.id.verification_code_button);
        assertTrue(waitUntil(() -> !backend.smsCode("13900000031").isEmpty()));
        settle();
        // Appending a digit turns the real code into a wrong one, for example 123456 into 1234569.
        type(register, R.id.verification_code_edit, backend.smsCode("13900000031") + "9");
        type(register, R.id.password_edit, "abc123");
        tap(register, R.id.register_button);
        assertTrue(waitUntil(() -> toastIs("验证码错误")));
        // Retyping the real code on the same screen checks that a rejected attempt leaves the form
        // usable.
        type(register, R.id.verification_code_edit, backend.smsCode("13900000031"));
        tap(register, R.id.register_button);
        assertEquals(Complete_base_info.class.getName(), screen(started()));
        // Logging in by the QQ id with flag "0" finds the newly registered account, proving
        // registration from Bind linked the id.
        JSONObject login = post("/app/rest/api/login/", new JSONObject().put("qq_id", "qq-open-9").put("flag", "0"));
        assertEquals(global().getUser_id(), login.getString("user_id"));
    }

    @Test
    public void loginOfAUserWithoutRealNameOpensProfileCompletion() throws Exception {
        // The account is created directly through the API and has no real name yet, so only the
        // login step goes through the UI.
        post("/app/rest/api/send_message/", new JSONObject().put("phone", "13900000041").put("type", "register"));
        post("/app/rest/api/register/", new JSONObject().put("phone", "13900000041").put("password", "abc123")
                .put("user_verifyCode", backend.smsCode("13900000041")));
        Activity register = launch(Register.class, new Intent()).get();
        // Register's back button starts Login, which the test then follows.
        tap(register, R.id.back_button);
        Activity login = follow();
        logIn(login, "13900000041", "abc123");
        assertEquals(Complete_base_info.class.getName(), screen(started()));
        assertTrue(login.isFinishing());
    }

    @Test
    public void switchAccountOpensLoginWhichSignsInAnother() throws Exception {
        // The session is set up through the API instead of the login screen.
        signIn("13800000001", "123456");
        Activity host = launch(ZT_host.class, new Intent()).get();
        ((TabHost) host.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        // Tab 3 is opened first, because the settings button is on the Me tab.
        tap(host, R.id.tab_4_set_image);
        Activity set = follow();
        tap(set, R.id.change_account_button);
        assertTrue(set.isFinishing());
        Activity login = follow();
        assertEquals(Login.class, login.getClass());
        // The default "x" makes a missing key fail; switching account must leave the stored token
        // empty.
        assertEquals("", prefs().getString("login_token", "x"));
        logIn(login, "13800000002", "123456");
        assertEquals(ZT_host.class.getName(), screen(started()));
        // The new session belongs to the second account, user id "2".
        assertEquals("2", global().getUser_id());
    }
}

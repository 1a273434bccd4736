/*
 * Robolectric tests for the rules behind the résumé screens, each run against a fresh backend.
 * Accounts come from register, which takes a number through the SMS-code registration and signs
 * in, or from signing in to an account the backend already has. The basic-info editor is opened
 * through baseInfo, which waits for loaded data before returning. Save outcomes are read with
 * saveAndToast, which clears earlier toasts so that only the message from this save is returned.
 * The rest checks the start hint on an empty résumé, the order of the basic-info checks, kept home
 * coordinates, the five-label limit, a failed label load and incomplete forms.
 */
package com.example.jczp;

import static com.example.jczp.AppDriver.*;
import static com.example.jczp.ResumeTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.example.backend.Backend;
import com.example.jczp.resume.Resume;
import com.example.variable.Global;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the résumé screens rest on: the start hint, the checks and their messages, the label limits. */
@RunWith(RobolectricTestRunner.class)
public class ResumeRulesTest {
    /**
     * Kept from setup so register can read the SMS code the backend issued and a test can make one
     * path fail.
     */
    private Backend backend;

    @Before
    public void backend() throws Exception { backend = freshBackend(); }

    /**
     * The code must be requested before registering, because backend.smsCode reads the code that
     * send_message produced. Signing in afterwards leaves the new account, with an empty résumé,
     * as the current user.
     */
    private void register(String phone) throws Exception {
        post("/app/rest/api/send_message", new JSONObject().put("phone", phone).put("type", "register"));
        post("/app/rest/api/register", new JSONObject().put("phone", phone).put("password", "123456").put("user_verifyCode", backend.smsCode(phone)));
        signIn(phone, "123456");
    }

    /**
     * Resetting first keeps a toast from an earlier step from being taken for the result of this
     * save.
     */
    private static String saveAndToast(Activity a) {
        ShadowToast.reset();
        tap(a, R.id.save_button);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Waits on the phone field rather than the name, because a new account loads an empty name, so
     * only the phone shows that loading has finished.
     */
    private static User_base_info baseInfo(String loadedName) throws Exception {
        User_base_info e = launch(User_base_info.class, new Intent(app(), User_base_info.class)).get();
        assertTrue(waitUntil(() -> !text(e, R.id.phone_edit).equals("")));
        assertEquals(loadedName, text(e, R.id.name_edit));
        return e;
    }

    /**
     * A new account has no résumé data, so the header falls back to the phone number. The start
     * hint and the add-expected-job row show, while the base-info line and the work and education
     * sections stay hidden.
     */
    @Test
    public void anEmptyResumeShowsTheStartHintAndThePhone() throws Exception {
        register("13900000009");
        Resume r = launch(Resume.class, new Intent(app(), Resume.class)).get();
        assertTrue(waitUntil(() -> text(r, R.id.name_text).equals("13900000009")));
        assertEquals(View.VISIBLE, r.findViewById(R.id.start_text).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.base_info_text).getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.add_hope_layout).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.work_experience_layout).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.education_experience_layout).getVisibility());
    }

    /**
     * Each save fixes only the earlier fault, so each message shows the next check in line: name,
     * then ID card, then phone. The phone check fires before the still-wrong email, because this
     * registered number is refused as a phone.
     */
    @Test
    public void basicInfoChecksComeInTheirOrder() throws Exception {
        register("12000000000");
        User_base_info e = baseInfo("");
        assertEquals("姓名不能为空", saveAndToast(e));
        type(e, R.id.name_edit, "王五");
        type(e, R.id.ID_card_edit, "370602199203082020");
        assertEquals("请填写正确的身份证", saveAndToast(e));
        type(e, R.id.ID_card_edit, "370602199203082027");
        type(e, R.id.email_edit, "wang@");
        assertEquals("手机号码不正确", saveAndToast(e));

        // A stored account whose phone passes, so the malformed email is the only fault left.
        signIn("13800000001", "123456");
        User_base_info e1 = baseInfo("张强");
        type(e1, R.id.email_edit, "wang@");
        assertEquals("邮箱格式不正确", saveAndToast(e1));
        // The stored email is still empty after the refused save, so a failed check sends nothing
        // to the server.
        settle();
        assertEquals("", MeTabTest.as("/app/rest/api/resume/basic/", new JSONObject()).getJSONObject("basicInfo").getString("email"));
    }

    /**
     * The server already holds an address with coordinates. Saving without opening the map again
     * must still put them into Global as 37.47,121.44.
     */
    @Test
    public void savingWithoutPickingTheAddressAgainKeepsTheHomeCoordinates() throws Exception {
        signIn("13800000001", "123456");
        MeTabTest.as("/app/rest/api/save_basic_info", new JSONObject().put("myhome", "烟台市莱山区").put("latitude", "37.47").put("longitude", "121.44"));
        User_base_info e = baseInfo("张强");
        tap(e, R.id.save_button);
        // The editor finishes only when the save succeeds, so isFinishing marks success.
        assertTrue(waitUntil(() -> e.isFinishing()));
        assertEquals("37.47,121.44", ((Global) app()).getLatitude() + "," + ((Global) app()).getLongitude());
    }

    /**
     * Positions 1 to 5 fill the limit, and a sixth tap only brings the limit toast. Tapping
     * position 0 clears the others. The two taps on position 2 leave nothing beside it, so the
     * result is "不限," with a comma after each label. A second save returns the same text, so
     * saving does not change the selection.
     */
    @Test
    public void labelsAreAtMostFiveAndUnlimitedClearsTheRest() throws Exception {
        signIn("13800000001", "123456");
        Intent i = new Intent(app(), User_hope_work_label.class).putExtra("label_name", "期望职位").putExtra("label_content", "");
        User_hope_work_label label = launch(User_hope_work_label.class, i).get();
        AdapterView<?> grid = label.findViewById(R.id.label_gridview);
        assertTrue(waitUntil(() -> grid.getAdapter() != null));
        for (int pos = 1; pos <= 5; pos++) tapItem(grid, pos);
        ShadowToast.reset();
        tapItem(grid, 6);
        assertEquals("标签最多选五个", ShadowToast.getTextOfLatestToast());
        tapItem(grid, 0);
        tapItem(grid, 2);
        tapItem(grid, 2);
        tap(label, R.id.save_button);
        assertEquals("不限,", nextIntent().getStringExtra("post_select"));
        tap(label, R.id.save_button);
        assertEquals("不限,", nextIntent().getStringExtra("post_select"));
    }

    /**
     * getSearchFlag answers with code "1", so the grid gets no data. The failure toast shows and
     * save starts no intent, which keeps the screen open.
     */
    @Test
    public void labelsThatFailToLoadLeaveTheScreenOpen() throws Exception {
        backend.breakPath("/app/rest/api/getSearchFlag", 200, "{\"code\":\"1\"}");
        Intent i = new Intent(app(), User_hope_work_label.class).putExtra("label_name", "期望职位").putExtra("label_content", "");
        User_hope_work_label label = launch(User_hope_work_label.class, i).get();
        assertTrue(waitUntil(() -> "读取数据失败".equals(ShadowToast.getTextOfLatestToast())));
        tap(label, R.id.save_button);
        assertEquals(null, nextIntent());
    }

    /**
     * Each editor answers "请补全信息" while a field is missing. The expected-job form is untouched,
     * the work entry lacks post category and content, and the education entry has only a school.
     * Afterwards the server résumé has empty work and education lists and no expectWork key.
     */
    @Test
    public void incompleteFormsAreRefused() throws Exception {
        signIn("13800000001", "123456");
        User_hope_work h = launch(User_hope_work.class, new Intent(app(), User_hope_work.class)).get();
        settle();
        assertEquals("请补全信息", saveAndToast(h));
        // One intent carrying edit_flag "no" is reused to open both the work and the education
        // editors.
        Intent add = new Intent().putExtra("edit_flag", "no");
        User_work_experience_info w = launch(User_work_experience_info.class, add).get();
        type(w, R.id.company_name_edit, "富华电子");
        type(w, R.id.post_name_edit, "质检员");
        pickDate(w, R.id.work_start_text, 2016, 3, 1);
        pickDate(w, R.id.work_end_text, 2019, 6, 30);
        assertEquals("请补全信息", saveAndToast(w));
        Education_info s = launch(Education_info.class, add).get();
        type(s, R.id.school_name_edit, "烟台一中");
        assertEquals("请补全信息", saveAndToast(s));
        settle();
        JSONObject saved = MeTabTest.as("/app/rest/api/resume/", new JSONObject());
        assertEquals("[] [] false", saved.getJSONArray("workExperienceList") + " " + saved.getJSONArray("educationInfo") + " " + saved.has("expectWork"));
    }
}

/*
 * Robolectric tests for the résumé screen and its four editors, plus static helpers that other
 * tests import. The helpers read and fill views, confirm date and list dialogs and then idle the
 * main looper, and tap adapter items. Navigation is followed by taking the intent a screen started
 * and, in open, checking its target before launching it. The résumé controller is kept in a field.
 * An editor that finishes hands its intent back to that controller through backOnResume, so
 * assertions run on the same reloaded résumé. Each test signs in to a stored account and checks
 * both what the screens show and what the server then returns.
 */
package com.example.jczp;

import static com.example.jczp.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.jczp.map.Search_map;
import com.example.jczp.resume.Resume;
import com.example.variable.Global;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** My résumé (Resume) and its editors: basic info, expected job, work experience and education. */
@RunWith(RobolectricTestRunner.class)
public class ResumeTest {
    /**
     * Set by openResume or the first test. list and backOnResume both act on this one controller,
     * so the editors return to the same résumé activity.
     */
    ActivityController<Resume> resume;

    @Before
    public void backend() throws Exception { freshBackend(); }

    static JSONObject as(String path, JSONObject body) throws Exception { return MeTabTest.as(path, body); }

    /**
     * Takes the latest intent the app started and checks that it targets cls, so a wrong
     * navigation fails at this point. It then launches with that same intent, so the extras reach
     * the screen.
     */
    static <T extends Activity> ActivityController<T> open(Class<T> cls) {
        Intent i = nextIntent();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return launch(cls, i);
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * View overload for rows built by row, which belong to no activity.
     */
    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /**
     * Sets the text directly, so focus listeners do not run. The basic-info test moves the focus
     * itself when the screen must react to it.
     */
    static void type(Activity a, int id, String s) { ((EditText) a.findViewById(id)).setText(s); }

    /**
     * DatePicker months count from zero, so m - 1 turns 3 into 2, and 2016, 3, 1 shows as
     * 2016-03-01. Idling the main looper lets the dialog callback write the field before the
     * caller reads it.
     */
    static void pickDate(Activity a, int id, int y, int m, int d) {
        tap(a, id);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(y, m - 1, d);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks entry index of the latest list dialog, then idles the main looper so the choice lands
     * in the field.
     */
    static void pickItem(Activity a, int id, int index) {
        tap(a, id);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a fresh row with no recycled view, so it reflects the adapter's current data rather
     * than a view on screen.
     */
    static View row(ListView list, int pos) { return list.getAdapter().getView(pos, null, list); }

    /**
     * Uses pos as both position and id, so the item listener sees the same number either way.
     */
    static void tapItem(AdapterView<?> list, int pos) { list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos); }

    ListView list(int id) { return resume.get().findViewById(id); }

    /**
     * An empty name_text means the résumé has not loaded yet.
     */
    void openResume(String phone) throws Exception {
        signIn(phone, "123456");
        resume = launch(Resume.class, new Intent(app(), Resume.class));
        assertTrue(waitUntil(() -> !text(resume.get(), R.id.name_text).equals("")));
    }

    /** The editor finished by starting the résumé again with a reload. */
    void backOnResume(Activity editor, java.util.concurrent.Callable<Boolean> shown) throws Exception {
        // The editor is done only once it is finishing. Its started intent then goes to the
        // existing résumé controller instead of a new launch, and shown waits for the reloaded
        // data.
        assertTrue(waitUntil(() -> editor.isFinishing()));
        resume.newIntent(nextIntent());
        assertTrue(waitUntil(shown));
    }

    /**
     * Seeds one work entry, one education entry and an expected job through the API. The test
     * opens the Me tab, taps the first cell of the work grid, then checks what the résumé shows
     * and deletes both entries through their confirm dialogs.
     */
    @Test
    public void resumeShowsWhatIsFilledAndDeletesAWorkAndAnEducationEntry() throws Exception {
        signIn("13800000001", "123456");
        as("/app/rest/api/resume/save_work_experience", new JSONObject().put("company_name", "富华电子").put("work_post", "质检员")
                .put("start_time", "2016-03-01").put("end_time", "2019-06-30").put("description", "").put("industry_name", "电子"));
        as("/app/rest/api/resume/save_education_info", new JSONObject().put("school_name", "烟台一中").put("major", "理科")
                .put("start_time", "2010-09-01").put("end_time", "2013-06-30").put("xueli", "高中"));
        as("/app/rest/api/resume/save_expect_work", new JSONObject().put("expect_post", "普工,操作工,").put("money_requirement", "5000-8000"));
        ZT_host host = launch(ZT_host.class, new Intent()).get();
        ((TabWidget) host.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
        // Drains every intent started so far, so later nextIntent calls see only those this test
        // causes.
        while (nextIntent() != null) { }
        MeTabTest.tapCell(host.findViewById(R.id.user_work_gridview), 0);
        resume = launch(Resume.class, new Intent(app(), Resume.class));
        Resume r = resume.get();
        assertTrue(waitUntil(() -> text(r, R.id.name_text).equals("张强")));
        assertEquals("男/山东烟台", text(r, R.id.base_info_text));
        assertEquals(View.GONE, r.findViewById(R.id.start_text).getVisibility());
        // The stored posts "普工,操作工," appear as only the first label, "普工".
        assertEquals("普工 5000-8000", text(r, R.id.hope_post_text) + " " + text(r, R.id.hope_money_text));
        assertEquals("质检员", text(row(list(R.id.work_experience_list), 0), R.id.post_text));
        // The intro line joins the education level and the major with "/".
        assertEquals("高中/理科", text(row(list(R.id.education_experience_list), 0), R.id.intro_text));

        row(list(R.id.work_experience_list), 0).findViewById(R.id.delete_text).performClick();
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_delete_button).performClick();
        // Deleting the only work entry hides the whole work section.
        assertTrue(waitUntil(() -> r.findViewById(R.id.work_experience_layout).getVisibility() == View.GONE));
        row(list(R.id.education_experience_list), 0).findViewById(R.id.delete_text).performClick();
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_delete_button).performClick();
        assertTrue(waitUntil(() -> r.findViewById(R.id.education_experience_layout).getVisibility() == View.GONE));
        JSONObject saved = as("/app/rest/api/resume/", new JSONObject());
        // The server agrees: both lists are empty after the two deletions.
        assertEquals("[] []", saved.getJSONArray("workExperienceList") + " " + saved.getJSONArray("educationInfo"));
    }

    @Test
    public void basicInfoFilledFromTheIdAndTheMapIsSavedAndShownOnTheResume() throws Exception {
        openResume("13800000001");
        tap(resume.get(), R.id.base_info_edit_layout);
        ActivityController<User_base_info> edit = open(User_base_info.class);
        // Stopping the résumé while the editor is in front lets restart().resume() below follow
        // the path of a real return, which reloads the résumé.
        resume.pause().stop();
        User_base_info e = edit.get();
        assertTrue(waitUntil(() -> text(e, R.id.name_edit).equals("张强")));
        type(e, R.id.name_edit, "张伟");
        type(e, R.id.ID_card_edit, "370602199203082027");
        // Focus enters the ID field and then leaves it. The editor fills sex and birthday from the
        // ID only after that, and the test expects the woman box checked and 1992-03-08.
        e.findViewById(R.id.ID_card_edit).requestFocus();
        e.findViewById(R.id.email_edit).requestFocus();
        assertTrue(((CheckBox) e.findViewById(R.id.woman_checkbox)).isChecked());
        assertEquals("1992-03-08", text(e, R.id.birthday_text));
        type(e, R.id.email_edit, "zw@example.com");

        tap(e, R.id.city_text);
        Search_map map = open(Search_map.class).get();
        Address home = new Address(Locale.CHINA);
        home.setAddressLine(0, "山东省烟台市芝罘区南大街1号");
        home.setLocality("烟台市");
        home.setLatitude(37.54);
        home.setLongitude(121.39);
        // The map screen's own geocoder is given a single address, so the search yields exactly
        // one row.
        shadowOf((Geocoder) ReflectionHelpers.getField(map, "geocoder")).setFromLocation(Arrays.asList(home));
        type(map, R.id.search_edit, "南大街1号");
        tap(map, R.id.search_button);
        ListView found = map.findViewById(R.id.address_list);
        assertTrue(waitUntil(() -> found.getAdapter().getCount() == 1));
        tapItem(found, 0);
        // The picked address comes back as an intent delivered to the open editor, which puts the
        // address line in city_text.
        edit.newIntent(nextIntent());
        assertEquals("山东省烟台市芝罘区南大街1号", text(e, R.id.city_text));

        tap(e, R.id.save_button);
        assertTrue(waitUntil(() -> e.isFinishing()));
        // Saving copies the picked coordinates into Global: 37.54,121.39.
        assertEquals("37.54,121.39", ((Global) app()).getLatitude() + "," + ((Global) app()).getLongitude());
        resume.restart().resume();
        assertTrue(waitUntil(() -> text(resume.get(), R.id.name_text).equals("张伟")));
        assertEquals("370602199203082027 zw@example.com", text(resume.get(), R.id.ID_card_text) + " " + text(resume.get(), R.id.mail_text));
        JSONObject saved = as("/app/rest/api/resume/basic/", new JSONObject()).getJSONObject("basicInfo");
        // On the server the full address line becomes myhome and the locality becomes live_city.
        assertEquals("山东省烟台市芝罘区南大街1号 烟台市 女", saved.getString("myhome") + " " + saved.getString("live_city") + " " + saved.getString("sex"));
    }

    /**
     * Fills every expected-job field through label grids, the city list and two pickers, then
     * saves. It checks what the résumé shows and what the server stores.
     */
    @Test
    public void expectedJobIsPickedFromLabelsACityAndPickersAndSaved() throws Exception {
        openResume("13800000001");
        tap(resume.get(), R.id.add_hope_layout);
        ActivityController<User_hope_work> hope = open(User_hope_work.class);
        User_hope_work h = hope.get();
        settle();
        // Each row holds the field to tap and then the grid positions to pick. Positions 1 and 2
        // of the job labels give "普工,操作工", and position 3 of the pay labels gives "5000-8000".
        int[][] picks = {{R.id.hope_work_text, 1, 2}, {R.id.welfare_text, 1}, {R.id.category_text, 1}, {R.id.money_text, 3}};
        for (int[] p : picks) {
            tap(h, p[0]);
            User_hope_work_label label = open(User_hope_work_label.class).get();
            AdapterView<?> grid = label.findViewById(R.id.label_gridview);
            assertTrue(waitUntil(() -> grid.getAdapter() != null));
            // Starts at 1 because p[0] is the field id, not a grid position.
            for (int i = 1; i < p.length; i++) tapItem(grid, p[i]);
            tap(label, R.id.save_button);
            // The label screen returns its choice as an intent to the same editor, so each field
            // keeps its value across the loop.
            hope.newIntent(nextIntent());
        }
        tap(h, R.id.city_text);
        Activity cities = open(City_select.class).get();
        // Takes the first city, and the check against the server below reads the city name back
        // from the editor.
        tapItem((ListView) cities.findViewById(R.id.city_list), 0);
        hope.newIntent(nextIntent());
        pickItem(h, R.id.work_status_text, 0);
        pickItem(h, R.id.industry_text, 0);
        assertEquals("普工,操作工 五险一金 全职 5000-8000", text(h, R.id.hope_work_text) + " " + text(h, R.id.welfare_text) + " "
                + text(h, R.id.category_text) + " " + text(h, R.id.money_text));

        tap(h, R.id.save_button);
        // The résumé shows only the first chosen post, while the server keeps "普工,操作工," with its
        // trailing comma.
        backOnResume(h, () -> text(resume.get(), R.id.hope_post_text).equals("普工"));
        assertEquals("5000-8000 全职 五险一金", text(resume.get(), R.id.hope_money_text) + " " + text(resume.get(), R.id.hope_category_text)
                + " " + text(resume.get(), R.id.hope_welfare_text));
        JSONObject saved = as("/app/rest/api/resume/expectwork/", new JSONObject()).getJSONObject("expectWork");
        assertEquals("普工,操作工,", saved.getString("expect_post"));
        assertEquals(text(h, R.id.city_text), saved.getString("expect_work_address"));
    }

    /**
     * Adds, edits and deletes one work entry and then one education entry. Each change goes
     * through the editor and back to the same résumé.
     */
    @Test
    public void workAndEducationEntriesAreAddedEditedAndDeleted() throws Exception {
        openResume("13800000001");
        tap(resume.get(), R.id.add_work_experience_layout);
        User_work_experience_info w = open(User_work_experience_info.class).get();
        type(w, R.id.company_name_edit, "富华电子");
        type(w, R.id.post_name_edit, "质检员");
        pickDate(w, R.id.work_start_text, 2016, 3, 1);
        pickDate(w, R.id.work_end_text, 2019, 6, 30);
        pickItem(w, R.id.post_category_text, 0);
        type(w, R.id.work_content_edit, "检验来料");
        tap(w, R.id.save_button);
        backOnResume(w, () -> list(R.id.work_experience_list).getAdapter().getCount() == 1);
        // The time line joins start and end with "-", so the two dates give
        // "2016-03-01-2019-06-30".
        assertEquals("2016-03-01-2019-06-30", text(row(list(R.id.work_experience_list), 0), R.id.time_text));

        row(list(R.id.work_experience_list), 0).findViewById(R.id.edit_text).performClick();
        // The edit click's follow-up work runs on the main looper and must finish before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        User_work_experience_info w2 = open(User_work_experience_info.class).get();
        assertTrue(waitUntil(() -> text(w2, R.id.company_name_edit).equals("富华电子")));
        type(w2, R.id.post_name_edit, "质检组长");
        tap(w2, R.id.save_button);
        backOnResume(w2, () -> text(row(list(R.id.work_experience_list), 0), R.id.post_text).equals("质检组长"));
        row(list(R.id.work_experience_list), 0).findViewById(R.id.edit_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        User_work_experience_info w3 = open(User_work_experience_info.class).get();
        assertTrue(waitUntil(() -> text(w3, R.id.company_name_edit).equals("富华电子")));
        // Deleting from the editor also finishes it and reloads the résumé, leaving the list
        // empty.
        tap(w3, R.id.delete_button);
        backOnResume(w3, () -> list(R.id.work_experience_list).getAdapter().getCount() == 0);

        tap(resume.get(), R.id.add_education_experience_layout);
        Education_info s = open(Education_info.class).get();
        type(s, R.id.school_name_edit, "烟台一中");
        type(s, R.id.profession_name_edit, "理科");
        pickDate(s, R.id.study_start_text, 2010, 9, 1);
        pickDate(s, R.id.study_end_text, 2013, 6, 30);
        // Entry 2 of the education list is the level the row then shows as "高中".
        pickItem(s, R.id.education_name_text, 2);
        tap(s, R.id.save_button);
        backOnResume(s, () -> list(R.id.education_experience_list).getAdapter().getCount() == 1);
        assertEquals("高中/理科", text(row(list(R.id.education_experience_list), 0), R.id.intro_text));
        row(list(R.id.education_experience_list), 0).findViewById(R.id.edit_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Education_info s2 = open(Education_info.class).get();
        assertTrue(waitUntil(() -> text(s2, R.id.school_name_edit).equals("烟台一中")));
        type(s2, R.id.school_name_edit, "烟台二中");
        tap(s2, R.id.save_button);
        backOnResume(s2, () -> text(row(list(R.id.education_experience_list), 0), R.id.school_name_text).equals("烟台二中"));
        row(list(R.id.education_experience_list), 0).findViewById(R.id.edit_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Education_info s3 = open(Education_info.class).get();
        assertTrue(waitUntil(() -> text(s3, R.id.school_name_edit).equals("烟台二中")));
        tap(s3, R.id.delete_button);
        // With no education entries left, the whole section is hidden.
        backOnResume(s3, () -> resume.get().findViewById(R.id.education_experience_layout).getVisibility() == View.GONE);
    }
}

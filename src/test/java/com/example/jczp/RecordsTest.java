/*
 * Robolectric tests of the me tab's record screens. Each runs on a fresh backend signed in as the
 * same account. A test seeds server state through `as()` calls to the app's API paths, then
 * launches a record screen directly with `screen()`. It waits with `filled()` until the list holds
 * an exact row count, then taps rows and checks the intents they start. `backTo` checks that
 * leaving a detail screen starts the list screen it was opened from.
 */
package com.example.jczp;

import static com.example.jczp.AppDriver.*;
import static com.example.jczp.ResumeTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.jczp.post.Post_day_work_detail;
import com.example.jczp.post.Post_info;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The me tab's records: applications, followed posts, invitations, resigning and approvals, suggestions. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    @Before
    public void backend() throws Exception {
        freshBackend();
        signIn("13800000001", "123456");
    }

    /**
     * Same request helper as the me tab tests; it gives direct access to the server as the
     * signed-in user.
     */
    static JSONObject as(String path, JSONObject body) throws Exception { return MeTabTest.as(path, body); }

    static <T extends Activity> T screen(Class<T> cls) { return launch(cls, new Intent(app(), cls)).get(); }

    /**
     * Waits for an exact row count, not a minimum, so extra rows also fail the wait.
     */
    static ListView filled(Activity a, int id, int rows) throws Exception {
        ListView list = a.findViewById(id);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == rows));
        return list;
    }

    /**
     * The expected work is saved first, then one apply call is made per recruitment id, in the
     * order given.
     */
    void apply(String... posts) throws Exception {
        as("/app/rest/api/resume/save_expect_work", new JSONObject().put("expect_post", "普工,"));
        for (String id : posts) as("/app/rest/api/resume/apply", new JSONObject().put("recruitment_id", id));
    }

    /**
     * Returns the short class name of the screen started by the back button, for example
     * ".User_apply".
     */
    static String backTo(Activity a) {
        tap(a, R.id.back_button);
        return nextIntent().getComponent().getShortClassName();
    }

    @Test
    public void applicationsAndFollowedPostsOpenThePostAndComeBackHere() throws Exception {
        // Two applications and one followed post, so the two lists below hold 2 rows and 1 row.
        apply("1", "12");
        as("/app/rest/api/recruitment/guanzhu", new JSONObject().put("recruitment_id", "2").put("flag", "1"));
        ListView applied = filled(screen(User_apply.class), R.id.apply_list, 2);
        assertEquals("投递时间:", text(row(applied, 1), R.id.record_name_text));
        // Row 1 opens `Post_info` with the post id and "user_apply" as the screen to return to;
        // back from there starts `User_apply` again.
        tapItem(applied, 1);
        Intent post = nextIntent();
        assertEquals("1 user_apply", post.getStringExtra("id") + " " + post.getStringExtra("interface"));
        assertEquals(".User_apply", backTo(launch(Post_info.class, post).get()));
        // Row 0 opens `Post_day_work_detail` instead of `Post_info`.
        tapItem(applied, 0);
        assertEquals(Post_day_work_detail.class.getName(), nextIntent().getComponent().getClassName());

        ListView followed = filled(screen(User_selection.class), R.id.selection_list, 1);
        assertEquals("关注时间:", text(row(followed, 0), R.id.record_name_text));
        tapItem(followed, 0);
        post = nextIntent();
        assertEquals("2 user_selection", post.getStringExtra("id") + " " + post.getStringExtra("interface"));
        assertEquals(".User_selection", backTo(launch(Post_info.class, post).get()));
    }

    @Test
    public void anInvitationOpensItsNotice() throws Exception {
        // A single application is enough for one invitation to be listed.
        apply("1");
        ListView list = filled(screen(User_invitation.class), R.id.invitation_list, 1);
        assertEquals("面试通知", text(row(list, 0), R.id.invitation_name_text));
        tapItem(list, 0);
        User_invitation_info info = launch(User_invitation_info.class, nextIntent()).get();
        assertTrue(waitUntil(() -> text(info, R.id.title_text).equals("面试通知")));
        assertEquals("富华电子-普工 面试地点", text(info, R.id.post_name) + " " + text(info, R.id.address_content_text));
        assertEquals(".User_invitation", backTo(info));
    }

    @Test
    public void aResignationIsAskedForAndItsRejectionIsShown() throws Exception {
        User_quit quit = screen(User_quit.class);
        // Submitting with an empty reason is refused with a toast before anything is sent.
        tap(quit, R.id.submit_button);
        assertEquals("离职原因不能为空", ShadowToast.getTextOfLatestToast());
        type(quit, R.id.quit_content_edit, "家中有事");
        tap(quit, R.id.submit_button);
        // A sent request finishes the screen, shows "成功申请" and starts `ZT_host`.
        assertTrue(waitUntil(() -> quit.isFinishing()));
        assertEquals("成功申请", ShadowToast.getTextOfLatestToast());
        assertEquals(ZT_host.class.getName(), nextIntent().getComponent().getClassName());

        ListView flows = filled(screen(User_approve.class), R.id.approve_list, 1);
        assertEquals("离职申请 审批中", text(row(flows, 0), R.id.approve_name_text) + " " + text(row(flows, 0), R.id.approve_result_text));
        // The flow is rejected with a comment; that comment is what the detail screen must show.
        as("/console/flow/decide", new JSONObject().put("processInstanceId", nextFlow(flows)).put("msg", "no").put("comment", "请先完成交接"));
        // `nextFlow` used up the intent of its tap, so the row is tapped again to get the intent
        // to launch.
        tapItem(flows, 0);
        User_approve_info info = launch(User_approve_info.class, nextIntent()).get();
        // A decided flow lists 3 steps, and its rejection comment is shown.
        filled(info, R.id.approve_info_list, 3);
        assertEquals(View.VISIBLE, info.findViewById(R.id.result_text).getVisibility());
        assertEquals("请先完成交接", text(info, R.id.result_text));
    }

    /** the flow the first row opens, read as its tap hands it on */
    private static String nextFlow(ListView flows) {
        // Tapping the first row starts the detail screen; its intent is read here only for the
        // `processInstanceId` extra.
        tapItem(flows, 0);
        return nextIntent().getStringExtra("processInstanceId");
    }

    @Test
    public void anUndecidedApprovalShowsNoRejection() throws Exception {
        // Creates a resignation flow straight on the server, with no decision on it.
        as("/app/rest/api/subFlow", new JSONObject().put("flag", "LizhiShenqing").put("shenqing_reason", "家中有事"));
        tapItem(filled(screen(User_approve.class), R.id.approve_list, 1), 0);
        User_approve_info info = launch(User_approve_info.class, nextIntent()).get();
        // An undecided flow lists 2 steps, one fewer than a decided one, and its result text stays
        // hidden.
        filled(info, R.id.approve_info_list, 2);
        assertEquals(View.GONE, info.findViewById(R.id.result_text).getVisibility());
    }

    @Test
    public void aSuggestionIsSent() throws Exception {
        User_suggestion s = screen(User_suggestion.class);
        // An empty suggestion is refused with a toast; a typed one is sent and the screen
        // finishes.
        tap(s, R.id.submit_button);
        assertEquals("请输入建议内容", ShadowToast.getTextOfLatestToast());
        type(s, R.id.work_content_edit, "希望多些烟台的岗位");
        tap(s, R.id.submit_button);
        assertTrue(waitUntil(() -> s.isFinishing()));
    }
}

/*
 * Checks posting a review of post 1 from its review screen: who may review, the order of the local
 * checks, and how a new review appears. The review screen is opened from the post page. submit
 * fills in the rating and text, taps submit and returns the toast the tap produced.
 */
package com.example.jczp;

import static com.example.jczp.AppDriver.*;
import static com.example.jczp.PostInfoTest.completeResume;
import static com.example.jczp.PostSearchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.jczp.post.Post_comment;
import com.example.jczp.post.Post_info;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostCommentTest {
    @Before
    public void backend() throws Exception { freshBackend(); }

    private static void applied(String phone) throws Exception {
        // completeResume fills in the expected job first, since applying needs a complete résumé.
        // It then applies to recruitment 1 with the same token.
        post("/app/rest/api/resume/apply", new JSONObject().put("login_token", completeResume(phone)).put("recruitment_id", "1"));
    }

    /** Post 1's reviews, opened from the post as the user does; waits for the list to load. */
    private static Post_comment openReviews(int rows) throws Exception {
        Post_info info = PostInfoTest.open("1");
        tap(info, R.id.other_comment_text);
        Post_comment c = (Post_comment) follow();
        final ListView list = (ListView) c.findViewById(R.id.comment_list);
        // The row count must match exactly. settle then lets pending work finish before the caller
        // acts.
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == rows));
        settle();
        return c;
    }

    private static String submit(Post_comment c, float score, String text) {
        ((RatingBar) c.findViewById(R.id.ratingBar)).setRating(score);
        ((EditText) c.findViewById(R.id.comment_edit)).setText(text);
        // Clearing toasts first means the return value is this tap's toast, or null if none has
        // appeared yet.
        ShadowToast.reset();
        tap(c, R.id.submit_button);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void writeAReviewWithAScore() throws Exception {
        applied("13800000002");
        post("/app/rest/api/publishRecruitmentFeedback", new JSONObject().put("login_token", PostInfoTest.token("13800000002"))
                .put("recruitment_id", "1").put("content", "环境不错").put("score", "5"));
        applied("13800000001");
        signIn("13800000001", "123456");
        Post_comment c = openReviews(1);
        ((RatingBar) c.findViewById(R.id.ratingBar)).setRating(4);
        // A four-star rating is labelled 很喜欢 before anything is sent.
        assertEquals("很喜欢", ((TextView) c.findViewById(R.id.comment_score_text)).getText().toString());
        submit(c, 4, "工资按时发");
        final ListView list = (ListView) c.findViewById(R.id.comment_list);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 2));
        // The new review is row 0, above the earlier one, and shows user 1's nickname 阿强, the text
        // and the rating 4.0.
        assertEquals("阿强 工资按时发 4.0", text(list.getAdapter().getView(0, null, list), R.id.nickname_text) + " "
                + text(list.getAdapter().getView(0, null, list), R.id.comment_text) + " "
                + ((RatingBar) list.getAdapter().getView(0, null, list).findViewById(R.id.ratingBar)).getRating());
        assertTrue(c.findViewById(R.id.submit_button).isEnabled());
    }

    @Test
    public void theChecksComeInOrderAndARefusalLocksTheForm() throws Exception {
        Post_comment c = openReviews(0);
        tap(c, R.id.submit_button);
        // When signed out, submit goes to the login screen before any other check runs.
        assertEquals(Login.class.getName(), nextIntent().getComponent().getClassName());

        signIn("13800000001", "123456");
        c = openReviews(0);
        assertEquals("申请该职位后才能评价", submit(c, 0, ""));
        // After the refusal for not having applied, the submit button is disabled and the text box
        // is no longer focusable.
        assertFalse(c.findViewById(R.id.submit_button).isEnabled());
        assertFalse(c.findViewById(R.id.comment_edit).isFocusable());

        applied("13800000001");
        c = openReviews(0);
        // Once the user has applied, a missing score is reported before blank text. Score 0 gives
        // 请评分, then score 3 with only spaces gives 评论不能为空, and the button stays enabled.
        assertEquals("请评分", submit(c, 0, "好"));
        assertEquals("评论不能为空", submit(c, 3, "  "));
        assertTrue(c.findViewById(R.id.submit_button).isEnabled());
    }

    @Test
    public void aRefusedSubmitSaysWhyAndTheButtonComesBack() throws Exception {
        applied("13800000001");
        signIn("13800000001", "123456");
        Post_comment c = openReviews(0);
        submit(c, 3, "\n");
        // A newline alone is not stopped by the check that caught the spaces. Its refusal toast
        // arrives later, so the test waits for it, and the button is enabled again afterwards.
        assertTrue(waitUntil(() -> "请填写评价内容和评分".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(c.findViewById(R.id.submit_button).isEnabled());
    }
}

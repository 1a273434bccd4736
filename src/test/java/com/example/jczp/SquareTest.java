/*
 * Robolectric tests of the community tab and the screens it opens, run against a backend reset
 * before each test. openFeed signs in, opens tab 1 of a live ZT_host and waits until the list
 * holds at least one post row. Helpers then find rows by adapter position, read their texts,
 * comment lists and icon resource ids, and drive popups, text spans and touch gestures. Server
 * data is prepared directly with post calls, using a token fetched by logging in. When a child
 * screen finishes, its return intent is passed to the same host through hostCtl.newIntent, so
 * hostCtl, host and feed are shared by the steps of one test and set up again for each test.
 */
package com.example.jczp;

import static com.example.jczp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.backend.Backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/** The community square: feed, likes, comments, publishing, a post's detail, profiles, unread comments, pictures. */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {
    /**
     * Kept so a child screen's return intent reaches the same host instance that owns the feed.
     */
    private ActivityController<ZT_host> hostCtl;
    private ZT_host host;
    private ListView feed;
    /**
     * Backend for this test, used to change how a path replies.
     */
    private Backend backend;

    @Before
    public void backend() throws Exception { backend = freshBackend(); }

    @After
    public void plainDraws() {
        // openFeed switches real animations and draws on for ShadowView as a whole; turning them
        // off after each test keeps other tests on the plain behaviour.
        ShadowView.setUseRealViewAnimations(false);
        ShadowView.setUseRealDrawTraversals(false);
    }

    /** Signs in, opens the main screen and its 社区 tab, and waits for the feed. */
    private void openFeed(String phone) throws Exception {
        // real draws let the pull-to-refresh spinner finish its animation and call the app
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        // Sign-in goes through the API, so the host opens already signed in.
        signIn(phone, "123456");
        hostCtl = launch(ZT_host.class, new Intent());
        host = hostCtl.get();
        ((TabHost) host.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        // Tab 1 holds the feed list.
        feed = (ListView) host.findViewById(R.id.tab_2_list);
        // Footer rows are not posts, so a count above the footer count means a post has arrived; a
        // child count above zero means the list has also laid out.
        assertTrue(waitUntil(() -> feed.getCount() > feed.getFooterViewsCount() && feed.getChildCount() > 0));
    }

    private View row(int pos) {
        // Scrolls the position into view, and 20 ms lets the list lay out before its children are
        // searched.
        feed.setSelection(pos);
        pass(20);
        // Child indexes differ from adapter positions once the list scrolls, so each visible child
        // is mapped back to its position.
        for (int i = 0; i < feed.getChildCount(); i++)
            if (feed.getPositionForView(feed.getChildAt(i)) == pos) return feed.getChildAt(i);
        throw new AssertionError("row " + pos + " not shown");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> item(int pos) { return (Map<String, Object>) feed.getAdapter().getItem(pos); }

    private static String text(Activity a, int id) { return text(a.getWindow().getDecorView(), id); }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    private static String comments(View v) {
        ListView list = (ListView) v.findViewById(R.id.comment_list);
        StringBuilder b = new StringBuilder();
        // Each comment view is built fresh from the adapter, so comments are read even when not
        // laid out; each text is followed by '|', so two comments give "a|b|", and no adapter
        // gives "".
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            b.append(text(list.getAdapter().getView(i, null, list), R.id.content_text)).append('|');
        return b.toString();
    }

    /** Taps span n (name 0, [replied-to name], content last) of comment i. */
    private static void tapComment(View v, int i, int n) {
        ListView list = (ListView) v.findViewById(R.id.comment_list);
        TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.content_text);
        ClickableSpan[] spans = ((Spanned) t.getText()).getSpans(0, t.length(), ClickableSpan.class);
        // A negative n picks the last span, the comment's content, which opens a reply or delete
        // prompt; span 0, the commenter's name, opens that member's profile.
        spans[n < 0 ? spans.length - 1 : n].onClick(t);
        pass(20);
    }

    /** Types into the comment popup and sends. */
    private static void sendComment(String s) {
        // The latest popup is the comment box opened by the tap that came just before.
        PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        ((EditText) p.getContentView().findViewById(R.id.comment_edit)).setText(s);
        p.getContentView().findViewById(R.id.send_button).performClick();
    }

    /**
     * Reads the resource the drawable was created from, so tests compare resource ids, not pixels.
     */
    private static int icon(View v, int id) { return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId(); }

    private static String token(String phone) throws Exception {
        // Logs in through the API with the shared password 123456, so another member can act
        // without the UI.
        return post("/app/rest/api/login/", new JSONObject().put("phone", phone).put("password", "123456").put("flag", "0")).getString("login_token");
    }

    private static void publish(String phone, String content) throws Exception {
        post("/app/rest/api/publishSquare", new JSONObject().put("login_token", token(phone)).put("content", content));
    }

    private void pullToRefresh() {
        // Starting from the top is required, because a pull only refreshes when the list is
        // scrolled to its first row.
        feed.setSelection(0);
        pass(20);
        View layout = host.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        // A down at y 10, fifteen moves every 30 px up to y 450, then an up at 500 ms make a drag
        // long enough to start the refresh; all times count from one start.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 450; y += 30) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
        // One second lets the spinner animation finish and the refresh request go out.
        pass(1000);
    }

    private Activity openPost(int pos) throws Exception {
        // performItemClick needs the row view, so the row is brought on screen first.
        feed.performItemClick(row(pos), pos, pos);
        Activity detail = follow();
        assertEquals(Square_detail.class, detail.getClass());
        // A non-empty name means the detail reply has been shown.
        assertTrue(waitUntil(() -> text(detail, R.id.name_text).length() > 0));
        return detail;
    }

    private void back(Intent toHost) {
        assertEquals(ZT_host.class.getName(), toHost.getComponent().getClassName());
        // Feeds the return intent to the running host instead of starting a new one, so the
        // current feed reacts to it.
        hostCtl.newIntent(toHost);
        pass(20);
    }

    /** Plays the gallery: answers Add_square's pick with an image the test wrote. */
    private static void pickPicture(Activity add, int n) {
        GridView grid = (GridView) add.findViewById(R.id.image_gridview);
        // The last grid cell is the add button, so with k pictures picked the grid has k + 1
        // cells.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, last);
        // The pick is recorded both as a result request and in the started queue; nextIntent
        // drains the latter so later checks do not see it.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, nextIntent().getAction());
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Adding n to the colour gives each picture different bytes.
        b.eraseColor(0xff3366cc + n);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/" + n);
        // A content URI whose stream returns the PNG bytes, as a gallery picture would.
        shadowOf(add.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        // Delivers RESULT_OK with the URI to Add_square as the gallery's answer.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        pass(20);
    }

    @Test
    public void feedShowsPostsPagesAndRefreshes() throws Exception {
        // Ten new posts fill the first page, newest first, as the checks below show.
        for (int i = 1; i <= 10; i++) publish("13800000002", "第" + i + "条");
        openFeed("13800000001");
        assertEquals(10, feed.getAdapter().getCount() - feed.getFooterViewsCount());
        assertEquals("第10条", text(row(0), R.id.content_text));
        // Scrolling to the footer loads the next page: 13 rows are the 10 new posts plus 3 earlier
        // ones, and with nothing left the footer goes.
        feed.smoothScrollToPosition(feed.getCount() - 1);
        assertTrue(waitUntil(() -> feed.getCount() == 13));
        assertEquals(0, feed.getFooterViewsCount());
        // Row 11 is the second of the older posts, which already has one comment.
        View seeded = row(11);
        assertEquals("小美", text(seeded, R.id.name_text));
        assertEquals("阿强:我在城阳，可以一起|", comments(seeded));
        assertEquals("1", text(seeded, R.id.comment_number_text));
        // Row 12's post has two pictures in its grid.
        assertEquals(2, ((ViewGroup) row(12).findViewById(R.id.tab_2_gridview)).getChildCount());
        // The square_refresh extra reloads from the first page: 11 rows are 10 posts plus the
        // footer again.
        back(new Intent(app(), ZT_host.class).putExtra("square_refresh", "1"));
        assertTrue(waitUntil(() -> feed.getCount() == 11));
        // Goes back to the top before scrolling to the end again.
        row(0);
        feed.smoothScrollToPosition(feed.getCount() - 1);
        assertTrue(waitUntil(() -> feed.getCount() == 13));
        // A new post is published after the feed is loaded, so only the pull can show it.
        publish("13800000002", "最新");
        pullToRefresh();
        assertTrue(waitUntil(() -> text(row(0), R.id.content_text).equals("最新")));
        // The refresh replaces the list with one first page instead of adding to it.
        assertEquals(10, feed.getAdapter().getCount() - feed.getFooterViewsCount());
    }

    @Test
    public void anExpiredLoginStillShowsTheFeed() throws Exception {
        openFeed("13800000001");
        // A new backend drops the old session, so the next refresh meets an expired login.
        freshBackend();
        pullToRefresh();
        assertTrue(waitUntil(() -> "您的登录已过期".equals(ShadowToast.getTextOfLatestToast())));
        // The three posts already shown remain, with no footer added.
        assertEquals(3, feed.getAdapter().getCount());
        assertEquals(0, feed.getFooterViewsCount());
    }

    @Test
    public void likeAndUnlikeFollowTheStandIn() throws Exception {
        openFeed("13800000001");
        // Liking shows count 1 and the filled icon; unliking shows the word 赞 instead of 0 and the
        // plain icon.
        row(0).findViewById(R.id.dianzan_layout).performClick();
        assertTrue(waitUntil(() -> text(row(0), R.id.dianzan_number_text).equals("1")));
        assertEquals(R.drawable.dianzan_2, icon(row(0), R.id.dianzan_image));
        row(0).findViewById(R.id.dianzan_layout).performClick();
        assertTrue(waitUntil(() -> text(row(0), R.id.dianzan_number_text).equals("赞")));
        assertEquals(R.drawable.dianzan, icon(row(0), R.id.dianzan_image));
        Activity detail = openPost(0);
        tap(detail, R.id.dianzan_image);
        assertTrue(waitUntil(() -> text(detail, R.id.dianzan_number_text).equals("1")));
        assertEquals(R.drawable.dianzan_2, icon(detail.getWindow().getDecorView(), R.id.dianzan_image));
        // In the detail screen the count text toggles the like just as the icon does.
        tap(detail, R.id.dianzan_number_text);
        assertTrue(waitUntil(() -> text(detail, R.id.dianzan_number_text).equals("赞")));
        tap(detail, R.id.back_button);
        assertEquals(ZT_host.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void aFailedLikeDeleteOrLoadLeavesThePostUsable() throws Exception {
        openFeed("13800000001");
        Activity mine = openPost(0);
        // With the like path answering 500, the tap must leave the screen usable.
        backend.breakPath("/app/rest/api/upvote", 500, "");
        tap(mine, R.id.dianzan_image);
        settle();
        // Now the path answers with count 5, and the tap is repeated until the screen shows it.
        backend.breakPath("/app/rest/api/upvote", 200, "{\"code\":\"0\",\"count\":\"5\",\"is_upvote\":\"1\"}");
        assertTrue(waitUntil(() -> { tap(mine, R.id.dianzan_image); return text(mine, R.id.dianzan_number_text).equals("5"); }));
        // A failing delete opens a progress dialog that must close again instead of staying up.
        backend.breakPath("/app/rest/api/deleteSquare", 500, "");
        tap(mine, R.id.delete_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.square_delete_button).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        assertTrue(waitUntil(() -> { pass(100); return !spinner.isShowing(); }));

        // A detail page that never loads must start no screen when its like, report or face is
        // tapped.
        backend.breakPath("/app/rest/api/square/detail", 500, "");
        Activity failed = launch(Square_detail.class, new Intent().putExtra("id", "3")).get();
        settle();
        for (int id : new int[] {R.id.dianzan_image, R.id.report_text, R.id.head_image}) tap(failed, id);
        assertEquals(null, nextIntent());
    }

    @Test
    public void commentReplyAndDeleteMyComment() throws Exception {
        openFeed("13800000002");
        // comment_layout opens the popup for a new comment on the post itself.
        row(0).findViewById(R.id.comment_layout).performClick();
        pass(20);
        sendComment("在开发区");
        assertTrue(waitUntil(() -> comments(row(0)).equals("小美:在开发区|")));
        // Tapping the content of comment 0 in row 1 replies to its author, which adds "小美回复阿强:"
        // before the text.
        tapComment(row(1), 0, -1);
        sendComment("几点出发");
        assertTrue(waitUntil(() -> comments(row(1)).equals("阿强:我在城阳，可以一起|小美回复阿强:几点出发|")));
        assertEquals("2", text(row(1), R.id.comment_number_text));
        // Tapping one's own comment offers a delete dialog instead of a reply.
        tapComment(row(1), 1, -1);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_delete_button).performClick();
        assertTrue(waitUntil(() -> comments(row(1)).equals("阿强:我在城阳，可以一起|")));

        Activity detail = openPost(0);
        View d = detail.getWindow().getDecorView();
        // Detail uses the platform chat icon as its comment button.
        assertEquals(android.R.drawable.sym_action_chat, icon(d, R.id.comment_image));
        tap(detail, R.id.comment_image);
        sendComment("谢谢");
        assertTrue(waitUntil(() -> comments(d).equals("小美:在开发区|小美:谢谢|")));
        assertEquals("2", text(d, R.id.comment_number_text));
        tapComment(d, 0, -1);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_delete_button).performClick();
        assertTrue(waitUntil(() -> comments(d).equals("小美:谢谢|")));
    }

    @Test
    public void publishTextAndPicturesAppearsOnTop() throws Exception {
        openFeed("13800000001");
        tap(host, R.id.tab_2_edit_button);
        Activity add = follow();
        assertEquals(Add_square.class, add.getClass());
        tap(add, R.id.publish_button);
        // Empty content is refused with a toast before anything is sent.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.content_edit)).setText("新厂区开工了");
        pickPicture(add, 1);
        pickPicture(add, 2);
        // Two pictures plus the add cell.
        assertEquals(3, ((GridView) add.findViewById(R.id.image_gridview)).getAdapter().getCount());
        tap(add, R.id.publish_button);
        // A one-element array lets the lambda keep the intent it took from the queue.
        Intent[] back = new Intent[1];
        assertTrue(waitUntil(() -> (back[0] = nextIntent()) != null));
        back(back[0]);
        assertTrue(waitUntil(() -> text(row(0), R.id.content_text).equals("新厂区开工了")));
        // The paths are the server's file paths, not the local content URIs that were picked.
        String[] pictures = (String[]) item(0).get("image_path");
        assertEquals(2, pictures.length);
        assertTrue(pictures[0], pictures[0].contains("/file/"));
        assertEquals(2, ((ViewGroup) row(0).findViewById(R.id.tab_2_gridview)).getChildCount());
    }

    @Test
    public void deleteMyPostAndReportAndBlockAnother() throws Exception {
        openFeed("13800000001");
        Activity mine = openPost(0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.delete_button).getVisibility());
        tap(mine, R.id.delete_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.square_delete_button).performClick();
        Intent[] back = new Intent[1];
        assertTrue(waitUntil(() -> (back[0] = nextIntent()) != null));
        back(back[0]);
        // Two of the three earlier posts remain after deleting one's own.
        assertEquals(2, feed.getAdapter().getCount());
        assertEquals("小美", text(row(0), R.id.name_text));

        Activity other = openPost(0);
        // Another member's post offers no delete button.
        assertEquals(View.GONE, other.findViewById(R.id.delete_button).getVisibility());
        tap(other, R.id.report_text);
        Activity report = follow();
        assertEquals(Square_report.class, report.getClass());
        tap(report, R.id.report_text);
        assertEquals("举报原因不能为空", ShadowToast.getTextOfLatestToast());
        ListView reasons = (ListView) report.findViewById(R.id.report_reason_list);
        // Choosing the same reason twice clears it, so the report is refused again: the second
        // toast overall.
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        tap(report, R.id.report_text);
        assertEquals(2, ShadowToast.shownToastCount());
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        ((CheckBox) report.findViewById(R.id.is_black_checkbox)).setChecked(true);
        // Reporting with the block box checked hides that member's posts once the feed refreshes,
        // leaving only 阿强's post.
        tap(report, R.id.report_text);
        assertTrue(waitUntil(() -> (back[0] = nextIntent()) != null));
        back(back[0]);
        pullToRefresh();
        assertTrue(waitUntil(() -> feed.getAdapter().getCount() == 1));
        assertEquals("阿强", text(row(0), R.id.name_text));
    }

    @Test
    public void anotherMembersProfileFromFaceOrName() throws Exception {
        openFeed("13800000001");
        row(1).findViewById(R.id.head_image).performClick();
        pass(20);
        Activity user = follow();
        assertEquals(Square_user_info.class, user.getClass());
        assertTrue(waitUntil(() -> text(user, R.id.name_text).equals("小美")));
        assertEquals("山东青岛", text(user, R.id.hometown_text));
        assertEquals("青岛", text(user, R.id.current_address_text));
        // The sex icon is read by resource id.
        assertEquals(R.drawable.sex_women, icon(user.getWindow().getDecorView(), R.id.sex_image));
        // Tapping the face shows a large version, and tapping that hides it.
        tap(user, R.id.head_image);
        assertEquals(View.VISIBLE, user.findViewById(R.id.big_head_layout).getVisibility());
        tap(user, R.id.big_head_layout);
        assertEquals(View.GONE, user.findViewById(R.id.big_head_layout).getVisibility());
        // Span 0 of a comment is the commenter's name, which opens that member's profile.
        tapComment(row(1), 0, 0);
        Activity commenter = follow();
        assertTrue(waitUntil(() -> text(commenter, R.id.name_text).equals("阿强")));
    }

    @Test
    public void unreadCommentsOpenThePostAndBackHidesTheBadge() throws Exception {
        // A comment from another member on post 3 gives its author one unread message, shown as a
        // badge.
        post("/app/rest/api/comment", new JSONObject().put("login_token", token("13800000002"))
                .put("square_content_id", "3").put("comment_content", "求内推").put("flag", "add"));
        openFeed("13800000001");
        TextView badge = (TextView) host.findViewById(R.id.tab_2_message_number_text);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        tap(host, R.id.tab_2_message_button);
        Activity messages = follow();
        ListView list = (ListView) messages.findViewById(R.id.message_list);
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        assertEquals("小美", text(list.getChildAt(0), R.id.user_name_text));
        assertEquals("求内推", text(list.getChildAt(0), R.id.content_text));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = follow();
        assertTrue(waitUntil(() -> text(detail, R.id.content_text).equals("求推荐烟台开发区包吃住的厂子")));
        tap(detail, R.id.back_button);
        assertTrue(detail.isFinishing());
        tap(messages, R.id.back_button);
        // The message list's back returns to the host, and handling that intent hides the badge.
        back(nextIntent());
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void deletingMyPostReachedFromMessagesKeepsTheFeed() throws Exception {
        post("/app/rest/api/comment", new JSONObject().put("login_token", token("13800000002"))
                .put("square_content_id", "3").put("comment_content", "求内推").put("flag", "add"));
        openFeed("13800000001");
        tap(host, R.id.tab_2_message_button);
        ListView list = (ListView) follow().findViewById(R.id.message_list);
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = follow();
        assertTrue(waitUntil(() -> text(detail, R.id.name_text).length() > 0));
        // Deleting a post reached from the message list must still return to the host with a
        // usable feed.
        tap(detail, R.id.delete_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.square_delete_button).performClick();
        Intent[] back = new Intent[1];
        assertTrue(waitUntil(() -> (back[0] = nextIntent()) != null));
        back(back[0]);
        assertEquals(2, feed.getAdapter().getCount());
        assertEquals("小美", text(row(0), R.id.name_text));
    }

    @Test
    public void aRecycledFeedRowShowsItsOwnCommentsAndPictures() throws Exception {
        openFeed("13800000001");
        // getView reuses the view passed to it, so the same view is bound to row 2 and then to row
        // 1 again.
        View v = feed.getAdapter().getView(1, null, feed);
        assertSame(v, feed.getAdapter().getView(2, v, feed));
        // Row 2 has pictures but no comments, so nothing from row 1 may be left over.
        assertEquals("", comments(v));
        assertEquals(View.VISIBLE, v.findViewById(R.id.tab_2_gridview).getVisibility());
        assertEquals(2, ((ViewGroup) v.findViewById(R.id.tab_2_gridview)).getChildCount());
        feed.getAdapter().getView(1, v, feed);
        // Row 1 has one comment and no pictures, so the grid left from row 2 must be hidden.
        assertEquals("阿强:我在城阳，可以一起|", comments(v));
        assertEquals(View.GONE, v.findViewById(R.id.tab_2_gridview).getVisibility());
    }

    @Test
    public void picturesOpenFullScreenAndPage() throws Exception {
        openFeed("13800000001");
        ((ViewGroup) row(2).findViewById(R.id.tab_2_gridview)).getChildAt(1).performClick();
        pass(20);
        // Tapping the second picture of row 2 opens a full-screen dialog paged to index 1.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // The pager is the first child of the dialog's content root.
        ViewGroup root = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        ViewPager pager = (ViewPager) root.getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(((String[]) item(2).get("image_path")).length, pager.getAdapter().getCount());

        tap(host, R.id.tab_2_edit_button);
        Activity add = follow();
        pickPicture(add, 1);
        pickPicture(add, 2);
        GridView grid = (GridView) add.findViewById(R.id.image_gridview);
        // In Add_square a picked picture opens Square_image at its index, with one page per
        // picture and none for the add cell.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity big = follow();
        assertEquals(Square_image.class, big.getClass());
        ViewPager pages = (ViewPager) big.findViewById(R.id.square_viewPager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }
}

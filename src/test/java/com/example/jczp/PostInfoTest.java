/*
 * Checks the post detail screen: its details, other posts and reviews, the address map, applying,
 * following, contacting and sharing. It also covers the signed-out and incomplete-résumé paths,
 * moving to another post, and a failed read. Helpers log in through the backend API, complete a
 * résumé, and open a post either from the home list or by direct launch with an id. A Geocoder
 * shadow gives one address prefix a location, so the map test has a point to show.
 */
package com.example.jczp;

import static com.example.jczp.AppDriver.*;
import static com.example.jczp.PostSearchTest.tapItem;
import static com.example.jczp.PostSearchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jczp.post.Post_info;
import com.example.jczp.resume.Resume;
import com.example.jczp.talk.ConversationActivity;

import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PostInfoTest {
    /**
     * Kept from setup so a test can make a backend path fail with breakPath.
     */
    private com.example.backend.Backend backend;

    @Before
    public void backend() throws Exception { backend = freshBackend(); }

    /** The platform's geocoder, knowing where 烟台开发区 lies. */
    @Implements(Geocoder.class)
    public static class YantaiGeocoder {
        @Implementation
        protected java.util.List<Address> getFromLocationName(String name, int max) {
            Address a = new Address(Locale.CHINA);
            a.setLatitude(37.55);
            a.setLongitude(121.25);
            // Only names starting with 烟台开 resolve, to latitude 37.55 and longitude 121.25. Any
            // other name gives an empty list, and max is ignored.
            return name.startsWith("烟台开") ? Collections.singletonList(a) : Collections.<Address>emptyList();
        }
    }

    static String token(String phone) throws Exception {
        // Calls the login API directly with password 123456 and flag 0, and returns the reply's
        // login_token; signIn is not involved.
        return post("/app/rest/api/login/", new JSONObject().put("phone", phone).put("password", "123456").put("flag", "0")).getString("login_token");
    }

    /** Fills in the expected job, the part of the résumé the seeded users lack. */
    static String completeResume(String phone) throws Exception {
        String t = token(phone);
        post("/app/rest/api/resume/save_expect_work", new JSONObject().put("login_token", t).put("expect_post", "普工"));
        return t;
    }

    /** The first job of the home list (post 1, 富华电子 普工), opened by a tap as the user does. */
    static Post_info openFromHome() throws Exception {
        Activity host = launch(ZT_host.class, new Intent()).get();
        final ListView list = (ListView) host.findViewById(R.id.tab_1_list);
        assertTrue(waitUntil(() -> list.getAdapter().getCount() > 5));
        // Position 4 is tapped only after the list holds more than five entries. The wait that
        // follows holds until the post name reads 普工.
        tapItem(host, R.id.tab_1_list, 4);
        final Post_info info = (Post_info) follow();
        assertTrue(waitUntil(() -> text(info.getWindow().getDecorView(), R.id.post_name_text).equals("普工")));
        return info;
    }

    private static String toastAfterTap(Activity a, int id) throws Exception {
        // Resetting before the tap means the awaited toast can only come from this tap.
        ShadowToast.reset();
        tap(a, id);
        assertTrue(waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    @Config(shadows = YantaiGeocoder.class)
    public void postShowsDetailsOtherPostsReviewsAndItsAddressOnTheMap() throws Exception {
        String t = completeResume("13800000002");
        // User 2 applies to post 1 and reviews it first; the count 已有1人申请 and the review by 小美
        // checked below depend on this.
        post("/app/rest/api/resume/apply", new JSONObject().put("login_token", t).put("recruitment_id", "1"));
        post("/app/rest/api/publishRecruitmentFeedback", new JSONObject().put("login_token", t).put("recruitment_id", "1")
                .put("content", "环境不错").put("score", "4"));
        Post_info info = openFromHome();
        View page = info.getWindow().getDecorView();
        assertEquals("4500-6000元/月", text(page, R.id.post_money_text));
        assertEquals("富华电子 | 全职 | 普工", text(page, R.id.company_introduction_text));
        assertEquals("已有1人申请", text(page, R.id.post_apply_text));
        assertEquals("王经理", text(page, R.id.contract_name_text));
        assertEquals("烟台开******", text(page, R.id.work_address_text));
        ListView others = (ListView) info.findViewById(R.id.other_post_list);
        // Three other posts are listed; the first reads 质检员 with 限女.
        assertEquals(3, others.getAdapter().getCount());
        View other = others.getAdapter().getView(0, null, others);
        assertEquals("质检员 限女", text(other, R.id.post_name) + " " + text(other, R.id.post_sex_text));
        ListView reviews = (ListView) info.findViewById(R.id.post_comment_list);
        assertEquals("小美 环境不错", text(reviews.getAdapter().getView(0, null, reviews), R.id.nickname_text) + " "
                + text(reviews.getAdapter().getView(0, null, reviews), R.id.comment_text));

        tap(info, R.id.work_address_info_text);
        Activity map = follow();
        assertEquals(Address_map.class, map.getClass());
        final ViewGroup column = (ViewGroup) ((ViewGroup) ((ViewGroup) map.findViewById(R.id.map)).getChildAt(0)).getChildAt(0);
        // Once the shadow resolves the address, the map column gains a second child whose text is
        // 烟台开.
        assertTrue(waitUntil(() -> column.getChildCount() == 2));
        assertEquals("烟台开", ((TextView) column.getChildAt(1)).getText().toString());
    }

    @Test
    public void applyForTheJob() throws Exception {
        completeResume("13800000001");
        signIn("13800000001", "123456");
        Post_info info = openFromHome();
        assertEquals("申请职位成功", toastAfterTap(info, R.id.select_button));
    }

    @Test
    public void followAndUnfollowThePost() throws Exception {
        signIn("13800000001", "123456");
        Post_info info = openFromHome();
        ImageView icon = (ImageView) info.findViewById(R.id.collection_image);
        assertEquals("关注成功", toastAfterTap(info, R.id.collection_image));
        // The follow state is read from the drawable resource the icon was created from:
        // collection_2 after following, collection_1 after unfollowing.
        assertEquals(R.drawable.collection_2, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("取消关注成功", toastAfterTap(info, R.id.collection_image));
        assertEquals(R.drawable.collection_1, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void contactByChatPhoneQqAndTheContactMenu() throws Exception {
        signIn("13800000001", "123456");
        final Post_info info = openFromHome();
        tap(info, R.id.contact_image);
        assertTrue(waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null));
        Activity chat = follow();
        assertEquals(ConversationActivity.class, chat.getClass());
        assertEquals("与富华电子客服聊天中", text(chat.getWindow().getDecorView(), R.id.title));
        settle();
        // After the chat, getScoreInfo reports user 1's score as 150.
        assertEquals("150", post("/app/rest/api/getScoreInfo", new JSONObject().put("login_token", token("13800000001"))).getString("score"));
        backend.breakPath("/app/rest/im/getKefu", 500, "");
        tap(info, R.id.contact_image);
        // With getKefu failing, the second contact tap must end with the button enabled again and
        // no dialog showing; each poll runs pass(100) first.
        assertTrue(waitUntil(() -> { pass(100); return info.findViewById(R.id.contact_image).isEnabled() && !ShadowDialog.getLatestDialog().isShowing(); }));

        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(info, R.id.contract_phone_text);
        assertTrue(waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null));
        Intent call = nextIntent();
        assertEquals(Intent.ACTION_CALL + " tel:0535-6100001", call.getAction() + " " + call.getData());

        tap(info, R.id.contract_qq_text);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=80010001&version=1", nextIntent().getData().toString());

        tap(info, R.id.info_FAB_button);
        assertEquals(View.VISIBLE, info.findViewById(R.id.info_layout).getVisibility());
        // The contact menu is a popup window, so its first button is reached through the latest
        // popup's content view.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.FAB_1_button).performClick();
        settle();
        Intent dial = nextIntent();
        // The menu's first button dials the same number with ACTION_DIAL, while the phone text
        // started ACTION_CALL.
        assertEquals(Intent.ACTION_DIAL + " tel:0535-6100001", dial.getAction() + " " + dial.getData());
    }

    @Test
    public void shareOffersThePostsTitleAndAddress() throws Exception {
        Post_info info = openFromHome();
        tap(info, R.id.share_button);
        // After the share tap, the share values are read by reflection from Post_info's private
        // fields share_title and share_url.
        assertEquals("普工 - 富华电子", ReflectionHelpers.getField(info, "share_title"));
        assertEquals(app().getString(R.string.IP_address) + "/share/post/1", ReflectionHelpers.getField(info, "share_url"));
    }

    static Post_info open(String id) throws Exception {
        // The interface extra names the screen that back returns to, as the in-place test below
        // shows with ZT_host.
        final Post_info info = launch(Post_info.class, new Intent().putExtra("id", id).putExtra("interface", "ZT_host")).get();
        // A non-empty contact phone shows that the details have loaded.
        assertTrue(waitUntil(() -> !text(info.getWindow().getDecorView(), R.id.contract_phone_text).isEmpty()));
        return info;
    }

    @Test
    public void signedOutApplyFollowAndChatOpenLogin() throws Exception {
        Post_info info = open("1");
        for (int id : new int[]{R.id.select_button, R.id.collection_image, R.id.contact_image}) {
            tap(info, id);
            Intent login = nextIntent();
            assertEquals(Login.class.getName(), login.getComponent().getClassName());
            // When signed out, apply, follow and chat each open Login with interface set to
            // Post_info.
            assertEquals("Post_info", login.getStringExtra("interface"));
        }
    }

    @Test
    public void incompleteResumeLeadsToResumeAndASecondApplyIsRefused() throws Exception {
        signIn("13800000002", "123456");
        Post_info info = open("1");
        tap(info, R.id.select_button);
        // User 2 has no expected job yet, so applying raises the incomplete-résumé dialog, and its
        // OK opens Resume.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("您的简历还不完善，完善后才能申请职位", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
        settle();
        assertEquals(Resume.class.getName(), nextIntent().getComponent().getClassName());
        completeResume("13800000002");
        assertEquals("申请职位成功", toastAfterTap(info, R.id.select_button));
        // After completeResume the already open screen can apply, and a second apply is refused.
        assertEquals("您已申请过该职位", toastAfterTap(info, R.id.select_button));
    }

    @Test
    public void anotherPostOpensInPlaceAndBackReturnsToTheCaller() throws Exception {
        Post_info info = open("1");
        tapItem(info, R.id.other_post_list, 2);
        // Tapping row 2 of the other posts finishes this screen and starts a Post_info for post
        // 12, which keeps interface ZT_host from the caller.
        assertTrue(info.isFinishing());
        Intent next = nextIntent();
        assertEquals("12 ZT_host", next.getStringExtra("id") + " " + next.getStringExtra("interface"));
        Post_info other = launch(Post_info.class, next).get();
        assertTrue(waitUntil(() -> text(other.getWindow().getDecorView(), R.id.post_name_text).equals("装卸工")));
        tap(other, R.id.back_button);
        // Back from the new screen starts ZT_host, the screen named in interface.
        assertEquals(ZT_host.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void aPostThatIsGoneReportsAFailedRead() throws Exception {
        launch(Post_info.class, new Intent().putExtra("id", "1713"));
        // The details load after launch, so the failure toast 读取数据失败 for id 1713 is awaited.
        assertTrue(waitUntil(() -> "读取数据失败".equals(ShadowToast.getTextOfLatestToast())));
    }
}

/*
 * Drives chats and pushes through the RongIM and PushAgent test doubles. One test opens a chat
 * from a post's contact button, feeds two job cards into it, and checks the unread badge on the
 * third tab. It then reopens the chat from the conversation list and taps a card. The other test
 * pushes a custom message and a notification, then follows the notification's click.
 */
package com.example.jczp;

import static com.example.jczp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.jczp.post.Post_info;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import io.rong.imkit.RongIM;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The 消息 tab and chats: a chat opened from a post's contact button, the conversation list, a job card. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Before
    public void backend() throws Exception { freshBackend(); }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    @Test
    public void chatFromAPostIsListedAndItsJobCardOpensThePost() throws Exception {
        signIn("13800000001", "123456");
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ZT_host> hostCtl = launch(ZT_host.class, new Intent());
        ZT_host host = hostCtl.get();
        ListView jobs = (ListView) host.findViewById(R.id.tab_1_list);
        assertTrue(waitUntil(() -> jobs.getAdapter().getCount() > 5));
        jobs.performItemClick(null, 4, 4);
        Activity post = follow();
        assertEquals(Post_info.class, post.getClass());
        tap(post, R.id.contact_image);
        // The chat screen is not started at once after the tap, so the test waits for a started
        // activity before following it.
        assertTrue(waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null));
        Activity chat = follow();
        assertEquals("与富华电子客服聊天中", text(chat.getWindow().getDecorView(), R.id.title));

        // the customer service sends a job card into the chat
        RongIM.receive("kefu_1", "ZT:JobMessage", new JSONObject().put("post_id", "1").put("short_name", "富华电子")
                .put("post_name", "普工").put("money", "4500-6000").put("job_category", "普工").toString().getBytes("UTF-8"));
        RongIM.receive("kefu_1", "ZT:JobMessage", new JSONObject().put("post_id", "2").put("short_name", "富华电子")
                .put("post_name", "质检员").put("money", "4000-5000").put("job_category", "质检员").toString().getBytes("UTF-8"));
        // The badge sits on tab index 2, the third tab; after two received cards it reads "2".
        TextView unread = (TextView) ((TabHost) host.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(2).findViewById(R.id.unread_count_text);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("2", unread.getText().toString());
        hostCtl.pause().stop().restart().resume();
        ((TabHost) host.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        pass(20);
        // The conversation list's ListView is child 0 of child 0 of the conversationlist
        // container.
        ListView chats = (ListView) ((ViewGroup) ((ViewGroup) host.findViewById(R.id.conversationlist)).getChildAt(0)).getChildAt(0);
        int row = -1;
        for (int i = 0; i < chats.getAdapter().getCount(); i++)
            if (chats.getAdapter().getItem(i).equals("富华电子客服\n职位信息")) row = i;
        assertTrue(row >= 0);
        chats.performItemClick(null, row, row);
        Activity again = follow();
        // Opening the conversation hides the badge on the host's tab.
        assertEquals(View.GONE, unread.getVisibility());
        ListView messages = (ListView) again.findViewById(R.id.conversation);
        pass(20);
        View card = messages.getChildAt(0);
        // The card joins short_name and post_name, so 富华电子 plus 普工 reads 富华电子普工; child 0 is the
        // first card received, for post 1.
        assertEquals("富华电子普工", text(card, R.id.post_name_text));
        assertEquals("4500-6000", text(card, R.id.money_text));
        messages.performItemClick(card, 0, 0);
        Intent open = nextIntent();
        assertEquals(Post_info.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("id"));
        // Besides the post id, the started intent carries talk set to "1".
        assertEquals("1", open.getStringExtra("talk"));
    }

    @Test
    public void pushShowsACustomMessageBuildsTheCustomNotificationAndItsClickOpensThePost() throws Exception {
        PushAgent push = PushAgent.getInstance(app());
        UMessage custom = new UMessage();
        custom.custom = "新岗位上线";
        push.deliverCustom(custom);
        pass(20);
        // A custom message is shown as a toast of its custom text.
        assertEquals("新岗位上线", ShadowToast.getTextOfLatestToast());

        UMessage post = new UMessage();
        post.builder_id = 1;
        post.title = "富华电子招质检员";
        post.text = "4000-5000元/月";
        post.custom = "质检员";
        post.extra.put("id", "2");
        push.deliverNotification(post);
        Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // With builder_id 1 the notification is built with a content view using the
        // notification_view layout.
        assertEquals(R.layout.notification_view, shown.contentView.getLayoutId());
        push.clickNotification(post);
        Intent open = nextIntent();
        assertEquals(Post_info.class.getName(), open.getComponent().getClassName());
        // The post id comes from the message's extra map, here "2".
        assertEquals("2", open.getStringExtra("id"));
    }
}

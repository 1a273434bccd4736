// Stand-in for the RongCloud IMKit SDK (io.rong.imkit.RongIM), written for this app. No chat service:
// registrations are kept, connect accepts any non-empty token, received messages count as unread until their
// chat is shown (the registered unread observers hear the total), and
// startPrivateChat opens the app's ConversationActivity with the conversation URI
// rong://<package>/conversation/private?targetId=..&title=.. and remembers the chat for
// ConversationListFragment. A run plays the service sending a message with receive(); ConversationFragment
// draws a chat's messages with the registered message templates.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {
    private static final RongIM instance = new RongIM();
    private static Context context;
    private static String appKey;
    private static final List<Class<? extends MessageContent>> messageTypes = new ArrayList<>();
    private static final List<String[]> openedChats = new ArrayList<>();
    private static final List<Object[]> messages = new ArrayList<>();
    private static final Map<String, Integer> unread = new HashMap<>();
    private static final List<IUnReadMessageObserver> unreadObservers = new ArrayList<>();
    private final List<IContainerItemProvider.MessageProvider> templates = new ArrayList<>();
    private UserInfo currentUserInfo;

    public static void init(Context context, String appKey) {
        RongIM.context = context.getApplicationContext();
        RongIM.appKey = appKey;
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        messageTypes.add(type);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            callback.onTokenIncorrect();
            return;
        }
        UserInfo user = instance.currentUserInfo;
        callback.onSuccess(user != null ? user.getUserId() : token);
    }

    /** Stand-in only: the chats opened so far, each {targetId, title}. */
    public static List<String[]> openedChats() {
        return openedChats;
    }

    /** Stand-in only: the service delivers a message from targetId; like the SDK, the payload is decoded by the
     *  registered message type whose MessageTag is tag (its byte[] constructor). */
    public static void receive(String targetId, String tag, byte[] payload) throws Exception {
        for (Class<? extends MessageContent> type : messageTypes) {
            MessageTag t = type.getAnnotation(MessageTag.class);
            if (t != null && t.value().equals(tag)) {
                if (title(targetId) == null)
                    openedChats.add(new String[]{targetId, targetId});
                messages.add(new Object[]{targetId, type.getConstructor(byte[].class).newInstance((Object) payload)});
                unread.put(targetId, unread.containsKey(targetId) ? unread.get(targetId) + 1 : 1);
                countChanged();
                return;
            }
        }
        throw new IllegalArgumentException("no message type registered for " + tag);
    }

    /** Stand-in only: the messages of a chat, oldest first. */
    public static List<MessageContent> messages(String targetId) {
        List<MessageContent> l = new ArrayList<>();
        for (Object[] m : messages)
            if (m[0].equals(targetId))
                l.add((MessageContent) m[1]);
        return l;
    }

    /** Stand-in only: the chat is shown, so its messages are read. */
    public static void read(String targetId) {
        if (unread.remove(targetId) != null)
            countChanged();
    }

    private static void countChanged() {
        int total = 0;
        for (int n : unread.values())
            total += n;
        for (IUnReadMessageObserver observer : unreadObservers)
            observer.onCountChanged(total);
    }

    private static String title(String targetId) {
        for (String[] chat : openedChats)
            if (chat[0].equals(targetId))
                return chat[1];
        return null;
    }

    /** Stand-in only: the registered template whose ProviderTag names the message's type, or null. */
    public IContainerItemProvider.MessageProvider templateFor(MessageContent content) {
        for (IContainerItemProvider.MessageProvider p : templates) {
            ProviderTag tag = p.getClass().getAnnotation(ProviderTag.class);
            if (tag != null && tag.messageContent() == content.getClass())
                return p;
        }
        return null;
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        templates.add(provider);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        unreadObservers.add(observer);
        countChanged();
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        if (title(targetId) == null)
            openedChats.add(new String[]{targetId, title});
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setClassName(context, "com.example.jczp.talk.ConversationActivity");
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

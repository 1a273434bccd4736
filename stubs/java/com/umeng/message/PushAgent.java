// Stand-in for the Umeng push SDK (com.umeng.message.PushAgent), written for this app. The push service
// is not there: register answers onFailure on the main looper, alias calls answer false. A run plays the
// service with deliverCustom, deliverNotification and clickNotification, which reach the registered handlers.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

public class PushAgent {
    private static final String NOT_AVAILABLE = "push service not available";
    private static PushAgent instance;
    private Context context;
    private int notificationPlaySound;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null)
            instance = new PushAgent(context.getApplicationContext());
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", NOT_AVAILABLE);
            }
        });
    }

    public void setNotificationPlaySound(int mode) {
        notificationPlaySound = mode;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** Stand-in only: the service delivers a custom message. */
    public void deliverCustom(UMessage msg) {
        messageHandler.dealWithCustomMessage(context, msg);
    }

    /** Stand-in only: the service delivers a notification message. */
    public void deliverNotification(UMessage msg) {
        messageHandler.dealWithNotificationMessage(context, msg);
    }

    /** Stand-in only: the user taps the notification of a message whose action is the app's own. */
    public void clickNotification(UMessage msg) {
        notificationClickHandler.dealWithCustomAction(context, msg);
    }

    public String getRegistrationId() {
        return "";
    }

    public void enable(IUmengCallback callback) {
        if (callback != null)
            callback.onFailure("-1", NOT_AVAILABLE);
    }

    public void onAppStart() {
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        if (callback != null)
            callback.onMessage(false, NOT_AVAILABLE);
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        if (callback != null)
            callback.onMessage(false, NOT_AVAILABLE);
    }
}

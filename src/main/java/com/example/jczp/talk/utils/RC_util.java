/*
 * Holds one app-wide instance that remembers the current user's id, nickname and head-image path,
 * and connects the IM with a token. Each getInstance call overwrites those three fields, so
 * connect uses whatever the latest call left when the connection succeeds. A successful connection
 * registers them as the current user's info, an error is only logged, and an incorrect token is
 * blanked in the "userinfo" preferences.
 */
package com.example.jczp.talk.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/* Connects the IM with the user's token and names the user there. */
public class RC_util {
    private static final String TAG = "ZT_recruitemnt";
    private static RC_util instance;
    private Context context;
    private String userId, nickname, headImagePath;

    private RC_util(Context context) {
        // Keeps the application context, so the singleton does not hold on to the Activity that
        // first created it.
        this.context = context.getApplicationContext();
    }

    /**
     * The context is used only on the first call; later calls reuse the instance and replace
     * userId, nickname and headImagePath, even with null.
     */
    public static synchronized RC_util getInstance(Context context, String userId, String nickname, String headImagePath) {
        if (instance == null) {
            instance = new RC_util(context);
        }
        instance.userId = userId;
        instance.nickname = nickname;
        instance.headImagePath = headImagePath;
        return instance;
    }

    public void connect(String token) {
        // A null or empty token returns at once and starts no connection.
        if (token == null || token.equals("")) {
            return;
        }
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String id) {
                // No path gives a user without a head image; otherwise the path is parsed into a
                // Uri.
                Uri head = headImagePath == null || headImagePath.equals("") ? null : Uri.parse(headImagePath);
                // The id the IM returns is not used; the stored userId is what becomes the current
                // user.
                RongIM.getInstance().setCurrentUserInfo(new UserInfo(userId, nickname, head));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.v(TAG, "IM connect error " + errorCode);
            }

            @Override
            public void onTokenIncorrect() {
                // a stale token: cleared so the next start asks the server for a new one
                context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("rc_token", "").commit();
            }
        });
    }
}

// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), written for this app: records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onProfileSignIn(String provider, String userId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

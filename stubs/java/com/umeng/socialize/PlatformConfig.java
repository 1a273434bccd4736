// Stand-in for the Umeng share SDK (com.umeng.socialize.PlatformConfig), written for this app: keeps the keys.
package com.umeng.socialize;

public class PlatformConfig {
    private static String qqId, qqKey, weixinId, weixinSecret;

    public static void setQQZone(String id, String key) {
        qqId = id;
        qqKey = key;
    }

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }
}

// Stand-in for the Umeng share SDK (com.umeng.socialize.shareboard.SnsPlatform), written for this app:
// the board entry the user chose.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public SHARE_MEDIA mPlatform;

    public SnsPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
    }
}

// Stand-in for the Umeng share SDK (com.umeng.socialize.media.UMImage), written for this app.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}

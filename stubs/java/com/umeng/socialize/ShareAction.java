// Stand-in for the Umeng share SDK (com.umeng.socialize.ShareAction), written for this app. open() shows
// a dialog listing the platforms given and calls the board listener on the one chosen; share() answers
// the listener that the platform's app is not installed.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private UMWeb media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++)
            names[i] = displayList[i].toString();
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no board listener set, picking an entry does nothing here, whereas the
                // Umeng board then shares straight to the chosen platform.
                SHARE_MEDIA chosen = displayList[which];
                if (boardListener != null)
                    boardListener.onclick(new SnsPlatform(chosen), chosen);
            }
        }).show();
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public void share() {
        if (listener == null)
            return;
        // Both callbacks run at once, before share returns, and the withMedia content is never
        // used; Umeng calls back only once the share ends.
        listener.onStart(platform);
        listener.onError(platform, new Throwable(platform + " app is not installed"));
    }
}

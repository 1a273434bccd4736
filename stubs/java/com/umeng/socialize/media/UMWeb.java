// Stand-in for the Umeng share SDK (com.umeng.socialize.media.UMWeb), written for this app.
package com.umeng.socialize.media;

public class UMWeb {
    private String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

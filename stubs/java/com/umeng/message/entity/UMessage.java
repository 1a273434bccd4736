// Stand-in for the Umeng push SDK (com.umeng.message.entity.UMessage), written for this app.
package com.umeng.message.entity;

public class UMessage {
    public String custom;
    public int builder_id;
    public String title;
    public String text;
    public String ticker;
}

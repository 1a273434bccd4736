// Stand-in for the Umeng push SDK (com.umeng.message.entity.UMessage), written for this app.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra = new HashMap<String, String>();
    public String custom;
    public int builder_id;
    public String title;
    public String text;
    public String ticker;
}

/*
 * Clickable span inside comment text: drawing marks type 0 in blue, and a tap posts a Message to
 * the given handler, carrying the user id for type 0 and a joined reply key for any other type.
 */
package com.example.function;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.example.jczp.R;

/* A tappable part of a comment: type 0 a user name (what 8, user id), type 1 the comment text (what 5). */
public class TextSpanUtil extends ClickableSpan {
    private static final int USER_INFO = 8, COMMENT_REPLY = 5;
    private Context context;
    private int type;
    private Handler handler;
    private int squareIndex;
    private String userId;
    private String contentId;

    public TextSpanUtil(String text, Context context, int type, Handler handler, int squareIndex,
                        String userId, String contentId) {
        this.context = context;
        this.type = type;
        this.handler = handler;
        this.squareIndex = squareIndex;
        this.userId = userId;
        this.contentId = contentId;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (type == 0) {
            ds.setColor(context.getResources().getColor(R.color.blue));
        }
        // Underline is removed for every type; only type 0 changes colour.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // Without a handler a tap does nothing.
        if (handler == null) {
            return;
        }
        Message msg = new Message();
        if (type == 0) {
            msg.what = USER_INFO;
            msg.obj = userId;
        } else {
            msg.what = COMMENT_REPLY;
            // Fields joined with ';', so index 2, user 15 and content 40 give "2;15;40".
            msg.obj = squareIndex + ";" + userId + ";" + contentId;
        }
        handler.sendMessage(msg);
    }
}

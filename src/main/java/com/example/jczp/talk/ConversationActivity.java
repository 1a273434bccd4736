/*
 * Hosts a chat screen. It loads the conversation layout, sets up status bar and keyboard handling,
 * titles the page with a name from the launching URI, and goes back when the back button is
 * pressed.
 */
package com.example.jczp.talk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.jczp.R;
import com.gyf.barlibrary.ImmersionBar;

public class ConversationActivity extends FragmentActivity implements View.OnClickListener {
    private static String TAG = "ZT_recruitemnt";
    private TextView title;
    private Button back_button;

    private ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);

        mImmersionBar = ImmersionBar.with(this);
        // Resize mode with keyboard support lets the layout shrink above the soft keyboard, so the
        // keyboard does not cover it.
        mImmersionBar.keyboardEnable(true)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .init();

        title = (TextView) findViewById(R.id.title);
        back_button = (Button) findViewById(R.id.back_button);

        // The launching intent must carry a data URI; its title query parameter is placed inside
        // the fixed title text.
        title.setText("与" + getIntent().getData().getQueryParameter("title") + "聊天中");

        back_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button)
            onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // ImmersionBar is released before super.onDestroy.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        super.onDestroy();
    }
}

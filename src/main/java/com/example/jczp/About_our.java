/*
 * Shows the installed app's icon, label and version name, read from PackageManager, plus a back
 * button. The views are found in initData because initView is empty; both run after the layout is
 * set.
 */
package com.example.jczp;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.base.BaseActivity;

/**
 * "About us": the app's icon, name and version.
 */
public class About_our extends BaseActivity implements View.OnClickListener {
    private Button back_button;
    private ImageView app_icon_image;
    private TextView app_name_text, version_text;

    @Override
    protected void initData() {
        back_button = (Button) findViewById(R.id.back_button);
        app_icon_image = (ImageView) findViewById(R.id.app_icon_image);
        app_name_text = (TextView) findViewById(R.id.app_name_text);
        version_text = (TextView) findViewById(R.id.version_text);

        PackageManager pm = getPackageManager();
        app_icon_image.setImageDrawable(getApplicationInfo().loadIcon(pm));
        app_name_text.setText(getApplicationInfo().loadLabel(pm));
        try {
            // versionName gets a V prefix, so 1.2.0 shows as V1.2.0; if the package lookup fails,
            // the version text is left empty.
            version_text.setText("V" + pm.getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            version_text.setText("");
        }
        back_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // Closes the screen the same way as the system back key.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int setLayout() {
        return R.layout.about_our_interface;
    }
}

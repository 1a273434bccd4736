/*
 * Shows the privacy page by overriding Banner_h5's page_url with a fixed path on the app's server.
 */
package com.example.jczp;

import com.example.jczp.huodong.Banner_h5;

/**
 * Privacy page, opened from Set.
 */
public class Privacy_set extends Banner_h5 {
    @Override
    protected String page_url() {
        return getString(R.string.IP_address) + "/uploads/protocol/privacy.html";
    }

    @Override
    protected int setLayout() {
        return R.layout.privacy_set_interface;
    }
}

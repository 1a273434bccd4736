/*
 * Shows the salary advance agreement by pointing Banner_h5's page_url at a fixed page on the app's
 * server.
 */
package com.example.jczp;

import com.example.jczp.huodong.Banner_h5;

/**
 * Salary advance agreement page, opened from User_advance_money.
 */
public class Advance_money_agreement extends Banner_h5 {
    @Override
    protected String page_url() {
        return getString(R.string.IP_address) + "/uploads/protocol/yuzhi.html";
    }

    @Override
    protected int setLayout() {
        return R.layout.advance_money_agreement_interface;
    }
}

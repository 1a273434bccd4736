package com.example.jczp.huodong;

import com.example.jczp.R;

/**
 * Mid-autumn gift H5 page; extra url.
 */
public class Gift_h5 extends Banner_h5 {
    @Override
    protected int setLayout() {
        return R.layout.gift_h5_interface;
    }
}

package com.example.jczp.huodong;

/**
 * Mid-autumn gift H5 page; extra url.
 */
public class Gift_h5 extends Banner_h5 {
}

package com.example.jczp;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets TabHost and its TabSpec run their own code: Robolectric's default shadows put the tab indicators on the
 *  TabHost instead of its TabWidget, where ZT_host looks for them. */
public final class RealTabHost {
    private RealTabHost() { }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup { }

    @Implements(TabHost.TabSpec.class)
    public static class Spec { }
}

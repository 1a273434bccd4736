// Stand-in for the banner library (com.youth.banner) written for this app: page transformers.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {

    public static Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    // The plain slide: pages keep their place and ViewPager's own scrolling moves them.
    static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}

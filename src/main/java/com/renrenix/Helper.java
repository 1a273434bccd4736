/*
 * Converts dp to pixels by multiplying by the display density.
 */
package com.renrenix;

import android.content.Context;

class Helper {

    static float dpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}

package com.zaldario.andropper;

import android.content.res.Resources;

/**
 * Converts dp to pixels with the screen's density, so it needs no Context.
 */
public class DameDP {

    public int dp(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}

package com.zaldario.andropper;

import android.content.Context;

/**
 * Screen measures in pixels.
 */
public class DameWH {

    public int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The system's status_bar_height dimension, or 0 where the system has none.
     */
    public int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return (id > 0) ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

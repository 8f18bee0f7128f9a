/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what MainActivity
 * calls. There is no ad network here, so no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    /**
     * Nothing to start, so the listener hears at once that initialization is complete.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}

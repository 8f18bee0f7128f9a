/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what MainActivity
 * calls. There is no ad network here, so no ad ever loads.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    private InterstitialAd() {
    }

    /**
     * No ad network answers here, so every load fails.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError("No ad network"));
    }

    public void show(Activity activity) {
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what MainActivity
 * calls. There is no ad network here, so no ad ever loads.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}

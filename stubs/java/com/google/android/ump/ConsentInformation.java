/*
 * Stand-in for Google's User Messaging Platform (consent), which no registry here serves: only
 * what MainActivity calls. No consent form is required here, so ads may be requested.
 */
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {

    ConsentInformation() {
    }

    /**
     * The update always succeeds: there is no consent service to ask.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return true;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}

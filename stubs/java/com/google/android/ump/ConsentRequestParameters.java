/*
 * Stand-in for Google's User Messaging Platform (consent), which no registry here serves: only
 * what MainActivity calls. No consent form is required here, so ads may be requested.
 */
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}

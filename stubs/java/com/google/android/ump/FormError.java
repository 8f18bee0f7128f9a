/*
 * Stand-in for Google's User Messaging Platform (consent), which no registry here serves: only
 * what MainActivity calls. No consent form is required here, so ads may be requested.
 */
package com.google.android.ump;

public class FormError {

    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

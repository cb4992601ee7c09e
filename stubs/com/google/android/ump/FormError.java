/*
 * Stand-in for the Google User Messaging Platform, which no registry here serves: only the
 * members this app calls. Consent is always available and there is no form to show; see README.
 */
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Stand-in for the Google User Messaging Platform, which no registry here serves: only the
 * members this app calls. Consent is always available and there is no form to show; see README.
 */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}

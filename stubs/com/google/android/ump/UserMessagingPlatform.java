/*
 * Stand-in for the Google User Messaging Platform, which no registry here serves: only the
 * members this app calls. Consent is always available and there is no form to show; see README.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static final ConsentInformation consentInformation = new ConsentInformation() {
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             final OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            handler.post(new Runnable() {
                public void run() {
                    onSuccess.onConsentInfoUpdateSuccess();
                }
            });
        }

        // Always true; UMP gives false until consent is gathered or found unneeded.
        public boolean canRequestAds() {
            return true;
        }
    };

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    /**
     * No form is required, so the listener hears at once that nothing went wrong.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}

// Stand-in for the User Messaging Platform consent SDK (not served): no form is ever needed, so ads may be requested.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static final String PREFS = "com.google.android.ump.standin";
    private static final String KEY_STATUS = "consent_status";
    // Consent status values as the real ConsentInformation.ConsentStatus names them.
    private static final int STATUS_UNKNOWN = 0;
    private static final int STATUS_NOT_REQUIRED = 1;
    private static final int STATUS_OBTAINED = 3;

    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new StoredConsentInformation(context.getApplicationContext());
        }
        return consentInformation;
    }

    /** No form is required here: the listener hears of a dismissal without error on the main thread. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        final ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormDismissed(null);
            }
        });
    }

    /** The status outcome of an update is kept in SharedPreferences, as the real SDK keeps it across starts. */
    private static final class StoredConsentInformation implements ConsentInformation {
        private final SharedPreferences prefs;

        StoredConsentInformation(Context context) {
            this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             final OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            // Nothing is asked of a server: this stand-in has no consent message, so none is required.
            prefs.edit().putInt(KEY_STATUS, STATUS_NOT_REQUIRED).apply();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onSuccess.onConsentInfoUpdateSuccess();
                }
            });
        }

        @Override
        public boolean canRequestAds() {
            int status = prefs.getInt(KEY_STATUS, STATUS_UNKNOWN);
            return status == STATUS_NOT_REQUIRED || status == STATUS_OBTAINED;
        }
    }
}

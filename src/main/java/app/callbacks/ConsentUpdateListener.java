/*
 * Success callback for the consent-info update started in AdsInitActivity.onCreate. If ads may
 * already be requested, it calls the dismissed listener directly with no error. Otherwise it lets
 * the platform load the consent form and show it if required.
 */
package app.callbacks;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Consent-update success callback; every path ends in ConsentFormDismissedListener.
 */
public final class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final AdsInitActivity activity;

    @Override
    public final void onConsentInfoUpdateSuccess() {
        ConsentFormDismissedListener listener = new ConsentFormDismissedListener(this.activity);
        if (UserMessagingPlatform.getConsentInformation(this.activity).canRequestAds()) {
            // The null argument stands for "no form error", because no form was shown.
            listener.onConsentFormDismissed(null);
        } else {
            // Loads the consent form and shows it if required
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(this.activity, listener);
        }
    }

    public ConsentUpdateListener(AdsInitActivity activity) {
        this.activity = activity;
    }

}

/*
 * Runs once the user consent form closes. It starts ad setup on the activity only if the stored
 * consent now allows ad requests; otherwise ads stay uninitialized.
 */
package app.callbacks;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentFormDismissedListener implements ConsentForm.OnConsentFormDismissedListener {

    public final AdsInitActivity activity;

    /**
     * Calls initAds only when consentInformation.canRequestAds() returns true; the error is not read.
     */
    @Override
    public final void onConsentFormDismissed(FormError error) {
        if (this.activity.consentInformation.canRequestAds()) {
            this.activity.initAds();
        }

    }

    public ConsentFormDismissedListener(AdsInitActivity activity) {
        this.activity = activity;
    }
}

/*
 * Failure callback for the consent-info update. It ignores the error and does not retry, so ads
 * start only if onCreate's stored-consent check allowed them.
 */
package app.callbacks;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public final class NoOpConsentListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {

    public static final NoOpConsentListener INSTANCE = new NoOpConsentListener();

    @Override
    public final void onConsentInfoUpdateFailure(FormError error) {
        int result = AdsInitActivity.NO_RESULT;
    }

}

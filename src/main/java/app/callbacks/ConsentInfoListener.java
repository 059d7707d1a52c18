package app.callbacks;

import com.google.android.gms.internal.consent_sdk.zzl;

public final class ConsentInfoListener implements d.d.b.d.a_2.a_3 {

    public final AdsInitActivity activity;

    /**
     * Calls initAds only when consentInformation.a() returns true; the error is not read.
     */
    @Override
    public final void a(d.d.b.d.d_2 error) {
        if (((zzl) this.activity.consentInformation).a()) {
            this.activity.initAds();
        }

    }

    public ConsentInfoListener(AdsInitActivity activity) {
        this.activity = activity;
    }
}

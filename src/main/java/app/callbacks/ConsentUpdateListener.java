package app.callbacks;

import com.google.android.gms.internal.consent_sdk.zzbg;
import com.google.android.gms.internal.consent_sdk.zzbh;
import com.google.android.gms.internal.consent_sdk.zzbq;
import com.google.android.gms.internal.consent_sdk.zzc;
import com.google.android.gms.internal.consent_sdk.zzct;

/**
 * Consent-update success callback; every path ends in ConsentInfoListener.
 */
public final class ConsentUpdateListener implements d.d.b.d.b_2.b_3 {

    public final AdsInitActivity activity;

    @Override
    public final void a() {
        ConsentInfoListener listener = new ConsentInfoListener(this.activity);
        // When this check passes, no form is loaded and the listener is called directly with a
        // null error.
        if (zzc.a(this.activity).b().a()) {
            listener.a(null);
        } else {
            // Loads the consent form and shows it if required
            zzbq formManager = zzc.a(this.activity).c();
            zzct.a();
            formManager.b(new zzbg(this.activity, listener), new zzbh(listener));
        }
    }

    public ConsentUpdateListener(AdsInitActivity activity) {
        this.activity = activity;
    }

}

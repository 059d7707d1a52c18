/*
 * Implements AppSetIdClient by pairing a per-instance zzp, built with the Google API availability
 * checker, with a process-wide zzl singleton held on the application context. Lookups start from
 * zzp.
 */
package com.google.android.gms.internal.appset;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;

public final class zzr implements AppSetIdClient {
    public final AppSetIdClient zza;
    public final AppSetIdClient zzb;

    public zzr(Context context) {
        GoogleApiAvailabilityLight apiAvailability = GoogleApiAvailabilityLight.getInstance();
        this.zza = new zzp(context, apiAvailability);
        AppSetIdClient client;
        // Lazily create the shared instance bound to the application context
        synchronized (zzl.class) {
            // Checked inside the lock, so a null context throws before the shared instance is read
            // or created.
            Preconditions.checkNotNull(context, "Context must not be null");
            if (zzl.zza == null) {
                zzl.zza = new zzl(context.getApplicationContext());
            }
            client = zzl.zza;
        }
        this.zzb = client;
    }

    @Override
    public final com.google.android.gms.tasks.Task<AppSetIdInfo> getAppSetIdInfo() {
        // The caller gets the task that zzq produces once zza's task completes.
        return this.zza.getAppSetIdInfo().continueWithTask(new zzq(this));
    }
}

// Stand-in for Play services AppSet (whose served library brings its own zzr beside the first
// commit's copy), under the library's names for what zzr calls:
// the client served by Google Play services. No Play services app can be bound here, so every request
// fails with API_NOT_CONNECTED, which sends zzr to its local client.
package com.google.android.gms.internal.appset;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;

public class zzp implements AppSetIdClient {
    private final Context context;
    private final GoogleApiAvailabilityLight availability;

    public zzp(Context context, GoogleApiAvailabilityLight availability) {
        this.context = context;
        this.availability = availability;
    }

    @Override
    public Task<AppSetIdInfo> getAppSetIdInfo() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
    }
}

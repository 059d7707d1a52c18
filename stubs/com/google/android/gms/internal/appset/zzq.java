// Stand-in for Play services AppSet (whose served library brings its own zzr beside the first
// commit's copy), under the library's names for what zzr calls:
// zzr's fallback: when the Play services client is not connected, ask the local client instead.
package com.google.android.gms.internal.appset;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import com.google.android.gms.appset.AppSetIdInfo;

public class zzq implements Continuation<AppSetIdInfo, Task<AppSetIdInfo>> {
    private final zzr owner;

    public zzq(zzr owner) {
        this.owner = owner;
    }

    @Override
    public Task<AppSetIdInfo> then(Task<AppSetIdInfo> task) {
        if (task.isSuccessful() || task.isCanceled()) {
            return task;
        }
        Exception exception = task.getException();
        if (exception instanceof ApiException
                && ((ApiException) exception).getStatusCode() == CommonStatusCodes.API_NOT_CONNECTED) {
            return owner.zzb.getAppSetIdInfo();
        }
        return task;
    }
}

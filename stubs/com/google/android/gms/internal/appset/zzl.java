// Stand-in for Play services AppSet (whose served library brings its own zzr beside the first
// commit's copy), under the library's names for what zzr calls:
// the local client: an app-scoped id, made once and kept in SharedPreferences.
package com.google.android.gms.internal.appset;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;

import java.util.UUID;

public class zzl implements AppSetIdClient {
    /** The shared instance, made by zzr under a lock on this class. */
    public static zzl zza;

    private static final String PREFS = "app_set_id_storage";
    private static final String KEY_ID = "app_set_id";

    private final Context context;

    public zzl(Context context) {
        this.context = context;
    }

    @Override
    public Task<AppSetIdInfo> getAppSetIdInfo() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id;
        synchronized (zzl.class) {
            id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_ID, id).apply();
            }
        }
        return Tasks.forResult(new AppSetIdInfo(id, AppSetIdInfo.SCOPE_APP));
    }
}

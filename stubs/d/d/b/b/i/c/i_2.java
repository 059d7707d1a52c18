// Stand-in for Play services AppSet (not served), under the obfuscated names the library copy zzr calls:
// the local client: an app-scoped id, made once and kept in SharedPreferences.
package d.d.b.b.i.c;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import d.d.b.b.b.a_2;
import d.d.b.b.b.b_2;

import java.util.UUID;

public class i_2 implements a_2 {
    /** The shared instance, made by zzr under a lock on this class. */
    public static i_2 e;

    private static final String PREFS = "app_set_id_storage";
    private static final String KEY_ID = "app_set_id";

    private final Context context;

    public i_2(Context context) {
        this.context = context;
    }

    @Override
    public Task<b_2> a() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id;
        synchronized (i_2.class) {
            id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_ID, id).apply();
            }
        }
        return Tasks.forResult(new b_2(id, b_2.SCOPE_APP));
    }
}

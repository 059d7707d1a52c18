// Stand-in for Play services AppSet (not served), under the obfuscated names the library copy zzr calls:
// zzr's fallback: when the Play services client is not connected, ask the local client instead.
package d.d.b.b.i.c;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.internal.appset.zzr;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import d.d.b.b.b.b_2;

public class n implements Continuation<b_2, Task<b_2>> {
    private final zzr owner;

    public n(zzr owner) {
        this.owner = owner;
    }

    @Override
    public Task<b_2> then(Task<b_2> task) {
        if (task.isSuccessful() || task.isCanceled()) {
            return task;
        }
        Exception exception = task.getException();
        if (exception instanceof ApiException
                && ((ApiException) exception).getStatusCode() == CommonStatusCodes.API_NOT_CONNECTED) {
            return owner.b.a();
        }
        return task;
    }
}

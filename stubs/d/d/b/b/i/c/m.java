// Stand-in for Play services AppSet (not served), under the obfuscated names the library copy zzr calls:
// the client served by Google Play services. No Play services app can be bound here, so every request
// fails with API_NOT_CONNECTED, which sends zzr to its local client.
package d.d.b.b.i.c;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import d.d.b.b.b.a_2;
import d.d.b.b.b.b_2;

public class m implements a_2 {
    private final Context context;
    private final GoogleApiAvailabilityLight availability;

    public m(Context context, GoogleApiAvailabilityLight availability) {
        this.context = context;
        this.availability = availability;
    }

    @Override
    public Task<b_2> a() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
    }
}

// Stand-in for Play services AppSet (not served), under the obfuscated names the library copy zzr calls:
// AppSetIdClient.
package d.d.b.b.b;

import com.google.android.gms.tasks.Task;

public interface a_2 {
    /** getAppSetIdInfo() */
    Task<b_2> a();
}

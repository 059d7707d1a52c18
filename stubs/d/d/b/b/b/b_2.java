// Stand-in for Play services AppSet (not served), under the obfuscated names the library copy zzr calls:
// AppSetIdInfo.
package d.d.b.b.b;

public class b_2 {
    public static final int SCOPE_APP = 1;
    public static final int SCOPE_DEVELOPER = 2;

    private final String id;
    private final int scope;

    public b_2(String id, int scope) {
        this.id = id;
        this.scope = scope;
    }

    public String getId() {
        return id;
    }

    public int getScope() {
        return scope;
    }
}

// Stand-in for FillableLoader's OnStateChangeListener (com.github.jorgecastillo, not served; used only under
// this obfuscated name). The caller's listener is empty, so the callback has an empty default.
package d.c.b.e;

public interface a_2 {
    /** One of the FillableLoader.State constants. */
    default void onStateChange(int state) {
    }
}

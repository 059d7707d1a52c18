// Stand-in for FillableLoader's OnStateChangeListener (com.github.jorgecastillo.listener, not served). The
// caller's listener is empty, so the callback has an empty default.
package com.github.jorgecastillo.listener;

public interface OnStateChangeListener {
    /** One of the FillableLoader.State constants. */
    default void onStateChange(int state) {
    }
}

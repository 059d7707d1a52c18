// Stand-in for FillableLoader's State constants (com.github.jorgecastillo, not served).
package com.github.jorgecastillo;

public final class State {
    public static final int NOT_STARTED = 0;
    public static final int STROKE_STARTED = 1;
    public static final int FILL_STARTED = 2;
    public static final int FINISHED = 3;

    private State() {
    }
}

package app.startup;

/** Thrown by AppInitializer when a component or one of its dependencies fails to initialize. */
public final class InitializerException extends RuntimeException {

    public InitializerException(Throwable cause) {
        super(cause);
    }
}

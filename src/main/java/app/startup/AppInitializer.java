/*
 * Builds initializer components on demand, running each one's declared dependencies depth-first
 * before its own create call. Each result is cached in instances under its class, so a component
 * is built at most once per AppInitializer. The caller passes a set that the recursion shares to
 * track the classes currently being built, which is how a dependency cycle is caught. All calls
 * hold one static lock, so a component is never built twice at the same moment.
 */
package app.startup;

import android.content.Context;
import android.os.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creates initializer components together with their dependencies and caches one result per
 * component.
 */
public final class AppInitializer {
    public final Context context;
    public final Set<Class<? extends Initializer<?>>> initializerClasses;

    /**
     * Maps each component class to the value its create returned. An entry is only added after
     * create succeeds, so a component that failed is tried again on the next call.
     */
    public final Map<Class<?>, Object> instances;

    /**
     * Static, so every AppInitializer shares this one lock.
     */
    public static final Object lock = new Object();

    public static volatile AppInitializer instance;

    /**
     * The initializing set must be mutable and should start empty, because the recursion adds and
     * removes classes in it. Example: A depends on B and B depends on A. initialize(A) adds A,
     * then calls initialize(B), which adds B. B then reaches initialize(A), finds A already in the
     * set and throws. That exception is wrapped once by B's catch and again by A's.
     */
    public <T> T initialize(
            Class<? extends Initializer<?>> component,
            Set<Class<?>> initializing) {
        // Java locks are reentrant, so the recursive call at the dependency loop re-enters this
        // block on the same thread instead of deadlocking.
        synchronized (lock) {
            boolean trace = androidx.tracing.Trace.isEnabled();
            Object result;
            try {
                if (trace) {
                    Trace.beginSection(component.getSimpleName());
                }
                if (initializing.contains(component)) {
                    String message = String.format("Cannot initialize %s. Cycle detected.",
                            component.getName()
                    );
                    throw new IllegalStateException(message);
                }
                if (!instances.containsKey(component)) {
                    initializing.add(component);
                    try {
                        // Needs a no-argument constructor. Any reflection failure, like every
                        // other throwable here, comes out as an InitializerException.
                        Initializer<?> instance = component.getDeclaredConstructor().newInstance();
                        // Initialize the components this component depends on.
                        List<Class<? extends Initializer<?>>> dependencies =
                                instance.dependencies();

                        if (!dependencies.isEmpty()) {
                            for (Class<? extends Initializer<?>> clazz : dependencies) {
                                if (!instances.containsKey(clazz)) {
                                    initialize(clazz, initializing);
                                }
                            }
                        }

                        // Initialize this component
                        result = instance.create(context);
                        // Skipped when create throws, so a failed component stays in the caller's
                        // initializing set.
                        initializing.remove(component);
                        instances.put(component, result);
                    } catch (Throwable throwable) {
                        throw new InitializerException(throwable);
                    }
                } else {
                    result = instances.get(component);
                }
            } finally {
                Trace.endSection();
            }
            return (T) result;
        }
    }

    public AppInitializer(Context context) {
        // Keeps the application context rather than the one passed in, so cached components don't
        // hold on to a short-lived context.
        this.context = context.getApplicationContext();
        initializerClasses = new HashSet<>();
        instances = new HashMap<>();
    }

}

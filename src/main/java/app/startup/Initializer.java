package app.startup;

import android.content.Context;

import java.util.List;

/** A component AppInitializer creates: dependencies() names the components it needs first, create() builds it. */
public interface Initializer<T> {

    List<Class<? extends Initializer<?>>> dependencies();

    T create(Context context);
}

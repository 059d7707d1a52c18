package app.startup;

import android.content.Context;

import java.util.List;

/** A component AppInitializer creates: a() names the components it needs first, b() creates it. */
public interface Initializer<T> {

    List<Class<? extends Initializer<?>>> a();

    T b(Context context);
}

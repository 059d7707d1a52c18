/*
 * Covers three startup pieces. First, AppInitializer resolving Initializer dependencies before
 * their dependants, creating each once and rejecting cycles. Second, the app set id task returning
 * the same id from separate instances. Third, AppOpenManager loading an app-open ad, fetching a
 * fresh one after showing it, and keeping that fresh ad when the old one is shown again. The
 * static created list records the order in which initializers ran.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import birthday.card.maker.utils.AppOpenManager;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.internal.appset.zzr;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupAdsTest {

    /**
     * Static, so the Initializer classes, which are built by class rather than by the test, can
     * record into it.
     */
    static final List<String> created = new ArrayList<>();

    /**
     * Has no dependencies, so it must be created first.
     */
    public static class Base implements Initializer<String> {
        public List<Class<? extends Initializer<?>>> dependencies() { return Collections.emptyList(); }
        public String create(Context context) { created.add("base"); return "base"; }
    }

    /**
     * Depends on Base, so initializing Top has to create Base before it.
     */
    public static class Top implements Initializer<String> {
        public List<Class<? extends Initializer<?>>> dependencies() { return Collections.singletonList(Base.class); }
        public String create(Context context) { created.add("top"); return "top"; }
    }

    /**
     * Depends on itself, the smallest possible cycle, so create is expected never to run.
     */
    public static class Loop implements Initializer<String> {
        public List<Class<? extends Initializer<?>>> dependencies() { return Collections.singletonList(Loop.class); }
        public String create(Context context) { return "never"; }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void appInitializerBuildsDependenciesFirstOnceAndDetectsCycles() {
        // Cleared so only this test's creations are compared.
        created.clear();
        AppInitializer initializer = new AppInitializer(context);
        assertEquals("top", initializer.initialize(Top.class, new HashSet<>()));
        // Base must be created before Top, and each exactly once.
        assertEquals(List.of("base", "top"), created);
        try {
            initializer.initialize(Loop.class, new HashSet<>());
            // Thrown only if initialize returns normally. AssertionError is not an
            // InitializerException, so it escapes the catch and fails the test.
            throw new AssertionError("cycle not detected");
        } catch (InitializerException e) {
            // The cycle is expected to surface as an IllegalStateException wrapped in
            // InitializerException.
            assertTrue(e.getCause() instanceof IllegalStateException);
        }
    }

    @Test
    public void appSetIdFallsBackToTheLocalClientAndStaysTheSame() {
        // Two separate instances are used. After the looper drains, both tasks must succeed and
        // return the same id, so the id has to persist beyond one instance.
        Task<AppSetIdInfo> first = new zzr(context).getAppSetIdInfo();
        Task<AppSetIdInfo> second = new zzr(context).getAppSetIdInfo();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isSuccessful());
        assertNotNull(first.getResult().getId());
        assertEquals(first.getResult().getId(), second.getResult().getId());
    }

    @Test
    public void appOpenAdIsShownOnceThenAnotherIsFetched() {
        // isShowingAd is static, so it is reset in case an earlier test left it set.
        AppOpenManager.isShowingAd = false;
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppOpenManager manager = new AppOpenManager(activity);
        // Draining the looper lets the constructor's ad load complete, so an ad is available
        // before anything is shown.
        shadowOf(Looper.getMainLooper()).idle();
        AppOpenAd shown = manager.appOpenAd;
        assertNotNull(shown);

        // Showing the ad and letting it close must clear the showing flag and load a new ad in
        // place of the used one.
        manager.showAdIfAvailable();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppOpenManager.isShowingAd);
        assertNotNull(manager.appOpenAd);
        assertNotSame(shown, manager.appOpenAd);

        // a used ad fails to show; the next ad stays
        AppOpenAd next = manager.appOpenAd;
        // Showing the already-used ad again fails, and that failure must not replace or clear the
        // fresh ad.
        shown.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(next, manager.appOpenAd);
    }
}

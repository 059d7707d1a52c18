/*
 * Runs the app without a device under Robolectric, starting from an activity named by class and
 * built with string extras and any granted permissions. It then drains the main looper step by
 * step, and whenever the current activity has started another, it builds that one in its place.
 * After the step budget it takes the top screen, using a showing dialog's window over the
 * activity's. It prints every shown non-empty text and the latest toast, then renders that view
 * tree into a PNG. settle() runs before each check because started activities and toasts appear
 * only after posted work runs.
 */
package birthday.card.maker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * README's start command, not a test (surefire leaves it out unless -Dtest=AppStart):
 * starts an activity (default the LAUNCHER, SplashActivity) under Robolectric, follows the
 * activities it starts, saves a PNG of the last screen and prints its visible texts.
 * Settings: -Dactivity=CLASS, -Dextras=key=value,key=value, -Dscreen=PNG path, -Dsteps=N,
 * -Dgrant=PERMISSION,PERMISSION (runtime permissions the user has granted).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "birthday.card.maker.activity.SplashActivity");
        Intent intent = new Intent();
        String extras = System.getProperty("extras", "");
        // Each comma-separated pair splits at its first '=', so "a=b=c" gives key "a" and value
        // "b=c". A pair with no '=' or with an empty key (eq <= 0) is skipped, which also drops
        // the single empty piece that an unset property yields. Every value is passed as a String
        // extra.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        // Permissions are granted on the application shadow before the activity is built, so
        // checks made during its creation already see them. Empty entries, as from an unset
        // property, are skipped.
        for (String permission : System.getProperty("grant", "").split(",")) {
            if (!permission.isEmpty()) {
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(permission);
            }
        }
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Each step drains the looper once and follows at most one started activity, so a chain of
        // N hops needs steps of at least N. A step where nothing was started just waits again,
        // giving slow background work more time.
        int steps = Integer.getInteger("steps", 10);
        for (int i = 0; i < steps; i++) {
            settle();
            // getNextStartedActivity consumes the intent, so each start is followed once. Intents
            // with no component, such as implicit share or view intents, are not followed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                continue;
            }
            System.out.println("started: " + next.getComponent().getClassName() + " " + next.getExtras());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // The next activity is built from the started intent itself so its extras reach it.
            // Later steps watch only this new activity.
            activity = Robolectric.buildActivity(nextClass, next).setup().get();
        }
        settle();
        System.out.println("screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView().getRootView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog has its own window, so its decor view replaces the activity's as the
        // root to print and draw.
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView().getRootView();
            System.out.println("dialog on top");
        }
        printTexts(root);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        save(root, System.getProperty("screen", "target/screen.png"));
    }

    /** Runs the main looper while background work posts back to it. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of idle plus a 50 ms sleep give background threads about a second to
            // post results back. The final idle runs whatever they posted during the last sleep.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // pruned together with their texts.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View root, String path) throws Exception {
        // A view that was never laid out has size 0, and createBitmap rejects zero sizes, so each
        // side is clamped to at least 1 pixel.
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill comes first so that areas the views leave transparent come out white in
        // the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path + " (" + width + "x" + height + ")");
    }
}

/*
 * Checks the static AppUtils helpers against Robolectric's shadows. The network check must follow
 * the active network. Storage permission must require both read and write grants. A saved bitmap
 * must decode back at its size, and a failed write must throw.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The app's helpers that the start, the permission requests and the saves rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void networkCheckFollowsTheActiveNetwork() {
        // Robolectric starts with an active network. Clearing the active network info must make
        // the check return false.
        assertTrue(AppUtils.isNetworkAvailable(app));
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(AppUtils.isNetworkAvailable(app));
    }

    @Test
    public void storagePermissionNeedsBothPermissions() {
        // Neither permission is granted at first, and read alone is still not enough; only both
        // together pass.
        assertFalse(AppUtils.hasStoragePermission(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertFalse(AppUtils.hasStoragePermission(app));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(AppUtils.hasStoragePermission(app));
    }

    @Test
    public void savedBitmapDecodesAndAFailedWriteThrows() {
        File file = new File(app.getFilesDir(), "card.jpg");
        // A 30×20 bitmap is written and decoded back, so the saved file must be a readable image
        // of the same size.
        AppUtils.saveBitmap(file, Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        Bitmap back = BitmapFactory.decodeFile(file.getPath());
        assertEquals(30, back.getWidth());
        assertEquals(20, back.getHeight());
        try {
            // The missing directory makes the write fail. The failure must surface as an
            // IllegalStateException, not pass silently.
            AppUtils.saveBitmap(new File(app.getFilesDir(), "missing/card.jpg"), back);
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}

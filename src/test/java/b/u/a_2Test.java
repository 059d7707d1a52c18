package b.u;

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

/** The app's helpers that the start, permission and save jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class a_2Test {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void networkCheckFollowsTheActiveNetwork() {
        assertTrue(a_2.s(app));
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(a_2.s(app));
    }

    @Test
    public void storagePermissionNeedsBothPermissions() {
        assertFalse(a_2.c(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertFalse(a_2.c(app));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(a_2.c(app));
    }

    @Test
    public void savedBitmapDecodesAndAFailedWriteThrows() {
        File file = new File(app.getFilesDir(), "card.jpg");
        a_2.z(file, Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        Bitmap back = BitmapFactory.decodeFile(file.getPath());
        assertEquals(30, back.getWidth());
        assertEquals(20, back.getHeight());
        try {
            a_2.z(new File(app.getFilesDir(), "missing/card.jpg"), back);
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}

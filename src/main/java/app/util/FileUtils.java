package app.util;

import android.content.Context;

import birthday.card.maker.R;

import java.io.File;

/**
 * The app's folders (each path ends with a separator), its gallery request code and the colours
 * that list rows and intro slides cycle through.
 */
public class FileUtils {

    /** Request code of the gallery pick. */
    public static final int PICK_IMAGE_REQUEST = 1001;

    /** Colour resources that rows and slides cycle through. */
    public static final int[] colors = {
            R.color.palette_1, R.color.palette_2, R.color.palette_3, R.color.palette_4};
    /** Darker colour resources that go with colors, index for index. */
    public static final int[] tints = {
            R.color.palette_tint_1, R.color.palette_tint_2, R.color.palette_tint_3, R.color.palette_tint_4};

    /** Saved designs and downloaded images. */
    public static String getSaveDirectory(Context context) {
        return folder(context.getFilesDir(), "Saved");
    }

    /** Images written to be shared. */
    public static String getShareDirectory(Context context) {
        return folder(context.getCacheDir(), "Share");
    }

    /** Backgrounds picked from the gallery or made from a colour. */
    public static String getTemplatesDirectory(Context context) {
        return folder(context.getFilesDir(), "Templates");
    }

    /** Stickers imported from the gallery. */
    public static String getStickersDirectory(Context context) {
        return folder(context.getFilesDir(), "Stickers");
    }

    /** Images the app makes itself, such as QR codes. */
    public static String getImageDirectory(Context context) {
        return folder(context.getFilesDir(), "Images");
    }

    private static String folder(File parent, String name) {
        return new File(parent, name).getAbsolutePath() + File.separator;
    }
}

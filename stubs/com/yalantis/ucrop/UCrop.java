// Stand-in for uCrop (com.yalantis.ucrop, not served): builds the crop request and reads its result;
// the crop itself is done by the stand-in's UCropActivity (centre crop to the aspect ratio, no UI).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.model.AspectRatio;

import java.util.ArrayList;

public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    private static final String EXTRA_PREFIX = "com.yalantis.ucrop";

    public static final String EXTRA_INPUT_URI = EXTRA_PREFIX + ".InputUri";
    public static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    public static final String EXTRA_ERROR = EXTRA_PREFIX + ".Error";
    public static final String EXTRA_ASPECT_RATIO_X = EXTRA_PREFIX + ".AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = EXTRA_PREFIX + ".AspectRatioY";

    /** Keys of the options Bundle (UCrop.Options). */
    public static final String EXTRA_ASPECT_RATIO_OPTIONS = EXTRA_PREFIX + ".AspectRatioOptions";
    public static final String EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT = EXTRA_PREFIX + ".AspectRatioSelectedByDefault";

    private final Intent mCropIntent = new Intent();
    private final Bundle mCropOptionsBundle = new Bundle();

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    private UCrop(Uri source, Uri destination) {
        mCropOptionsBundle.putParcelable(EXTRA_INPUT_URI, source);
        mCropOptionsBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    /** Crops to x:y. */
    public UCrop withAspectRatio(float x, float y) {
        mCropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
        mCropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    /**
     * Adds an options Bundle. A list of aspect ratios with a default index picks the ratio unless
     * withAspectRatio sets one.
     */
    public UCrop withOptions(Bundle options) {
        mCropOptionsBundle.putAll(options);
        return this;
    }

    public Intent getIntent(Context context) {
        mCropIntent.setClass(context, UCropActivity.class);
        mCropIntent.putExtras(mCropOptionsBundle);
        return mCropIntent;
    }

    public void start(Activity activity) {
        start(activity, REQUEST_CROP);
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /** The x:y ratio the extras ask for, or null for the image's own ratio. */
    static float[] aspectRatio(Bundle extras) {
        float x = extras.getFloat(EXTRA_ASPECT_RATIO_X, 0);
        float y = extras.getFloat(EXTRA_ASPECT_RATIO_Y, 0);
        if (x > 0 && y > 0) {
            return new float[]{x, y};
        }
        ArrayList<AspectRatio> ratios = extras.getParcelableArrayList(EXTRA_ASPECT_RATIO_OPTIONS);
        if (ratios != null && !ratios.isEmpty()) {
            int index = extras.getInt(EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT, 0);
            AspectRatio ratio = ratios.get(Math.max(0, Math.min(index, ratios.size() - 1)));
            if (ratio.getAspectRatioX() > 0 && ratio.getAspectRatioY() > 0) {
                return new float[]{ratio.getAspectRatioX(), ratio.getAspectRatioY()};
            }
        }
        return null;
    }
}

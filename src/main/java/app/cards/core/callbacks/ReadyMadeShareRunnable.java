/*
 * Builds an ACTION_SEND intent for the image file at imagePath, exposes the file as a content URI
 * through the FileProvider whose authority is the package name plus ".provider", adds a fixed text
 * line, and opens the system chooser.
 */
package app.cards.core.callbacks;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

import birthday.card.maker.R;

/** Shares the image a ready-made editor rendered to a file. */
public class ReadyMadeShareRunnable implements Runnable {
    public final Activity activity;
    public final String imagePath;

    public ReadyMadeShareRunnable(Activity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // getUriForFile throws IllegalArgumentException if the file is outside the provider's
        // configured paths.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                activity.getApplicationContext().getPackageName() + ".provider", new File(imagePath)));
        intent.putExtra(Intent.EXTRA_TEXT, "Created using Invitation Treasure https://play.google.com/store/apps/details?id=birthday.card.maker");
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}

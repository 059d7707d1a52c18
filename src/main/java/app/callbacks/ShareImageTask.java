/*
 * Exports the card to a JPEG and opens the system share sheet for it. run writes the sticker frame
 * over the background drawable to a time-stamped file, unlocks the frame and stores the path in
 * the saved model. It then posts the sharing step to the UI thread, which turns the file into a
 * content URI, closes the dialog and starts an ACTION_SEND chooser.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.util.FileUtils;

import birthday.card.maker.activity.GreetingsMakerActivity2;

import java.io.File;

public class ShareImageTask implements Runnable {

    public final GreetingsMakerActivity2 activity;
    public final AlertDialog dialog;

    public ShareImageTask(GreetingsMakerActivity2 activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        String path = FileUtils.getSaveDirectory(activity);
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The name is only "_<millis>.jpg" appended to the directory, so each share writes a new
        // file rather than overwriting the last one.
        String storageLocation = FileUtils.getSaveDirectory(activity)
                + "_" + System.currentTimeMillis() + ".jpg";

        File imageFile = new File(storageLocation);
        activity.stickerFrame.saveImage(imageFile, activity.greetingsImageView.getDrawable());

        activity.stickerFrame.setLocked(false);

        // The model remembers the exported file's path and is saved before sharing starts.
        activity.model.path = storageLocation;
        activity.model.save(activity);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The authority is the package name plus ".provider", so a FileProvider with that
                // authority must be declared in the manifest, or this call throws.
                Uri imageUri = FileProvider.getUriForFile(activity,
                        activity.getApplicationContext().getPackageName() + ".provider",
                        new File(storageLocation));
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_TEXT, "Created using Invitation Treasure " +
                        "https://play.google.com/store/apps/details?id=birthday.card.maker");
                dialog.dismiss();
                activity.startActivity(share);
            }
        });
    }
}

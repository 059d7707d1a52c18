/*
 * Renders the greeting to a JPEG in the share directory and hands the file to a send intent. run()
 * does the disk work on the calling thread, then posts its UI steps through runOnUiThread. On
 * failure it clears stickerView.editing, dismisses the dialog and shows a toast. On success it
 * records the path in the model and saves it, clears editing, and starts an ACTION_SEND activity.
 */
package app.callbacks;

import app.util.AppUtils;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.util.FileUtils;
import birthday.card.maker.R;
import birthday.card.maker.activity.GreetingsMakerActivity;

import java.io.File;

public class GreetingsShareImageTask implements Runnable {
    public final GreetingsMakerActivity activity;
    public final AlertDialog dialog;
    public GreetingsShareImageTask(GreetingsMakerActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        File dir = new File(FileUtils.getShareDirectory(activity));
        if (!dir.exists()) dir.mkdirs();
        // The path is the share-directory string plus "_", the current time in milliseconds and
        // ".jpg", so each share writes to a new file name.
        String path = FileUtils.getShareDirectory(activity) + "_" + System.currentTimeMillis() + ".jpg";
        Drawable drawable = activity.imageView.getDrawable();
        try {
            // Only IllegalArgumentException and IllegalStateException are handled here; any other
            // exception propagates out of run().
            AppUtils.saveBitmap(new File(path), activity.stickerView.createBitmap(drawable));
        } catch (IllegalArgumentException | IllegalStateException e) {
            // Nothing was written: no path is stored and nothing is shared; the failure is shown.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.stickerView.editing = false;
                    activity.stickerView.invalidate();
                    dialog.dismiss();
                    Toast.makeText(activity, activity.getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        // Reached only after a successful write. The model is saved on the calling thread, before
        // the UI step runs.
        activity.model.path = path;
        activity.model.save(activity);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Export mode is cleared here, after rendering, on the UI thread.
                activity.stickerView.editing = false;
                activity.stickerView.invalidate();
                // The authority is the package name plus ".provider". A FileProvider must be
                // declared for that authority, or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider",
                        new File(path));

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_TEXT, "Created using Invitation Treasure https://play.google.com/store/apps/details?id=birthday.card.maker");

                // The loading dialog is closed before the send activity starts.
                dialog.dismiss();
                activity.startActivity(intent);
            }
        });

    }
}

/*
 * Saves the finished card as a JPEG after the user names it in the rename dialog. On the UI thread
 * it shows a non-cancelable loading dialog, switches the sticker view into its editing state and
 * captures the view's drawing cache. A worker thread writes the bitmap to the save directory. Back
 * on the UI thread, success opens DesignCompleteActivity with the saved card model, and failure
 * shows a toast. Both outcomes close the dialog and leave the editing state.
 */
package app.callbacks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.dialog.RenameGreetingDialog;
import app.util.FileUtils;

import birthday.card.maker.R;
import birthday.card.maker.activity.DesignCompleteActivity;
import birthday.card.maker.activity.GreetingsMakerReadyMadeActivity2;

import java.io.File;
import java.io.FileOutputStream;

public class SaveDesignCallback implements RenameGreetingDialog.RenameListener {

    public final GreetingsMakerReadyMadeActivity2 activity;

    public SaveDesignCallback(GreetingsMakerReadyMadeActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onLabelSaved(String label) {
        // Example: "My Card" becomes "My_Card", and the file is named "My_Card_<millis>.jpg".
        final String fileLabel = label.replace(" ", "_");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // With cancel disabled, back presses cannot close the dialog while the file is being
        // written.
        builder.setCancelable(false);
        builder.setView(R.layout.layout_loading_dialog);
        final AlertDialog progressDialog = builder.create();
        progressDialog.show();
        // Set while the view is rendered into the drawing cache, here on the UI thread; the worker
        // only writes the file.
        activity.stickerView.editing = true;
        activity.stickerView.invalidate();
        activity.stickerView.buildDrawingCache(true);
        // This bitmap is the one the worker thread compresses, so it must be captured before the
        // thread starts.
        Bitmap bitmap = activity.stickerView.getDrawingCache();
        Thread saveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = FileUtils.getSaveDirectory(activity);
                    File dir = new File(path);
                    if (!dir.exists()) {
                        // mkdirs failure is not checked; the FileOutputStream open below would
                        // then throw and reach the failure branch.
                        dir.mkdirs();
                    }

                    // The directory string is joined directly to the name, so getSaveDirectory has
                    // to return a path ending in a separator.
                    String storageLocation = FileUtils.getSaveDirectory(activity)
                            + fileLabel + "_" + System.currentTimeMillis() + ".jpg";
                    try (FileOutputStream fos = new FileOutputStream(storageLocation)) {
                        // Quality 100 is the highest JPEG setting. Try-with-resources closes the
                        // stream even if compress throws.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }
                    // The cleanup, toast and navigation run on the UI thread; the model travels
                    // under the "MODEL" extra.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            activity.stickerView.editing = false;
                            activity.stickerView.invalidate();
                            Toast.makeText(activity, activity.getString(R.string.saved), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(activity, DesignCompleteActivity.class);
                            // savedCard is given the written path, so the next screen gets a model
                            // pointing at the new file.
                            intent.putExtra("MODEL", activity.savedCard(storageLocation));
                            activity.startActivity(intent);
                        }
                    });
                } catch (final Exception e) {
                    // Any failure, from creating the directory to writing the file, lands here,
                    // and the user stays on the editor.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            activity.stickerView.editing = false;
                            activity.stickerView.invalidate();
                            Toast.makeText(activity, activity.getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        // Not joined: the loading dialog stays up and the UI thread free until the worker's UI
        // Runnables clear the capture and close the dialog.
        saveThread.start();
    }
}

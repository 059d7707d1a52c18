/*
 * Saves the greeting under the name that RenameGreetingDialog reports. On the calling thread,
 * onLabelSaved hides the keyboard, logs a save_file analytics event, shows a loading dialog and
 * turns on stickerView editing. It then starts a worker thread that writes the JPEG, stores its
 * path in the model and posts the result back with runOnUiThread. On success, a loaded
 * interstitial is shown; otherwise GreetingsMakerActivity.onImageSaved runs.
 */
package app.callbacks;

import app.util.AppUtils;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.dialog.RenameGreetingDialog;
import app.util.FileUtils;
import birthday.card.maker.R;
import birthday.card.maker.activity.GreetingsMakerActivity;

import java.io.File;

public class SaveFileCallback implements RenameGreetingDialog.RenameListener {
    public final GreetingsMakerActivity activity;

    public SaveFileCallback(GreetingsMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLabelSaved(String name) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // With no focused view, a new View supplies the token; a view that is not attached to a
        // window returns a null token.
        inputMethodManager.hideSoftInputFromWindow((currentFocus == null ? new View(activity) : currentFocus).getWindowToken(), 0);

        // Only spaces are replaced, so "My Card 1" becomes My_Card_1; all other characters go into
        // the file name as typed.
        String fileName = name.replace(" ", "_");
        Bundle bundle = new Bundle();
        bundle.putString("file_name", fileName);
        activity.analytics.logEvent("save_file", bundle);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                .setView(R.layout.layout_loading_dialog);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // Switched on before the worker thread starts, so the render done there runs with editing
        // set.
        activity.stickerView.editing = true;
        activity.stickerView.invalidate();

        Runnable saveRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(FileUtils.getSaveDirectory(activity));
                    if (!dir.exists()) dir.mkdirs();
                    // The name is the save directory, the underscored name, "_", the time in
                    // milliseconds and ".jpg", e.g. My_Card_1_123456789.jpg after the directory
                    // prefix.
                    String path = FileUtils.getSaveDirectory(activity) + fileName + "_" + System.currentTimeMillis() + ".jpg";
                    Drawable drawable = activity.imageView.getDrawable();
                    try {
                        // These two exception types go on to the catch below, so a failed write
                        // stores no path and shows failed_to_save.
                        AppUtils.saveBitmap(new File(path), activity.stickerView.createBitmap(drawable));
                    } catch (IllegalArgumentException e) {
                        throw e;
                    } catch (IllegalStateException e) {
                        throw e;
                    }

                    // Reached only after a successful write; the model is then saved from the
                    // worker thread.
                    activity.model.path = path;
                    activity.model.save(activity);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.saved), Toast.LENGTH_SHORT).show();
                            // When an interstitial is loaded, it is shown in place of the direct
                            // onImageSaved call.
                            if (activity.interstitialAd != null) {
                                activity.interstitialAd.show(activity);
                            } else {
                                GreetingsMakerActivity.onImageSaved(activity);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception from the directory, render, write or model save ends up here
                    // and leads only to a toast. If model.save threw, the new path is already set
                    // on the model.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // Runs after both success and failure, so the loading dialog closes even when
                    // the save fails.
                    dialog.dismiss();
                }
            }
        };
        Thread saveThread = new Thread(saveRunnable);
        saveThread.start();
    }

    /**
     * Takes no action when the rename dialog reports a dismissal.
     */
    @Override
    public void onDismissed() {

    }
}

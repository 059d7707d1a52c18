/*
 * Saves the edited card as a JPEG once the rename dialog returns a label. onLabelSaved hides the
 * keyboard, logs a save_file analytics event, shows a non-cancelable loading dialog, locks the
 * sticker frame and pops an open fragment. It then renders and stores the file on a new thread. On
 * the UI thread, a successful save shows the interstitial when one is loaded and the watermark is
 * not hidden, and otherwise continues at once.
 */
package app.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.dialog.RenameGreetingDialog.RenameListener;
import app.util.FileUtils;
import birthday.card.maker.R;
import birthday.card.maker.activity.GreetingsMakerActivity2;

import java.io.File;

public class SaveFileNameListener implements RenameListener {
    public final GreetingsMakerActivity2 activity;

    public SaveFileNameListener(GreetingsMakerActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed() {}

    @Override
    public void onLabelSaved(String label) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // When nothing has focus, a new View is created so there is still a View whose window
        // token can be passed.
        imm.hideSoftInputFromWindow((currentFocus == null ? new View(activity) : currentFocus).getWindowToken(), 0);
        // Spaces become underscores, for example "Mom Card" becomes "Mom_Card"; other characters
        // are left unchanged.
        final String fileName = label.replace(" ", "_");
        Bundle bundle = new Bundle();
        bundle.putString("file_name", fileName);
        activity.analytics.logEvent("save_file", bundle);
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(R.layout.layout_loading_dialog);
        builder.setCancelable(false);
        final AlertDialog progressDialog = builder.create();
        progressDialog.show();
        // The frame is locked before the save starts, and this listener never unlocks it.
        activity.stickerFrame.setLocked(true);
        // A fragment shown over the editor is popped, and its flag cleared, before the background
        // save begins.
        if (activity.fragmentOpen) {
            activity.fragmentOpen = false;
            activity.getSupportFragmentManager().popBackStack();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file path joins the save directory, the label, an underscore, the time
                    // in milliseconds and ".jpg", as in "Mom_Card_12345.jpg". No separator is
                    // added here, so the directory string must already end with one.
                    String path = FileUtils.getSaveDirectory(activity) + fileName + "_" + System.currentTimeMillis() + ".jpg";
                    // Rendering and model.save both run off the UI thread. An exception from
                    // either skips the success path and shows the failure toast.
                    activity.stickerFrame.saveImage(new File(path), activity.greetingsImageView.getDrawable());
                    // path is set before save(), so the stored model points at the new file.
                    activity.model.path = path;
                    activity.model.save(activity);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.saved), Toast.LENGTH_SHORT).show();
                            // The ad is shown only when one has loaded and watermarkHidden is
                            // false; in every other case continueAfterAd runs directly.
                            if (activity.interstitialAd != null && !activity.watermarkHidden) {
                                activity.interstitialAd.show(activity);
                            } else {
                                GreetingsMakerActivity2.continueAfterAd(activity);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // Called on the worker thread for both success and failure, so the loading
                    // dialog never stays open after a save attempt.
                    progressDialog.dismiss();
                }
            }
        }).start();
    }

}

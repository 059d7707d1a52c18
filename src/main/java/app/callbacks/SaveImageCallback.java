/*
 * Saves the ready-made card as a JPEG once the user confirms a name in RenameGreetingDialog.
 * onLabelSaved shows a loading dialog that cannot be cancelled and captures the sticker view's
 * drawing cache on the UI thread. A new thread writes the image into FileUtils' save directory,
 * then returns to the UI thread to close the dialog and reset the editing flag. It then opens
 * DesignCompleteActivity on success or shows a failure toast. Dismissing the rename dialog does
 * nothing.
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
import birthday.card.maker.activity.GreetingsMakerReadyMadeActivity;

import java.io.File;
import java.io.FileOutputStream;

public class SaveImageCallback implements RenameGreetingDialog.RenameListener {

  public final GreetingsMakerReadyMadeActivity activity;

  public SaveImageCallback(GreetingsMakerReadyMadeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismissed() {

  }

  @Override
  public void onLabelSaved(String name) {
    // Spaces become underscores, so the name my card saved at millisecond t gives the file
    // my_card_t.jpg.
    final String fileLabel = name.replace(" ", "_");
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    // Not cancelable, so the dialog stays up until one of the two worker outcomes dismisses it.
    builder.setCancelable(false);
    builder.setView(R.layout.layout_loading_dialog);

    final AlertDialog dialog = builder.create();

    dialog.show();

    // The card is captured here, on the UI thread; the worker only writes the file.
    activity.stickerView.editing = true;
    activity.stickerView.invalidate();
    activity.stickerView.buildDrawingCache(true);

    // The worker compresses this same bitmap object later, so it is taken from the cache built
    // just above.
    Bitmap bitmap = activity.stickerView.getDrawingCache();
    Thread thread = new Thread(new Runnable() {
      @Override public void run() {
        try {
          String folderPath =
              FileUtils.getSaveDirectory(activity);
          File folder = new File(folderPath);
          // The result of mkdirs is ignored; if the folder still cannot be created, opening the
          // stream below throws and the failure path runs.
          if (!folder.exists())
            //noinspection ResultOfMethodCallIgnored
            folder.mkdirs();
          // The file name is appended straight onto the directory string, so getSaveDirectory must
          // return a path ending in a separator.
          try (FileOutputStream fileOutputStream = new FileOutputStream
              (FileUtils.getSaveDirectory(activity)+
                  fileLabel+ "_" + System.currentTimeMillis()+".jpg")) {
            // Quality 100 is the highest JPEG setting, and try-with-resources closes the stream
            // even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
          }
          activity.runOnUiThread(new Runnable() {
            @Override public void run() {
              dialog.dismiss();
              activity.stickerView.editing = false;
              activity.stickerView.invalidate();
              Toast.makeText(activity, activity.getString(R.string.saved), Toast.LENGTH_SHORT)
                  .show();


              Intent intent = new Intent(activity, DesignCompleteActivity.class);
              // savedCard receives the same label that went into the file name.
              intent.putExtra("MODEL", activity.savedCard(fileLabel));
              activity.startActivity(intent);
            }
          });
        } catch (Exception e) {
          e.printStackTrace();
          activity.runOnUiThread(new Runnable() {
            @Override public void run() {
              dialog.dismiss();
              activity.stickerView.editing = false;
              activity.stickerView.invalidate();
              Toast.makeText(activity, activity.getString(R.string.failed_to_save), Toast.LENGTH_SHORT)
                  .show();
            }
          });
        }
      }
    });
    thread.start();
  }
}

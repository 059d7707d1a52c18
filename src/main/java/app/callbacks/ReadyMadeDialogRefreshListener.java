/*
 * When the dialog closes, clears the sticker view's editing flag and invalidates the view so it is
 * redrawn outside editing mode.
 */
package app.callbacks;

import android.content.DialogInterface;

import birthday.card.maker.activity.GreetingsMakerReadyMadeActivity2;

public class ReadyMadeDialogRefreshListener implements DialogInterface.OnDismissListener {

    public final GreetingsMakerReadyMadeActivity2 activity;

    public ReadyMadeDialogRefreshListener(GreetingsMakerReadyMadeActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.stickerView.editing = false;
        activity.stickerView.invalidate();
    }
}

/*
 * Dismiss listener that sets the sticker view's editing flag to false and invalidates the view, so
 * the next draw leaves editing mode.
 */
package app.callbacks;

import android.content.DialogInterface;

import birthday.card.maker.activity.GreetingsMakerReadyMadeActivity2;

public class ReadyMadeSaveRefreshListener implements DialogInterface.OnDismissListener {

    public final GreetingsMakerReadyMadeActivity2 activity;

    public ReadyMadeSaveRefreshListener(GreetingsMakerReadyMadeActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.stickerView.editing = false;
        activity.stickerView.invalidate();
    }
}

/*
 * Dismiss listener that calls setLocked(false) on the stickerFrame of GreetingsMakerActivity2
 * whenever the dialog it is attached to closes, however it is closed.
 */
package app.callbacks;

import android.content.DialogInterface;

import birthday.card.maker.activity.GreetingsMakerActivity2;

public class DismissUnlockListener implements DialogInterface.OnDismissListener {
    public final GreetingsMakerActivity2 activity;

    public DismissUnlockListener(GreetingsMakerActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.stickerFrame.setLocked(false);
    }
}

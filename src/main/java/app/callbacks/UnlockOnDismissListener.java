/*
 * Clears the sticker frame's lock when the dialog it is attached to is dismissed, for any reason.
 */
package app.callbacks;

import android.content.DialogInterface;

import birthday.card.maker.activity.GreetingsMakerActivity2;

public class UnlockOnDismissListener implements DialogInterface.OnDismissListener {

    public final GreetingsMakerActivity2 activity;

    public UnlockOnDismissListener(GreetingsMakerActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.stickerFrame.setLocked(false);
    }
}

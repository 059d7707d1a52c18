/*
 * Unlocks GreetingsMakerActivity2's sticker frame whenever the dialog it is attached to is
 * dismissed, whether by a button, the back key or a dismiss() call.
 */
package app.callbacks;

import android.content.DialogInterface;

import birthday.card.maker.activity.GreetingsMakerActivity2;

public class StickerPickerUnlockListener implements DialogInterface.OnDismissListener {
    public final GreetingsMakerActivity2 activity;

    public StickerPickerUnlockListener(GreetingsMakerActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Undoes the setLocked(true) applied when a save starts.
        activity.stickerFrame.setLocked(false);
    }
}

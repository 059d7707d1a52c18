/*
 * Unlocks the activity's sticker frame whenever the attached dialog closes, whether by a button, a
 * back press or cancel.
 */
package app.callbacks;

import android.content.DialogInterface;

import birthday.card.maker.activity.GreetingsMakerActivity2;

public class UnlockCanvasOnDismissListener implements DialogInterface.OnDismissListener {

    public final GreetingsMakerActivity2 activity;

    public UnlockCanvasOnDismissListener(GreetingsMakerActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.stickerFrame.setLocked(false);
    }
}

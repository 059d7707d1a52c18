/*
 * Dismiss listener that sets stickerView.editing to false and invalidates the view, so
 * GreetingsMakerActivity's sticker view redraws with editing off whenever the attached dialog
 * closes.
 */
package app.callbacks;

import android.content.DialogInterface;

import birthday.card.maker.activity.GreetingsMakerActivity;

public class GreetingsStickerResetOnDismiss implements DialogInterface.OnDismissListener {
    public final GreetingsMakerActivity activity;

    public GreetingsStickerResetOnDismiss(GreetingsMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.stickerView.editing = false;
        activity.stickerView.invalidate();
    }
}

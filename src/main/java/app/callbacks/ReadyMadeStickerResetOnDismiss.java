/*
 * Dismiss listener for GreetingsMakerReadyMadeActivity that sets stickerView.editing to false and
 * invalidates the view, so the view redraws with editing off whenever the attached dialog closes.
 */
package app.callbacks;

import android.content.DialogInterface;

import birthday.card.maker.activity.GreetingsMakerReadyMadeActivity;

public class ReadyMadeStickerResetOnDismiss implements DialogInterface.OnDismissListener {
    public final GreetingsMakerReadyMadeActivity activity;

    public ReadyMadeStickerResetOnDismiss(GreetingsMakerReadyMadeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.stickerView.editing = false;
        activity.stickerView.invalidate();
    }
}

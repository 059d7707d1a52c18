package app.callbacks;

import android.content.DialogInterface;

import birthday.card.maker.activity.GreetingsMakerActivity2;

public class UnlockOnDismissListener2 implements DialogInterface.OnDismissListener {
    public final GreetingsMakerActivity2 activity;

    public UnlockOnDismissListener2(GreetingsMakerActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Undoes the setLocked(true) applied when a save starts.
        activity.stickerFrame.setLocked(false);
    }
}

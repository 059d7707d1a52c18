/*
 * On dismissal of the dialog it is attached to, sets the sticker view's editing flag to false and
 * requests a redraw of the view.
 */
package app.callbacks;

import android.content.DialogInterface;

import birthday.card.maker.activity.GreetingsMakerReadyMadeActivity2;

public class ReadyMadeDismissRefreshListener implements DialogInterface.OnDismissListener {

    public final GreetingsMakerReadyMadeActivity2 activity;

    public ReadyMadeDismissRefreshListener(GreetingsMakerReadyMadeActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.stickerView.editing = false;
        activity.stickerView.invalidate();
    }
}

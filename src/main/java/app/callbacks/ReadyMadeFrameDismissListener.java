/*
 * When the ready-made editor's frame dialog closes, turns off the sticker view's editing mode and
 * redraws the view so the change shows at once.
 */
package app.callbacks;

import android.content.DialogInterface;

import birthday.card.maker.activity.GreetingsMakerReadyMadeActivity;

public class ReadyMadeFrameDismissListener implements DialogInterface.OnDismissListener {

  public final GreetingsMakerReadyMadeActivity activity;

  public ReadyMadeFrameDismissListener(GreetingsMakerReadyMadeActivity activity) {
    this.activity = activity;
  }

  @Override public void onDismiss(DialogInterface dialogInterface) {
    activity.stickerView.editing = false;
    activity.stickerView.invalidate();
  }
}

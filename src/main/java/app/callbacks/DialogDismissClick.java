/*
 * Click listener that only dismisses the dialog passed to the constructor; the activity argument
 * is neither stored nor used.
 */
package app.callbacks;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import birthday.card.maker.activity.GreetingsMakerActivity;

public class DialogDismissClick implements View.OnClickListener {
    public final AlertDialog dialog;
    public DialogDismissClick(GreetingsMakerActivity activity, AlertDialog toDismiss) {
        this.dialog = toDismiss;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}

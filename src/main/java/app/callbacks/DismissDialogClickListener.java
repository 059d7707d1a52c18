/*
 * Click listener that only closes the dialog it was given. The activity passed to the constructor
 * is not stored.
 */
package app.callbacks;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import birthday.card.maker.activity.GreetingsMakerReadyMadeActivity2;

public class DismissDialogClickListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public DismissDialogClickListener(GreetingsMakerReadyMadeActivity2 activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}

/*
 * Closes the given dialog when its button is clicked; the activity argument is accepted but not
 * stored.
 */
package app.callbacks;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import birthday.card.maker.activity.GreetingsMakerActivity2;

public class DismissClickListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public DismissClickListener(GreetingsMakerActivity2 activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

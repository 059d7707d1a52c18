/*
 * Dialog button listener that only dismisses the dialog; the ReminderLoader given to its
 * constructor is not kept.
 */
package app.dialog;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener(ReminderLoader reminderLoader) {}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

/*
 * Runnable that shows the failed_to_save toast and then dismisses the activity's textEditDialog.
 * Both steps touch the UI, so post it to the UI thread.
 */
package app.callbacks;

import android.widget.Toast;

import birthday.card.maker.R;
import birthday.card.maker.activity.GreetingsMakerActivity;

public class GreetingsSaveFailedToast implements Runnable {
    public final GreetingsMakerActivity activity;

    public GreetingsSaveFailedToast(GreetingsMakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show();
        activity.textEditDialog.dismiss();
    }
}

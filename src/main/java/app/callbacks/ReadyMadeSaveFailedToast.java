/*
 * Runnable that shows the failed_to_save toast for GreetingsMakerReadyMadeActivity. Unlike
 * GreetingsSaveFailedToast, it dismisses no dialog. Post it to the UI thread.
 */
package app.callbacks;

import android.widget.Toast;

import birthday.card.maker.R;
import birthday.card.maker.activity.GreetingsMakerReadyMadeActivity;

public class ReadyMadeSaveFailedToast implements Runnable {
    public final GreetingsMakerReadyMadeActivity activity;

    public ReadyMadeSaveFailedToast(GreetingsMakerReadyMadeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getString(R.string.failed_to_save), Toast.LENGTH_SHORT).show();
    }
}

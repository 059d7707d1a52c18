/*
 * Runnable that shows a save-failure toast and closes the activity's loading dialog. It touches UI
 * objects, so it must run on the UI thread.
 */
package app.callbacks;

import android.widget.Toast;

import birthday.card.maker.R;
import birthday.card.maker.activity.GreetingsMakerActivity2;

public class SaveFailureNotifier implements Runnable {

    public final GreetingsMakerActivity2 activity;

    @Override
    public void run() {
        Toast.makeText(activity, activity.getString(R.string.failed_to_save),
                Toast.LENGTH_SHORT).show();
        activity.loadingDialog.dismiss();
    }

    public SaveFailureNotifier(GreetingsMakerActivity2 activity) {
        this.activity = activity;
    }
}

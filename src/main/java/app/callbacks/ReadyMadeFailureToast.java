/*
 * Shows the failed_to_save string as a short toast on GreetingsMakerReadyMadeActivity2. Being a
 * Runnable lets the toast be scheduled, for example through runOnUiThread.
 */
package app.callbacks;

import android.widget.Toast;

import birthday.card.maker.R;
import birthday.card.maker.activity.GreetingsMakerReadyMadeActivity2;

public class ReadyMadeFailureToast implements Runnable {
  public final GreetingsMakerReadyMadeActivity2 activity;

  public ReadyMadeFailureToast(GreetingsMakerReadyMadeActivity2 activity) {
    this.activity = activity;
  }

  @Override public void run() {
    Toast.makeText(activity, activity.getString(R.string.failed_to_save), Toast.LENGTH_SHORT)
        .show();
  }
}

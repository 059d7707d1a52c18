/*
 * Starts ReminderResetService after the device boots; any other broadcast action that reaches this
 * receiver is ignored.
 */
package birthday.card.maker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import birthday.card.maker.service.ReminderResetService;

/** Alarms do not survive a reboot: after boot, ReminderResetService schedules them again. */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Started as a foreground service because newer Android versions block plain service
            // starts from the background.
            ContextCompat.startForegroundService(context, new Intent(context, ReminderResetService.class));
        }
    }
}

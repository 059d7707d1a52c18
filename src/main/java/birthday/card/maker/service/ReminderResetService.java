package birthday.card.maker.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import birthday.card.maker.R;
import birthday.card.maker.activity.NewMainActivity;

import app.ui.main.model.Reminder;

/**
 * Re-registers an alarm for every enabled reminder row, running in the foreground while it works.
 */
public class ReminderResetService extends Service {


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Intent onTapIntent = new Intent(getApplicationContext(), NewMainActivity.class);

        // The fixed request code 1 makes every run reuse one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, onTapIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "GreetingsChannel")
                .setSmallIcon(R.drawable.ic_launcher_background)
                .setContentTitle("Restarting Alarms")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);
                builder.setDefaults(Notification.DEFAULT_SOUND);
        // The fixed id 1901 means repeated runs replace a single notification.
        startForeground(1901,builder.build());

        SQLiteDatabase mydatabase = getApplicationContext().openOrCreateDatabase("InvitationMakerDB", MODE_PRIVATE, null);
        Cursor resultSet = mydatabase.rawQuery("SELECT * FROM RemindersInfo where enabled = ?", new String[] {"true"});

        // This moves onto the first row. On an empty result the cursor is already after the last
        // row, so the loop is skipped.
        resultSet.moveToNext();
        String id, date, label, enabled, monthly, yearly;

        while (!resultSet.isAfterLast()) {

            id = resultSet.getString(resultSet.getColumnIndex("id"));
            date = resultSet.getString(resultSet.getColumnIndex("datetimestamp"));
            label = resultSet.getString(resultSet.getColumnIndex("label"));
            enabled = resultSet.getString(resultSet.getColumnIndex("enabled"));
            monthly = resultSet.getString(resultSet.getColumnIndex("monthly"));
            yearly = resultSet.getString(resultSet.getColumnIndex("yearly"));

            // Each flag is true only when its column text is exactly "true".
            Reminder tmpReminder = new Reminder(id, date, label, enabled.equals("true"), yearly.equals("true"), monthly.equals("true"));
            tmpReminder.scheduleAlarm(getBaseContext());

            resultSet.moveToNext();
        }

        resultSet.close();
        mydatabase.close();

        stopSelf();
        return START_NOT_STICKY;
    }

}

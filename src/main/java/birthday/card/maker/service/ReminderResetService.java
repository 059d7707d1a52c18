/*
 * Runs as a foreground service that reads every enabled reminder from the app's SQLite database.
 * It builds a Reminder from each row and schedules its alarm again, then closes the database and
 * stops itself.
 */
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

public class ReminderResetService extends Service {


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Intent onTapIntent = new Intent(getApplicationContext(), NewMainActivity.class);

        // Request code 1 and FLAG_UPDATE_CURRENT reuse one PendingIntent each time this runs, so
        // each run replaces the previous one.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, onTapIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "GreetingsChannel")
                .setSmallIcon(R.drawable.ic_launcher_background)
                .setContentTitle("Restarting Alarms")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);
                builder.setDefaults(Notification.DEFAULT_SOUND);
        // The service goes into the foreground, under notification id 1901, before it does any
        // database work.
        startForeground(1901,builder.build());

        SQLiteDatabase db = getApplicationContext().openOrCreateDatabase("InvitationMakerDB", MODE_PRIVATE, null);
        // The flags are stored as the text "true" rather than as integers, so the filter compares
        // against that string.
        Cursor cursor = db.rawQuery("SELECT * FROM RemindersInfo where enabled = ?", new String[] {"true"});

        // Moves the cursor from before the first row onto the first row. With no rows it goes
        // straight past the end, and the loop is skipped.
        cursor.moveToNext();
        String id, date, label, enabled, monthly, yearly;

        while (!cursor.isAfterLast()) {

            id = cursor.getString(cursor.getColumnIndex("id"));
            date = cursor.getString(cursor.getColumnIndex("datetimestamp"));
            label = cursor.getString(cursor.getColumnIndex("label"));
            enabled = cursor.getString(cursor.getColumnIndex("enabled"));
            monthly = cursor.getString(cursor.getColumnIndex("monthly"));
            yearly = cursor.getString(cursor.getColumnIndex("yearly"));

            // A flag is true only if its text is exactly "true". A null value in the yearly or
            // monthly column throws NullPointerException here.
            Reminder reminder = new Reminder(id, date, label, enabled.equals("true"), yearly.equals("true"), monthly.equals("true"));
            reminder.scheduleAlarm(getBaseContext());

            cursor.moveToNext();
        }

        // The cursor must be closed before the database it reads from is closed.
        cursor.close();
        db.close();

        stopSelf();
        return START_NOT_STICKY;
    }

}

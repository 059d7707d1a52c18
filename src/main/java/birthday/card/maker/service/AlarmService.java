/*
 * Runs when a reminder fires. It posts a notification titled with the "LABEL" extra that opens
 * NewMainActivity when tapped. For a yearly or monthly reminder, it moves the stored date forward
 * by one period, saves it and schedules the next alarm, then stops itself.
 */
package birthday.card.maker.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import birthday.card.maker.R;
import birthday.card.maker.activity.NewMainActivity;

import app.ui.main.model.Reminder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Calendar;

public class AlarmService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Reminder reminder = null;

        try {
            byte[] reminderBytes = intent.getByteArrayExtra("MODEL");
            // If decoding fails, the reminder stays null: the notification is still posted but
            // nothing is rescheduled.
            reminder = readReminder(reminderBytes);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Intent onTapIntent = new Intent(AlarmService.this, NewMainActivity.class);
        onTapIntent.putExtra("LABEL", intent.getStringExtra("LABEL"));
        // The raw "MODEL" byte array is passed on as a Serializable, so the activity receives the
        // same bytes without decoding them.
        onTapIntent.putExtra("MODEL", intent.getSerializableExtra("MODEL"));

        // The cast binds before the mask, so the current millis are truncated to an int and then
        // cut to their low 28 bits, giving 0 to 268435455. Using this both as the request code and
        // as the notification id keeps notifications from replacing each other unless two fire in
        // the same millisecond.
        int alarmId = (int) System.currentTimeMillis() & 0xFFFFFFF;

        PendingIntent alarmPendingIntent =
                PendingIntent.getActivity(AlarmService.this, alarmId, onTapIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // On Android 8 and later, a notification on the "GreetingsChannel" channel is shown only
        // if that channel has been created.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AlarmService.this, "GreetingsChannel")
                .setSmallIcon(R.drawable.ic_access_alarm_black_24dp)
                .setContentTitle(intent.getStringExtra("LABEL"))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(alarmPendingIntent);

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(alarmId, builder.build());

        // Yearly is checked first, so a reminder with both flags advances by a year. dateTime is
        // epoch milliseconds as a string, and Long.parseLong throws NumberFormatException if it is
        // not numeric.
        if (reminder != null && reminder.yearly) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(reminder.dateTime));
            // Calendar clamps the day, so Feb 29 plus one year becomes Feb 28.
            calendar.add(Calendar.YEAR, 1);
            reminder.dateTime = calendar.getTimeInMillis() + "";
            reminder.updateInDatabase(getBaseContext());
            reminder.scheduleAlarm(getBaseContext());
        } else if (reminder != null && reminder.monthly) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(reminder.dateTime));
            // Calendar is lenient, so month 11 + 1 rolls into January of the next year. add keeps
            // the day within the month: Jan 31 + 1 month becomes Feb 28 in a non-leap year.
            calendar.add(Calendar.MONTH, 1);
            reminder.dateTime = calendar.getTimeInMillis() + "";
            reminder.updateInDatabase(getBaseContext());
            reminder.scheduleAlarm(getBaseContext());
        }

        // All work is synchronous, so the service can stop at once. START_NOT_STICKY means the
        // system does not recreate it after it is killed.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Same restricted decoder as in AlarmBroadcastReceiver: a null array throws IOException, and
     * only the Reminder class and its superclasses may appear in the stream.
     */
    private static Reminder readReminder(byte[] data) throws IOException, ClassNotFoundException {
        if (data == null) throw new IOException("No reminder in the intent");
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                for (Class<?> c = Reminder.class; c != null; c = c.getSuperclass()) {
                    if (c.getName().equals(desc.getName())) {
                        return super.resolveClass(desc);
                    }
                }
                throw new InvalidClassException(desc.getName(), "Unexpected class in reminder data");
            }
        };
        try {
            return (Reminder) in.readObject();
        } finally {
            in.close();
        }
    }

}

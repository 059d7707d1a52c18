package app.ui.main.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import app.util.AppUtils;

import birthday.card.maker.receiver.AlarmBroadcastReceiver;

import java.io.IOException;
import java.io.Serializable;

/**
 * A row of RemindersInfo (id, datetimestamp, label, enabled, monthly, yearly) in InvitationMakerDB.
 * dateTime is epoch milliseconds as text; the flags are stored as "true"/"false". Its alarm goes to
 * AlarmBroadcastReceiver with the serialized reminder in the "MODEL" extra.
 */
public class Reminder implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String dateTime;
    public String title;
    public boolean enabled;
    public boolean yearly;
    public boolean monthly;

    public Reminder(String id, String dateTime, String label, boolean enabled, boolean yearly, boolean monthly) {
        this.id = id;
        this.dateTime = dateTime;
        this.title = label;
        this.enabled = enabled;
        this.yearly = yearly;
        this.monthly = monthly;
    }

    public void scheduleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long time = Long.parseLong(dateTime);
        PendingIntent pendingIntent = alarmIntent(context, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    public void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = alarmIntent(context, false);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /** Adds this reminder's row. */
    public void insertInDatabase(Context context) {
        ContentValues values = values();
        values.put("id", id);
        SQLiteDatabase database = database(context);
        database.insert("RemindersInfo", null, values);
        database.close();
    }

    /** Writes dateTime, title and the flags to this reminder's row. */
    public void updateInDatabase(Context context) {
        SQLiteDatabase database = database(context);
        database.update("RemindersInfo", values(), "id = ?", new String[]{id});
        database.close();
    }

    public void deleteFromDatabase(Context context) {
        SQLiteDatabase database = database(context);
        database.delete("RemindersInfo", "id = ?", new String[]{id});
        database.close();
    }

    private static SQLiteDatabase database(Context context) {
        return context.openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        values.put("datetimestamp", dateTime);
        values.put("label", title);
        values.put("enabled", String.valueOf(enabled));
        values.put("monthly", String.valueOf(monthly));
        values.put("yearly", String.valueOf(yearly));
        return values;
    }

    /** One PendingIntent per reminder id; extras do not take part in matching, so cancel finds it. */
    private PendingIntent alarmIntent(Context context, boolean withModel) {
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.setAction("birthday.card.maker.REMINDER." + id);
        if (withModel) {
            intent.putExtra("MODEL", toBytes());
        }
        return PendingIntent.getBroadcast(context, id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private byte[] toBytes() {
        try {
            return AppUtils.serialize(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

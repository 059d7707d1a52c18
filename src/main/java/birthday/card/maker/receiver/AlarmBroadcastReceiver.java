/*
 * Handles a reminder alarm broadcast that carries a serialized Reminder under "MODEL". The
 * reminder is decoded with a deserializer that accepts only the Reminder class hierarchy. An
 * enabled reminder is passed to AlarmService with its title and a fresh serialized copy, and a
 * disabled one has its alarm cancelled.
 */
package birthday.card.maker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppUtils;

import birthday.card.maker.service.AlarmService;

import app.ui.main.model.Reminder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Reminder reminder = null;

        try {
            // Any decoding failure leaves the reminder null, and the broadcast is then ignored.
            reminder = readReminder(intent.getByteArrayExtra("MODEL"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        if (reminder == null) return;
        if (reminder.enabled) {

            Intent alarmServiceIntent = new Intent(context, AlarmService.class);
            alarmServiceIntent.putExtra("LABEL", reminder.title);
            try {
                // If serializing fails, the service is still started, but without "MODEL", so it
                // posts the notification without rescheduling.
                alarmServiceIntent.putExtra("MODEL", AppUtils.serialize(reminder));
            } catch (IOException e) {
                e.printStackTrace();
            }
            context.startService(alarmServiceIntent);

        } else {

            reminder.cancelAlarm(context);

        }

    }

    /**
     * Throws IOException when the extra is missing. resolveClass accepts a class descriptor only
     * if its name matches Reminder or one of its superclasses, and any other class in the stream
     * fails with InvalidClassException before it is loaded.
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

package birthday.card.maker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import birthday.card.maker.R;
import birthday.card.maker.dialog.AllReminderDialog;

import app.ui.main.fragment.EventEditorFragment;
import app.ui.main.model.Reminder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RemindersPushTest {

    private static final String HOME = "birthday.card.maker.activity.NewMainActivity";

    private final Application app = RuntimeEnvironment.getApplication();
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        alarms = app.getSystemService(AlarmManager.class);
        notifications = app.getSystemService(NotificationManager.class);
        // the home screen's table (NewMainActivity.onCreate)
        db().execSQL("CREATE TABLE IF NOT EXISTS RemindersInfo( id varchar(30), datetimestamp varchar(30),"
                + " label text, enabled varchar(1), monthly varchar(1), yearly varchar(1))");
    }

    private SQLiteDatabase db() {
        return app.openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        return new java.util.GregorianCalendar(year, month, day, hour, minute).getTimeInMillis();
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static View row(RecyclerView list, int position) {
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Fires the alarm through AlarmBroadcastReceiver and runs the AlarmService it starts. */
    private Intent fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
        return started;
    }

    private ShadowAlarmManager.ScheduledAlarm alarmAt(long time) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() == time) return alarm;
        }
        throw new AssertionError("no alarm at " + time);
    }

    private String column(String id, String name) {
        Cursor cursor = db().rawQuery("SELECT " + name + " FROM RemindersInfo WHERE id = ?", new String[]{id});
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    @Test
    public void reminderMadeInEditorFiresItsNotification() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EventEditorFragment fragment = new EventEditorFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.datePicker.updateDate(2031, Calendar.MARCH, 14);
        fragment.timePicker.setCurrentHour(9);
        fragment.timePicker.setCurrentMinute(30);
        fragment.labelInput.setText("Anna's birthday");
        fragment.rootView.findViewById(R.id.event_add).performClick();

        assertEquals(1, fragment.eventList.getAdapter().getItemCount());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(at(2031, Calendar.MARCH, 14, 9, 30), alarm.getTriggerAtMs());

        fire(alarm);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Anna's birthday", shadowOf(posted.get(0)).getContentTitle().toString());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(HOME, tap.getComponent().getClassName());
        // a one-time reminder is not scheduled again
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        // an empty label is refused
        fragment.rootView.findViewById(R.id.event_add).performClick();
        assertNotNull(fragment.labelInput.getError());
        assertEquals(1, fragment.eventList.getAdapter().getItemCount());
    }

    @Test
    public void repeatingRemindersMoveToTheirNextDateAndAreRescheduled() {
        for (Reminder reminder : new Reminder[]{
                new Reminder("m", String.valueOf(at(2031, Calendar.JANUARY, 31, 8, 0)), "Rent", true, false, true),
                new Reminder("y", String.valueOf(at(2032, Calendar.FEBRUARY, 29, 8, 0)), "Leap", true, true, false)}) {
            reminder.insertInDatabase(app);
            reminder.scheduleAlarm(app);
            fire(alarmAt(Long.parseLong(reminder.dateTime)));
        }
        assertEquals(String.valueOf(at(2031, Calendar.FEBRUARY, 28, 8, 0)), column("m", "datetimestamp"));
        assertEquals(String.valueOf(at(2033, Calendar.FEBRUARY, 28, 8, 0)), column("y", "datetimestamp"));
        alarmAt(at(2031, Calendar.FEBRUARY, 28, 8, 0));
        alarmAt(at(2033, Calendar.FEBRUARY, 28, 8, 0));
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void disabledReminderAlarmOnlyCancels() {
        Reminder off = new Reminder("off", String.valueOf(at(2031, Calendar.MAY, 1, 8, 0)), "Off", false, false, false);
        off.scheduleAlarm(app);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void unreadableReminderIsDroppedAndItsServiceStillNotifies() {
        new birthday.card.maker.receiver.AlarmBroadcastReceiver().onReceive(app, new Intent().putExtra("MODEL", new byte[]{1, 2}));
        assertNull(shadowOf(app).getNextStartedService());
        Robolectric.buildService(AlarmService.class, new Intent().putExtra("LABEL", "Rent")).create().startCommand(0, 1);
        assertEquals("Rent", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void afterBootOnlyEnabledRemindersAreScheduledAgain() {
        new Reminder("on", String.valueOf(at(2031, Calendar.JUNE, 2, 7, 0)), "On", true, false, false).insertInDatabase(app);
        new Reminder("off", String.valueOf(at(2031, Calendar.JUNE, 3, 7, 0)), "Off", false, false, false).insertInDatabase(app);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ReminderResetService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ReminderResetService.class, started).create().startCommand(0, 1);

        alarmAt(at(2031, Calendar.JUNE, 2, 7, 0));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void allRemindersDialogListsAndDeletesWithItsAlarm() throws InterruptedException {
        new Reminder("a", String.valueOf(at(2031, Calendar.JULY, 1, 10, 0)), "First", true, false, false).insertInDatabase(app);
        Reminder second = new Reminder("b", String.valueOf(at(2031, Calendar.JULY, 2, 10, 0)), "Second", true, false, false);
        second.insertInDatabase(app);
        second.scheduleAlarm(app);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AllReminderDialog dialog = new AllReminderDialog(activity);
        dialog.show();
        settle(() -> dialog.reminderList.getAdapter() != null);
        RecyclerView.Adapter<?> first = dialog.reminderList.getAdapter();
        assertEquals(2, first.getItemCount());

        row(dialog.reminderList, 1).findViewById(R.id.img_delete_event_item).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        while (first.getItemCount() == 2) shadowOf(Looper.getMainLooper()).runOneTask(); // the click
        Thread.sleep(300); // the reload reads the table; the shown rows change only on the UI thread
        assertEquals(0, first.getItemCount());
        settle(() -> dialog.reminderList.getAdapter() != first);

        assertEquals(1, dialog.reminderList.getAdapter().getItemCount());
        assertNull(column("b", "id"));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    private Notification push(String... extras) throws InterruptedException {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        intent.setClassName(app, app.getPackageManager().resolveService(intent, 0).serviceInfo.name); // as Messaging delivers
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        List<Notification> before = shadowOf(notifications).getAllNotifications();
        ShadowSystemClock.advanceBy(Duration.ofMillis(5));
        Thread.sleep(2); // the notification id comes from the clock
        Robolectric.buildService(CustomFCMService.class, intent).create().startCommand(0, 1);
        List<Notification> posted = new ArrayList<>(shadowOf(notifications).getAllNotifications());
        posted.removeAll(before);
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void pushMessagesOpenTheirTarget() throws InterruptedException {
        Notification quote = push("type", "quote", "title", "Today", "body", "A quote", "quote", "Live well");
        Intent tap = shadowOf(quote.contentIntent).getSavedIntent();
        assertEquals(HOME, tap.getComponent().getClassName());
        assertEquals("quote", tap.getStringExtra("type"));
        assertEquals("Live well", tap.getStringExtra("quote"));

        Notification url = push("type", "offer", "title", "New", "url", "https://example.com/x");
        tap = shadowOf(url.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.com/x", tap.getDataString());
        assertEquals("url", tap.getStringExtra("type"));

        Notification plain = push("type", "news", "title", "Hello");
        tap = shadowOf(plain.contentIntent).getSavedIntent();
        assertEquals(HOME, tap.getComponent().getClassName());
        assertEquals("empty", tap.getStringExtra("type"));
    }
}

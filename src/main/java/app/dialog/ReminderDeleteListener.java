package app.dialog;

import android.content.DialogInterface;

import app.ui.main.dialog.AllEventsDialog;
import app.ui.main.model.Reminder;

public class ReminderDeleteListener implements DialogInterface.OnClickListener {

    public final ReminderLoader loader;
    public final Reminder reminder;

    public ReminderDeleteListener(ReminderLoader reminderLoader, Reminder reminder) {
        this.loader = reminderLoader;
        this.reminder = reminder;
    }

    public ReminderDeleteListener(AllEventsDialog.EventsLoader.ReminderItemActions actions, Reminder reminder) {
        this((ReminderLoader) actions.loader, reminder);
    }

    /**
     * Cancels the alarm, then clears the list (telling its adapter) before reloading on a new
     * thread. Without the clear, the reload would append every row a second time.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        reminder.cancelAlarm(loader.dialog.getContext());
        reminder.deleteFromDatabase(loader.dialog.getContext());
        loader.dialog.reminders.clear();
        loader.dialog.reminderAdapter.notifyDataSetChanged();
        new Thread(new ReminderLoader(loader.dialog)).start();
    }
}

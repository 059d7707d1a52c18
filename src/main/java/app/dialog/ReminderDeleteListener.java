package app.dialog;

import android.content.DialogInterface;

import app.ui.main.dialog.AllEventsDialog;
import app.ui.main.model.Reminder;

public class ReminderDeleteListener implements DialogInterface.OnClickListener {

    public final ReminderLoader parent;
    public final Reminder reminder;

    public ReminderDeleteListener(ReminderLoader reminderLoader, Reminder reminder) {
        this.parent = reminderLoader;
        this.reminder = reminder;
    }

    public ReminderDeleteListener(AllEventsDialog.EventsLoader.ReminderItemActions actions, Reminder reminder) {
        this((ReminderLoader) actions.this$1, reminder);
    }

    /**
     * Cancels the alarm, then clears the list (telling its adapter) before reloading on a new
     * thread. Without the clear, the reload would append every row a second time.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        reminder.cancelAlarm(parent.dialog.getContext());
        reminder.deleteFromDatabase(parent.dialog.getContext());
        parent.dialog.reminders.clear();
        parent.dialog.reminderAdapter.notifyDataSetChanged();
        new Thread(new ReminderLoader(parent.dialog)).start();
    }
}

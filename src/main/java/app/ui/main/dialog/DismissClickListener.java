package app.ui.main.dialog;

import app.dialog.ReminderLoader;

/** Cancel of the delete confirmation in the all-reminders dialog: only dismisses it. */
public class DismissClickListener extends app.dialog.DismissClickListener {

    public DismissClickListener(AllEventsDialog.EventsLoader.ReminderItemActions actions) {
        super((ReminderLoader) actions.loader);
    }
}

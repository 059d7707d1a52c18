package app.ui.main.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import app.ui.adapter.EventAdapter;
import app.ui.main.model.Reminder;

/**
 * The all-reminders dialog (AllReminderDialog is the screen): keeps its content view, from which
 * the row actions of EventAdapter take their context.
 */
public class AllEventsDialog extends AlertDialog {

    public View rootView;

    public AllEventsDialog(Context context) {
        super(context);
    }

    public AllEventsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        rootView = findViewById(android.R.id.content);
    }

    /** Loads the dialog's reminders (ReminderLoader). */
    public static class EventsLoader {

        public final AllEventsDialog dialog;

        public EventsLoader(AllEventsDialog dialog) {
            this.dialog = dialog;
        }

        /** The row actions a loader gives EventAdapter; DeleteEventClickListener casts to it. */
        public abstract static class ReminderItemActions implements EventAdapter.EventActionListener {

            public final EventsLoader loader;

            public ReminderItemActions(EventsLoader loader) {
                this.loader = loader;
            }

            public abstract void onEventClick(int position, View clickedView, Reminder reminder);
        }
    }
}

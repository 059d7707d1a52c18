/*
 * Asks for confirmation before an EventAdapter row's reminder is deleted. The adapter and row
 * position are captured at bind time. On click, the reminder at that position is read from
 * adapter.items, and the adapter's listener is cast to the dialog's ReminderItemActions so that
 * its dialog root view can supply a context. Yes hands the reminder to ReminderDeleteListener, and
 * No goes to DismissClickListener with the same actions.
 */
package app.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import birthday.card.maker.R;

import app.ui.main.dialog.AllEventsDialog;
import app.ui.main.dialog.DismissClickListener;
import app.dialog.ReminderDeleteListener;
import app.ui.main.model.Reminder;

public class DeleteEventClickListener implements View.OnClickListener
{

    public final EventAdapter adapter;
    /**
     * This must still be a valid index into adapter.items when the tap happens, or get throws
     * IndexOutOfBoundsException.
     */
    public final int position;

    public DeleteEventClickListener(EventAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        // When no listener has been set on the adapter, the tap does nothing.
        if (adapter.listener != null)
        {
            Reminder reminder = adapter.items.get(position);
            // The cast requires the listener to be a ReminderItemActions; any other
            // EventActionListener throws ClassCastException here.
            AllEventsDialog.EventsLoader.ReminderItemActions actions = (AllEventsDialog.EventsLoader.ReminderItemActions) adapter.listener;
            Context context = actions.loader.dialog.rootView.getContext();
            // Ask for confirmation before deleting the reminder
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.confirm_delete))
                    .setMessage(context.getString(R.string.confirm_delete_message))
                    .setPositiveButton(context.getString(R.string.yes), new ReminderDeleteListener(actions, reminder))
                    .setNegativeButton(context.getString(R.string.no), new DismissClickListener(actions))
                    .create().show();
        }
    }
}

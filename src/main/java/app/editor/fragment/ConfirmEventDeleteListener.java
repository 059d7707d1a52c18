/*
 * Reaches the editor fragment through the chain actions.callback.loader.fragment and uses that
 * fragment's context for both the alarm step and the database step.
 */
package app.editor.fragment;

import android.content.Context;
import android.content.DialogInterface;

import app.ui.main.fragment.EventEditorFragment;
import app.ui.main.model.Reminder;

/** Confirmed delete in EventEditorFragment: cancels the alarm, removes the row, reloads the list. */
public class ConfirmEventDeleteListener implements DialogInterface.OnClickListener {

    public final EventEditorFragment.EventsLoader.EventsCallback.EventItemActions actions;
    public final Reminder reminder;

    public ConfirmEventDeleteListener(EventEditorFragment.EventsLoader.EventsCallback.EventItemActions actions, Reminder reminder) {
        this.actions = actions;
        this.reminder = reminder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // requireContext throws IllegalStateException if the fragment is already detached when the
        // button is pressed.
        EventEditorFragment fragment = actions.callback.loader.fragment;
        Context context = fragment.requireContext();
        reminder.cancelAlarm(context);
        reminder.deleteFromDatabase(context);
        // Reloading comes last so the refreshed list no longer contains the deleted reminder.
        fragment.loadEvents();
    }
}

/*
 * Shows a Yes/No confirmation when the delete icon of an EventListAdapter row is tapped. On click,
 * the reminder at the captured position is read from adapter.items. The adapter's listener is cast
 * to EventItemActions, whose callback and loader lead to the EventEditorFragment that supplies the
 * context and strings. The reminder is only passed on through the Yes button; No goes to
 * DismissClickListener with the same actions.
 */
package app.ui.adapter;

import android.app.AlertDialog;
import android.view.View;

import birthday.card.maker.R;

import app.editor.fragment.ConfirmEventDeleteListener;
import app.ui.main.fragment.DismissClickListener;
import app.ui.main.fragment.EventEditorFragment;
import app.ui.main.model.Reminder;

/**
 * Delete button handler for EventListAdapter rows; ConfirmEventDeleteListener acts on the reminder only
 * after confirmation.
 */
public class DeleteEventItemClickListener implements View.OnClickListener
{

    public final EventListAdapter adapter;
    /**
     * Fixed when the row is bound and used as an index into adapter.items at click time, so it
     * must still be in range then.
     */
    public final int position;

    public DeleteEventItemClickListener(EventListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        // Without a listener on the adapter, the tap is ignored.
        if (adapter.listener != null)
        {
            Reminder reminder = adapter.items.get(position);
            // Any listener other than EventItemActions fails this cast with ClassCastException.
            EventEditorFragment.EventsLoader.EventsCallback.EventItemActions actions = (EventEditorFragment.EventsLoader.EventsCallback.EventItemActions) adapter.listener;
            EventEditorFragment fragment = actions.callback.loader.fragment;
            // Ask for confirmation before deleting the reminder
            new AlertDialog.Builder(fragment.getContext())
                    .setTitle(fragment.getString(R.string.confirm_delete))
                    .setMessage(fragment.getString(R.string.confirm_delete_message))
                    .setPositiveButton(fragment.getString(R.string.yes), new ConfirmEventDeleteListener(actions, reminder))
                    .setNegativeButton(fragment.getString(R.string.no), new DismissClickListener(actions)).create()
                    .show();
        }
    }
}

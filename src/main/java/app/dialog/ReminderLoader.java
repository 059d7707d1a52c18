/*
 * Loads saved reminders for AllReminderDialog into its list, or shows the relax view when the
 * table has no rows. run turns each row into a Reminder and closes the cursor; on the UI thread it
 * then appends the rows, builds a fresh EventAdapter and sets it with a vertical
 * LinearLayoutManager. Tapping a row asks for confirmation, and Delete hands off to
 * ReminderDeleteListener, which starts a new loader on a new thread.
 */
package app.dialog;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import birthday.card.maker.R;
import birthday.card.maker.dialog.AllReminderDialog;

import app.ui.main.model.Reminder;
import app.ui.adapter.EventAdapter;
import app.ui.main.dialog.AllEventsDialog;

import java.util.ArrayList;

/**
 * Reads every RemindersInfo row off the UI thread, then posts the rows into dialog.reminders and
 * the view changes through runOnUiThread; the dialog's context must be an AppCompatActivity or the cast throws.
 */
public class ReminderLoader extends AllEventsDialog.EventsLoader implements Runnable {

    /**
     * Typed as AllReminderDialog so run can reach its database, reminders, adapter and list; the
     * same dialog also goes to the EventsLoader superclass.
     */
    public final AllReminderDialog dialog;

    public ReminderLoader(AllReminderDialog dialog) {
        super(dialog);
        this.dialog = dialog;
    }

    @Override
    public void run() {

        // Blocking query on whichever thread calls run.
        Cursor cursor = dialog.database.rawQuery("SELECT * FROM RemindersInfo", new String[]{});
        // The shown adapter's list is only changed on the UI thread.
        ArrayList<Reminder> rows = new ArrayList<>();

        // On a new cursor the first moveToNext moves to the first row; false means no rows, and
        // the else branch runs.
        if (cursor.moveToNext()) {

            do {
                // getColumnIndex returns -1 for a missing column and getString then throws, so the
                // table needs all six columns.
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String timestamp = cursor.getString(cursor.getColumnIndex("datetimestamp"));
                String label = cursor.getString(cursor.getColumnIndex("label"));
                String enabled = cursor.getString(cursor.getColumnIndex("enabled"));
                String monthly = cursor.getString(cursor.getColumnIndex("monthly"));
                String yearly = cursor.getString(cursor.getColumnIndex("yearly"));

                // Flags are stored as text; only the exact string "true" gives true, and a NULL
                // flag column throws at equals.
                Reminder reminder = new Reminder(id, timestamp, label,
                        enabled.equals("true"), yearly.equals("true"),
                        monthly.equals("true"));

                rows.add(reminder);

            } while (cursor.moveToNext());

            // Closed before posting, since the UI runnable uses only the Reminder objects already
            // built.
            cursor.close();

            if (rows.isEmpty()) {
                ((androidx.appcompat.app.AppCompatActivity) dialog.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.findViewById(R.id.relax).setVisibility(View.VISIBLE);
                    }
                });
            }

            ((androidx.appcompat.app.AppCompatActivity) dialog.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.reminderList.setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.relax).setVisibility(View.GONE);
                    dialog.reminders.addAll(rows);
                    dialog.reminderAdapter = new EventAdapter(dialog.context, dialog.reminders);
                    // Each row tap opens a confirm dialog; Delete runs ReminderDeleteListener,
                    // Cancel only dismisses.
                    dialog.reminderAdapter.listener = new AllEventsDialog.EventsLoader.ReminderItemActions(ReminderLoader.this) {
                        @Override
                        public void onEventClick (int position, View clickedView, Reminder reminder) {

                            new AlertDialog.Builder(dialog.context)
                                    .setMessage("Are you sure you want to delete this reminder?")
                                    .setPositiveButton("Delete", new ReminderDeleteListener(ReminderLoader.this, reminder))
                                    .setNegativeButton("Cancel", new DismissClickListener(ReminderLoader.this))
                                    .create().show();
                        }
                    };

                    dialog.reminderList.setAdapter(dialog.reminderAdapter);
                    dialog.reminderList.setLayoutManager(new LinearLayoutManager(dialog.context));
                }
            });
        } else {
            // With no rows the list is hidden and the relax view shown instead.
            cursor.close();
            ((androidx.appcompat.app.AppCompatActivity) dialog.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.reminderList.setVisibility(View.GONE);
                    dialog.findViewById(R.id.relax).setVisibility(View.VISIBLE);
                }
            });
        }
    }
}

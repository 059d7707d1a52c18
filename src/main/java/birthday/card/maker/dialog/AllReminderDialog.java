/*
 * Shows a dialog that lists reminders. onCreate inflates the layout and finds the close button and
 * the list. It then opens the app's private InvitationMakerDB database through the stored context,
 * empties reminders and hands this dialog to a ReminderLoader on a new thread. Both constructors
 * store context, which onCreate needs.
 */
package birthday.card.maker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import birthday.card.maker.R;

import app.ui.main.model.Reminder;
import app.ui.adapter.EventAdapter;
import app.dialog.ReminderLoader;
import app.ui.main.dialog.AllEventsDialog;

import java.util.ArrayList;

public class AllReminderDialog extends AllEventsDialog {


    public Context context;
    public ImageView closeButton;

    public RecyclerView reminderList;
    public EventAdapter reminderAdapter;
    public SQLiteDatabase database;

    public ArrayList<Reminder> reminders = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_all_reminder_dialog);

        closeButton = findViewById(R.id.all_reminder_close);
        reminderList = findViewById(R.id.rcv_show_all_reminders);


        // Opens the database file, or creates it if absent, with MODE_PRIVATE; this happens on
        // every onCreate.
        database = context.openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);

        // The list field lives longer than onCreate, so clearing it keeps earlier entries from
        // showing twice when the dialog is created again.
        reminders.clear();

        // Reminders are read from the database off the UI thread
        new Thread(new ReminderLoader(this)).start();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public AllReminderDialog(Context context) {
        super(context);
        this.context = context;
    }

    public AllReminderDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

    }

}

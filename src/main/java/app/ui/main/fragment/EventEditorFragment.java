package app.ui.main.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import birthday.card.maker.R;
import birthday.card.maker.dialog.AllReminderDialog;

import app.ui.adapter.EventListAdapter;
import app.ui.main.model.Reminder;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Creates reminders: a day, a time, a label and the monthly/yearly repeat. A new reminder is stored
 * in RemindersInfo and its alarm scheduled. Lists the reminders of the chosen day; "all" opens
 * AllReminderDialog.
 */
public class EventEditorFragment extends Fragment {

    public View rootView;
    public DatePicker datePicker;
    public TimePicker timePicker;
    public EditText labelInput;
    public CheckBox monthlyCheck;
    public CheckBox yearlyCheck;
    public RecyclerView eventList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_event_editor, container, false);
        datePicker = rootView.findViewById(R.id.event_date);
        timePicker = rootView.findViewById(R.id.event_time);
        labelInput = rootView.findViewById(R.id.event_label);
        monthlyCheck = rootView.findViewById(R.id.event_monthly);
        yearlyCheck = rootView.findViewById(R.id.event_yearly);
        eventList = rootView.findViewById(R.id.event_list);
        eventList.setLayoutManager(new LinearLayoutManager(getContext()));

        Calendar today = Calendar.getInstance();
        datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        loadEvents();
                    }
                });
        rootView.findViewById(R.id.event_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addEvent();
            }
        });
        rootView.findViewById(R.id.event_show_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AllReminderDialog(requireActivity()).show();
            }
        });
        loadEvents();
        return rootView;
    }

    /** The chosen day and time as epoch milliseconds. */
    public long chosenTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public void addEvent() {
        String label = labelInput.getText().toString().trim();
        if (label.isEmpty()) {
            labelInput.setError(getString(R.string.enter_label));
            return;
        }
        Reminder reminder = new Reminder(String.valueOf(System.currentTimeMillis()), String.valueOf(chosenTime()),
                label, true, yearlyCheck.isChecked(), monthlyCheck.isChecked());
        reminder.insertInDatabase(requireContext());
        reminder.scheduleAlarm(requireContext());
        labelInput.setText("");
        loadEvents();
    }

    public void loadEvents() {
        new EventsLoader(this).run();
    }

    /** Reads the reminders of the chosen day from RemindersInfo. */
    public static class EventsLoader implements Runnable {

        public final EventEditorFragment fragment;

        public EventsLoader(EventEditorFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(fragment.chosenTime());
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            long start = day.getTimeInMillis();
            day.add(Calendar.DAY_OF_MONTH, 1);
            long end = day.getTimeInMillis();

            ArrayList<Reminder> events = new ArrayList<>();
            SQLiteDatabase database = fragment.requireContext().openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null);
            Cursor cursor = database.rawQuery("SELECT * FROM RemindersInfo", new String[]{});
            while (cursor.moveToNext()) {
                String time = cursor.getString(cursor.getColumnIndex("datetimestamp"));
                long millis = Long.parseLong(time);
                if (millis >= start && millis < end) {
                    events.add(new Reminder(cursor.getString(cursor.getColumnIndex("id")), time,
                            cursor.getString(cursor.getColumnIndex("label")),
                            "true".equals(cursor.getString(cursor.getColumnIndex("enabled"))),
                            "true".equals(cursor.getString(cursor.getColumnIndex("yearly"))),
                            "true".equals(cursor.getString(cursor.getColumnIndex("monthly")))));
                }
            }
            cursor.close();
            database.close();
            new EventsCallback(this, events).run();
        }

        /** Shows the loaded reminders with their delete actions. */
        public static class EventsCallback implements Runnable {

            public final EventsLoader loader;
            public final ArrayList<Reminder> events;

            public EventsCallback(EventsLoader loader, ArrayList<Reminder> events) {
                this.loader = loader;
                this.events = events;
            }

            @Override
            public void run() {
                EventListAdapter adapter = new EventListAdapter(loader.fragment.getContext(), events);
                adapter.listener = new EventItemActions(this);
                loader.fragment.eventList.setAdapter(adapter);
            }

            /** The row actions; DeleteEventItemClickListener casts the adapter's listener to it. */
            public static class EventItemActions implements EventListAdapter.EventListActionListener {

                public final EventsCallback callback;

                public EventItemActions(EventsCallback callback) {
                    this.callback = callback;
                }
            }
        }
    }
}

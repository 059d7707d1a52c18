/*
 * Binds a list of Reminder objects to RecyclerView rows from layout_all_event_item. Each row shows
 * the title, the full date and time, and a delete icon, with row colors cycling through
 * FileUtils.colors and FileUtils.tints by position. Each bind attaches a DeleteEventClickListener
 * that holds this adapter and the position, and that listener later reads items and listener back
 * from here. The constructor stores the caller's list itself, so getItemCount follows its current
 * size.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import birthday.card.maker.R;

import app.ui.main.model.Reminder;
import app.util.FileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventAdapter extends RecyclerView.Adapter
{
    /**
     * Read by DeleteEventClickListener on each tap. The constructor does not set it, so it is null
     * until assigned from outside, and while null the delete icon does nothing.
     */
    public EventActionListener listener;
    public Context context;
    public ArrayList<Reminder> items;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_all_event_item, parent, false);

        return new EventViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        EventViewHolder viewHolder = (EventViewHolder) holder;


        viewHolder.titleText.setText(items.get(position).title);
        // Colors are chosen by position modulo the array length: if colors held 5 entries,
        // position 7 would take entry 2, so the colors repeat down the list.
        viewHolder.colorBar.setBackgroundColor(context.getResources().getColor(FileUtils.colors[position % FileUtils.colors.length]));

        viewHolder.deleteButton.setColorFilter(context.getResources().getColor(FileUtils.tints[position % FileUtils.tints.length]));


        // Prints the day, short month and year, then the hour and minute unpadded with literal H
        // and M, so 9:07 shows as 9H 7M. It uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy H'H' m'M'");

        Date date = new Date();

        // dateTime holds epoch milliseconds as text; a null or non-numeric value throws
        // NumberFormatException while binding.
        date.setTime(Long.parseLong(items.get(position).dateTime));

        viewHolder.timeText.setText(sdf.format(date));



        // A new listener is set on every bind, so a recycled holder's button always refers to the
        // position it now shows.
        viewHolder.deleteButton.setOnClickListener(new DeleteEventClickListener(this, position));
    }

    public EventAdapter(Context context, ArrayList<Reminder> items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public class EventViewHolder extends RecyclerView.ViewHolder
    {
        public TextView titleText;
        public View colorBar;
        public ImageView deleteButton;
        public TextView timeText;

        public EventViewHolder(@NonNull View itemView)
        {
            super(itemView);
            titleText = itemView.findViewById(R.id.txt_event_item);
            colorBar = itemView.findViewById(R.id.view_event_item);
            deleteButton = itemView.findViewById(R.id.img_delete_event_item);
            timeText = itemView.findViewById(R.id.txt_time_event_item);
        }
    }



    /**
     * Declares no methods; DeleteEventClickListener casts an instance of it to a concrete actions
     * class before use.
     */
    public interface EventActionListener
    {
    }
}

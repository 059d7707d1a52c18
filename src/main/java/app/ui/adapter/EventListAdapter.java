/*
 * Binds Reminder objects to rows from layout_event_item, showing the title, only the time of day,
 * and a delete icon. Background and icon colors cycle through FileUtils.colors and FileUtils.tints
 * by position. On every bind, the delete button gets a DeleteEventItemClickListener that captures
 * this adapter and the position, and on click it reads items and listener from here. The list
 * passed to the constructor is kept, not copied into a new list, so later changes to it change
 * getItemCount.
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

public class EventListAdapter extends RecyclerView.Adapter
{
    /**
     * Read by DeleteEventItemClickListener. The constructor leaves it null, and while it stays
     * null, delete taps do nothing.
     */
    public EventListActionListener listener;
    public Context context;
    public ArrayList<Reminder> items;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_event_item, parent, false);

        return new EventListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        EventListViewHolder viewHolder = (EventListViewHolder) holder;


        viewHolder.titleText.setText(items.get(position).title);
        // Cycles by modulo: with 4 colors, positions 0 to 3 take entries 0 to 3 and position 4
        // starts again at entry 0.
        viewHolder.colorBar.setBackgroundColor(context.getResources().getColor(FileUtils.colors[position % FileUtils.colors.length]));

        viewHolder.deleteButton.setColorFilter(context.getResources().getColor(FileUtils.tints[position % FileUtils.tints.length]));


        // Only the hour and minute are shown, unpadded with literal H and M, so 14:05 becomes 14H
        // 5M. The date part is not shown in these rows.
        SimpleDateFormat sdf = new SimpleDateFormat("H'H' m'M'");

        Date date = new Date();

        // The stored text is parsed as epoch milliseconds; a null or non-numeric value throws
        // NumberFormatException during binding.
        date.setTime(Long.parseLong(items.get(position).dateTime));

        viewHolder.timeText.setText(sdf.format(date));


        // The listener is replaced on each bind so that a recycled row deletes the reminder it
        // currently shows.
        viewHolder.deleteButton.setOnClickListener(new DeleteEventItemClickListener(this, position));
    }

    public EventListAdapter(Context context, ArrayList<Reminder> items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public class EventListViewHolder extends RecyclerView.ViewHolder
    {
        public TextView titleText;
        public View colorBar;
        public ImageView deleteButton;
        public TextView timeText;

        public EventListViewHolder(@NonNull View itemView)
        {
            super(itemView);
            titleText = itemView.findViewById(R.id.txt_event_item);
            colorBar = itemView.findViewById(R.id.view_event_item);
            deleteButton = itemView.findViewById(R.id.img_delete_event_item);
            timeText = itemView.findViewById(R.id.txt_time_event_item);
        }
    }



    /**
     * An empty type; DeleteEventItemClickListener casts it to EventItemActions.
     */
    public interface EventListActionListener
    {
    }
}

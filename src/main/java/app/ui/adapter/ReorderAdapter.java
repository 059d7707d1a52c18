/*
 * Shows the layers in the list it was given and keeps that list in step with the dialog's drags
 * and lock taps. moveItem changes the list first, then tells the RecyclerView and the listener. A
 * lock tap writes layerState on the item before the listener hears of it.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import birthday.card.maker.R;

import cardmaker.app.core.model.LayerItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The rows of the layers dialog: each layer's image and a lock box. Dragging a row (see
 * ReorderTouchCallback) and ticking a box are reported to the listener with adapter positions.
 */
public class ReorderAdapter extends RecyclerView.Adapter<ReorderAdapter.LayerViewHolder> {

    public interface ReorderItemMoveListener {
        void onItemMoved(int fromIndex, int toIndex);

        void onItemStateChanged(int position, boolean locked);
    }

    public Context context;
    public ArrayList<LayerItem> items;
    public ReorderItemMoveListener listener;

    public ReorderAdapter(Context context, ArrayList<LayerItem> items, ReorderItemMoveListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /** One drag step: the row at from takes the place of the row at to. */
    public void moveItem(int from, int to) {
        // Only the rows at from and to trade places: moving from 0 to 2 exchanges rows 0 and 2 and
        // leaves row 1 where it was.
        Collections.swap(items, from, to);
        notifyItemMoved(from, to);
        // The listener is told after the list has already changed, with the same two indexes.
        listener.onItemMoved(from, to);
    }

    @NonNull
    @Override
    public LayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LayerViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_reorder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final LayerViewHolder holder, int position) {
        final LayerItem item = items.get(position);
        holder.image.setImageDrawable(item.drawable);
        // The old listener is cleared before setChecked so that a reused row does not report the
        // bound item's saved state as a user change.
        holder.lock.setOnCheckedChangeListener(null);
        holder.lock.setChecked(item.layerState);
        holder.lock.setOnCheckedChangeListener((button, checked) -> {
            item.layerState = checked;
            // The position is read when the box is tapped, so it still holds after drags that
            // happened since this row was bound.
            listener.onItemStateChanged(holder.getAdapterPosition(), checked);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class LayerViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public CheckBox lock;

        public LayerViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.reorder_item_image);
            lock = itemView.findViewById(R.id.reorder_item_lock);
        }
    }
}

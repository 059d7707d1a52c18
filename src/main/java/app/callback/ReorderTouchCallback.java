/*
 * Lets the layers dialog's rows be dragged vertically and forwards each step of a drag to the
 * ReorderAdapter, which moves the row. Both directions are allowed, so a row can travel the whole
 * list.
 */
package app.callback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ReorderAdapter;

/**
 * Long-press drag of the layers dialog's rows, up and down; no swipe.
 */
public class ReorderTouchCallback extends ItemTouchHelper.Callback {

    public final ReorderAdapter adapter;

    public ReorderTouchCallback(ReorderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The swipe flags are 0, so no swipe gesture is started and onSwiped has nothing to
        // handle.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        // Runs each time the dragged row passes over another. Returning true confirms the move, so
        // the drag continues from the new position.
        adapter.moveItem(from.getAdapterPosition(), to.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}

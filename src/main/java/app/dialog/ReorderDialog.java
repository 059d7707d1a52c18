/*
 * Shows the layer list in a RecyclerView whose rows can be dragged through an ItemTouchHelper
 * built on ReorderTouchCallback around the adapter. The adapter reports moves and lock changes to
 * this dialog as its ReorderItemMoveListener, and the dialog forwards each one unchanged to the
 * caller's ReorderListener.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import birthday.card.maker.R;

import app.callback.ReorderTouchCallback;
import cardmaker.app.core.model.LayerItem;
import app.ui.adapter.ReorderAdapter;

import java.util.ArrayList;

public class ReorderDialog extends AlertDialog implements ReorderAdapter.ReorderItemMoveListener {

    /**
     * Receives each move as its from and to positions and each lock toggle as a position with its
     * new state.
     */
    public interface ReorderListener {
        public void onItemMoved(int fromIndex, int toIndex);
        public void onItemStateChanged(int position, boolean locked);
    }

    public ArrayList<LayerItem> items = new ArrayList<>();
    public Context context;
    public RecyclerView recyclerView;
    public ItemTouchHelper touchHelper;
    public ReorderAdapter adapter;
    public ReorderListener listener;

    public ReorderDialog(Context context, ArrayList<LayerItem> items,
                         ReorderListener listener) {
        super(context);
        this.context = context;
        // The caller's list replaces the empty default and is handed to the adapter; a null list
        // throws at isEmpty in onCreate.
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reorder_dialog);

        recyclerView = findViewById(R.id.reorder_rcv);
        // An empty list shows the reorder_dialog_txt message, and the empty list is still
        // attached.
        if (items.isEmpty()) {
            findViewById(R.id.reorder_dialog_txt).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.reorder_dialog_txt).setVisibility(View.GONE);
        }
        adapter = new ReorderAdapter(this.context, this.items, this);
        // The touch callback wraps the adapter, so drags reach the adapter directly before it
        // calls back here.
        ReorderTouchCallback callback = new ReorderTouchCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);

        // attach the touch helper to the list, detaching it from any previous one
        touchHelper.attachToRecyclerView(recyclerView);

        // The adapter and layout manager are set only after the helper is attached.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Pure pass-through with no bounds check; the listener must not be null.
     */
    @Override
    public void onItemMoved(int fromIndex, int toIndex) {
        listener.onItemMoved(fromIndex, toIndex);
    }

    @Override
    public void onItemStateChanged(int position, boolean locked) {
        listener.onItemStateChanged(position, locked);
    }

}

package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.v.b.n;

import birthday.card.maker.R;

import app.callback.ReorderTouchCallback;
import app.model.LayerItem;
import app.ui.adapter.ReorderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists layer items for drag reordering. An empty list shows the reorder_dialog_txt view instead.
 */
public class ReorderDialog extends AlertDialog implements ReorderAdapter.ReorderItemMoveListener {

    public interface ReorderListener {
        public void onItemMoved(int fromIndex, int toIndex);
        public void onItemStateChanged(int newState, boolean isCurrentlyActive);
    }

    public ArrayList<LayerItem> items = new ArrayList<>();
    public Context context;
    public RecyclerView recyclerView;
    public n touchHelper;
    public ReorderAdapter adapter;
    public ReorderListener listener;

    public ReorderDialog(Context context, ArrayList<LayerItem> items,
                         ReorderListener listener) {
        super(context);
        this.context = context;
        // The caller's list is kept by reference, not copied.
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reorder_dialog);

        recyclerView = (RecyclerView) findViewById(R.id.reorder_rcv);
        if (items.isEmpty()) {
            findViewById(R.id.reorder_dialog_txt).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.reorder_dialog_txt).setVisibility(View.GONE);
        }
        adapter = new ReorderAdapter(this.context, this.items, this);
        ReorderTouchCallback callback = new ReorderTouchCallback(adapter);
        touchHelper = new n(callback);

        // attach the touch helper to the list, detaching it from any previous one
        RecyclerView attached = touchHelper.r;
        // Runs only when touchHelper.r is not already this list; otherwise nothing is registered
        // again.
        if (attached != recyclerView) {
            if (attached != null) {
                attached.e0(touchHelper);
                RecyclerView previous = touchHelper.r;
                RecyclerView.q touchListener = touchHelper.A;
                previous.D.remove(touchListener);
                if (previous.E == touchListener) {
                    previous.E = null;
                }
                List<RecyclerView.o> attachListeners = touchHelper.r.Q;
                if (attachListeners != null) {
                    attachListeners.remove(touchHelper);
                }
                // Runs size() times but always reads element 0. With 3 entries, m.a receives
                // element 0's e three times, and then p is cleared.
                for (int i = touchHelper.p.size() - 1; i >= 0; i--) {
                    n.f_2 recoverAnimation = touchHelper.p.get(0);
                    touchHelper.m.a(recoverAnimation.e);
                }
                touchHelper.p.clear();
                touchHelper.w = null;
                touchHelper.x = -1;
                VelocityTracker velocityTracker = touchHelper.t;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    touchHelper.t = null;
                }
                n.e_2 gestureListener = touchHelper.z;
                if (gestureListener != null) {
                    gestureListener.a = false;
                    touchHelper.z = null;
                }
                if (touchHelper.y != null) {
                    touchHelper.y = null;
                }
            }
            // r is assigned before the null check, so a null recyclerView leaves r null and
            // nothing registered.
            touchHelper.r = recyclerView;
            if (recyclerView != null) {
                Resources resources = recyclerView.getResources();
                // Both dimensions come from this list's resources, so they follow its
                // configuration.
                touchHelper.f = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
                touchHelper.g = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
                touchHelper.q_2 = ViewConfiguration.get(touchHelper.r.getContext()).getScaledTouchSlop();
                touchHelper.r.g(touchHelper);
                RecyclerView current = touchHelper.r;
                RecyclerView.q touchListener = touchHelper.A;
                current.D.add(touchListener);
                RecyclerView target = touchHelper.r;
                // Q is created on first use, before the helper is added to it.
                if (target.Q == null) {
                    target.Q = new ArrayList<>();
                }
                target.Q.add(touchHelper);
                touchHelper.z = touchHelper.new e_2();
                touchHelper.y = new b.i.j.c_2(touchHelper.r.getContext(), touchHelper.z);
            }
        }

        // The adapter and layout manager are set only after the helper block, whether or not it
        // ran.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

}

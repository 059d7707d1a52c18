/*
 * Lists the saved cards from the local InvitationMakerDB database in a RecyclerView whose adapter
 * reads the designs list. onResume rebuilds that list from every InvitationInfo id, so returning
 * from the editor shows current data. Rename and delete change the store and the list in place,
 * and then refresh redraws the rows and toggles the empty view. Opening a card hands the loaded
 * CardModel to GreetingsMakerActivity2 as the "MODEL" extra.
 */
package app.editor.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import birthday.card.maker.R;
import birthday.card.maker.activity.GreetingsMakerActivity2;

import com.bumptech.glide.Glide;

import greetings.card.common.model.CardModel;

import java.util.ArrayList;

/**
 * The saved cards (InvitationInfo rows): a tap opens one in the editor; each row can be renamed
 * or deleted. With none saved, "create" goes to the listener.
 */
public class SavedDesignFragment extends Fragment {

    public interface SavedDesignListener {
        void onCreateInvitation();
    }

    /**
     * The adapter's backing list: onResume refills it and delete removes from it, and each is
     * followed by refresh.
     */
    public final ArrayList<CardModel> designs = new ArrayList<>();
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    public View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_design, container, false);
        emptyView = view.findViewById(R.id.saved_design_empty);
        // The cast runs on each tap and throws ClassCastException when the host activity does not
        // implement SavedDesignListener.
        view.findViewById(R.id.saved_design_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SavedDesignListener) requireActivity()).onCreateInvitation();
            }
        });
        RecyclerView list = view.findViewById(R.id.saved_design_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new SavedDesignAdapter();
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first so each resume lists every row once, instead of appending a second copy
        // after the first.
        designs.clear();
        Cursor cursor = requireContext().openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null)
                .rawQuery("SELECT id FROM InvitationInfo", null);
        while (cursor.moveToNext()) {
            // Only column 0, the id, is read from each row; everything else the list shows comes
            // from the model after load.
            CardModel model = new CardModel(cursor.getString(0), null, null, 0, 0, false, 0, 0, 0, null, null);
            model.load(requireContext());
            designs.add(model);
        }
        cursor.close();
        // Runs after the whole cursor is read, so the adapter and the empty view see the complete
        // list.
        refresh();
    }

    /**
     * Redraws every row rather than specific positions, and shows emptyView exactly when designs
     * has no entries.
     */
    void refresh() {
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(designs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void open(CardModel model) {
        Intent intent = new Intent(requireContext(), GreetingsMakerActivity2.class);
        intent.putExtra("MODEL", model);
        startActivity(intent);
    }

    void rename(final CardModel model) {
        final EditText input = new EditText(requireContext());
        input.setText(model.name);
        new AlertDialog.Builder(requireContext()).setTitle(R.string.rename).setView(input)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Whatever was typed, even an empty string, becomes the name; it is saved
                        // through model.save, and refresh redraws the row at once.
                        model.name = input.getText().toString();
                        model.save(requireContext());
                        refresh();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    void delete(final CardModel model) {
        new AlertDialog.Builder(requireContext()).setTitle(R.string.delete).setMessage(model.name)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by id from InvitationInfo only; removing the same object from
                        // designs then keeps the list matching without a full reload.
                        requireContext().openOrCreateDatabase("InvitationMakerDB", Context.MODE_PRIVATE, null)
                                .delete("InvitationInfo", "id = ?", new String[]{model.id});
                        designs.remove(model);
                        refresh();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    class SavedDesignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_saved_design_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final CardModel model = designs.get(position);
            View item = holder.itemView;
            ((TextView) item.findViewById(R.id.saved_item_name)).setText(model.name);
            // Shows model.path when set, otherwise the background image path; Glide loads it
            // asynchronously into the row's image view.
            Glide.with(item).load(model.path != null ? model.path : model.backgroundPath)
                    .into((ImageView) item.findViewById(R.id.saved_item_image));
            // Listeners are set on every bind because a recycled holder may show a different card;
            // each listener captures the model for this position.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(model);
                }
            });
            item.findViewById(R.id.saved_item_rename).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rename(model);
                }
            });
            item.findViewById(R.id.saved_item_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(model);
                }
            });
        }

        @Override
        public int getItemCount() {
            return designs.size();
        }
    }
}

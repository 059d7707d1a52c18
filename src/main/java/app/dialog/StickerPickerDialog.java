/*
 * onCreate sets up a three-column grid and asks StickerCategoryRepository for all sticker
 * categories. When they arrive, the stickers of categoryName are shown through StickerAdapter, or
 * the grid stays empty if that category is missing. A tap shows the cell's progress view and has
 * ImageSaver download the sticker as a .png; when the save reports back, the dialog closes and the
 * choice is passed on. A load error is shown as a toast and closes the dialog.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import birthday.card.maker.R;

import app.bitmap.task.ImageSaver;
import app.greetings.core.model.StickerCategory;
import app.greetings.core.repository.StickerCategoryRepository;
import app.ui.adapter.ItemChoiceListener;

import com.bumptech.glide.Glide;

import greetings.card.common.listener.StickerCategoriesCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The stickers of one category. A tap downloads the sticker, hands (remote URL, local file,
 * category) to the context, an ItemChoiceListener, and closes the dialog.
 */
public class StickerPickerDialog extends AlertDialog {

    public Context context;
    public String categoryName;
    public ItemChoiceListener listener;
    public RecyclerView stickerList;
    /**
     * Starts empty, so getItemCount is 0 until the categories load. It is then replaced by the
     * category's own list object.
     */
    public ArrayList<String> stickers = new ArrayList<>();

    public StickerPickerDialog(Context context, int themeResId, String categoryName) {
        super(context, themeResId);
        this.context = context;
        this.categoryName = categoryName;
        // The context passed in must implement ItemChoiceListener; otherwise this cast throws
        // ClassCastException when the dialog is constructed.
        listener = (ItemChoiceListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sticker_picker);
        stickerList = findViewById(R.id.sticker_picker_rcv);
        stickerList.setLayoutManager(new GridLayoutManager(context, 3));
        StickerCategoryRepository.loadCategories(new StickerCategoriesCallback() {
            @Override
            public void onLoaded(ArrayList<String> names, HashMap<String, StickerCategory> categories) {
                StickerCategory category = categories.get(categoryName);
                if (category != null) {
                    stickers = category.stickers;
                }
                // The adapter is set only after loading, even when the category is missing, so the
                // grid stays blank until then.
                stickerList.setAdapter(new StickerAdapter());
            }

            @Override
            public void onError(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }

    public class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {

        @NonNull
        @Override
        public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StickerViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_frame_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final StickerViewHolder holder, int position) {
            final String url = stickers.get(position);
            // The progress view is hidden on every bind because a recycled holder may still show
            // it from an earlier tap.
            holder.progress.setVisibility(View.GONE);
            Glide.with(context).load(url).into(holder.image);
            holder.itemView.setOnClickListener(v -> {
                holder.progress.setVisibility(View.VISIBLE);
                // This lambda runs when ImageSaver reports the saved path. It dismisses the dialog
                // first, so the host receives url, path and categoryName while the dialog is
                // already closing.
                new ImageSaver(context, path -> {
                    holder.progress.setVisibility(View.GONE);
                    dismiss();
                    listener.onItemChosen(url, path, categoryName);
                }).execute(url, ".png");
            });
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public View progress;

        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.frame_item_image);
            progress = itemView.findViewById(R.id.frame_item_progress);
        }
    }
}

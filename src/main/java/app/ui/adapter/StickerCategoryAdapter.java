/*
 * Lists sticker category names in a dialog's RecyclerView, coloring each row by cycling through
 * FileUtils.colors. The context given to the constructor must implement StickerCategoryOpener. A
 * tap on a row goes through StickerCategoryClickListener, which passes the category name to that
 * opener and then dismisses the stored dialog. The listener reads the names list, the dialog and
 * the callback back from this adapter by position.
 */
package app.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import birthday.card.maker.R;

import cardmaker.app.core.callbacks.StickerCategoryOpener;
import app.util.FileUtils;

import java.util.ArrayList;

public class StickerCategoryAdapter extends RecyclerView.Adapter
{
    /**
     * Category names, shown as the row text and passed unchanged to the opener on a tap.
     */
    public ArrayList<String> items;
    public Context context;
    /**
     * The dialog that holds this list; StickerCategoryClickListener dismisses it after a category
     * has been opened.
     */
    public AlertDialog dialog;
    /**
     * Taken from the constructor's context argument rather than passed in separately.
     */
    public StickerCategoryOpener callback;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_sticker_category_item2, parent, false);
        return new StickerCategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        StickerCategoryViewHolder viewHolder = (StickerCategoryViewHolder) holder;
        viewHolder.nameText.setText(items.get(position));
        // Row colors repeat by modulo: with 6 colors, position 8 takes entry 2.
        viewHolder.categoryLayout.setBackgroundColor(context.getResources().getColor(FileUtils.colors[position % FileUtils.colors.length]));
        // The click listener keeps the position and looks up the name in items only when the row
        // is tapped.
        holder.itemView.setOnClickListener(new StickerCategoryClickListener(this, position));
    }

    public StickerCategoryAdapter(Context context, ArrayList<String> items, AlertDialog dialog)
    {

        this.items = items;
        this.context = context;
        this.dialog = dialog;
        // The context itself must implement StickerCategoryOpener. Anything else fails
        // construction with ClassCastException, so callback is never null once constructed.
        if (context instanceof StickerCategoryOpener)
        {
            callback = (StickerCategoryOpener) context;
        }
        else
        {
            throw new ClassCastException("Implement interface");
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public class StickerCategoryViewHolder extends RecyclerView.ViewHolder
    {

        public ConstraintLayout categoryLayout;
        public TextView nameText;

        public StickerCategoryViewHolder(@NonNull View itemView)
        {
            super(itemView);
            categoryLayout = itemView.findViewById(R.id.rl_sticker_category_item);
            nameText = itemView.findViewById(R.id.txt_sc_item);
        }
    }
}

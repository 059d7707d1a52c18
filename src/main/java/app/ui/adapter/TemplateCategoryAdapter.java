/*
 * Lists template category names as colored text rows. Each bind attaches a
 * TemplateCategoryClickListener, which reads the name back by position and casts listener to the
 * fragment that logs and opens the category. Background colors cycle through FileUtils.colors by
 * position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import birthday.card.maker.R;

import app.util.FileUtils;

import java.util.ArrayList;

public class TemplateCategoryAdapter extends RecyclerView.Adapter
{
    public ArrayList<String> categories;
    /**
     * Typed as the empty TemplateCategoryListener, but TemplateCategoryClickListener casts it to
     * TemplateCategoryFragment, so any other implementation throws ClassCastException on a tap.
     */
    public TemplateCategoryListener listener;
    public Context context;

    public TemplateCategoryAdapter(Context context, ArrayList<String> categories, TemplateCategoryListener listener)
    {
        this.context = context;

        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        return categories.size();
    }

    /**
     * Declares no methods and is used only as the listener's type.
     */
    public interface TemplateCategoryListener
    {
    }


    public class TemplateCategoryViewHolder extends RecyclerView.ViewHolder
    {
        public TextView textView;

        public TemplateCategoryViewHolder(@NonNull View itemView)
        {
            super(itemView);
            textView = itemView.findViewById(R.id.templates_item_text);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_templates_item, parent, false);
        return new TemplateCategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        TemplateCategoryViewHolder viewHolder = (TemplateCategoryViewHolder) holder;
        viewHolder.textView.setText(categories.get(position));
        // The color entry is applied as a background resource directly, not resolved with
        // getColor; with 4 entries, position 6 uses entry 2.
        viewHolder.textView.setBackgroundResource(FileUtils.colors[position % FileUtils.colors.length]);
        // The click handler is set on the text view rather than on the whole item view, so only
        // taps on the text open the category.
        viewHolder.textView.setOnClickListener(new TemplateCategoryClickListener(this, position));
    }
}

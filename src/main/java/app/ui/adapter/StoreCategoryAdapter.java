/*
 * Shows store categories as RecyclerView rows, each with a Glide-loaded image and a name. Each
 * bind attaches a StoreCategoryClickListener, which reads the category and the StoreActivity back
 * from this adapter to log analytics and start InsideStoreCategoryActivity. The list is held by
 * reference, so the item count follows later changes to it, but rows only redraw when the adapter
 * is notified.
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

import birthday.card.maker.activity.StoreActivity;
import app.ui.main.model.StoreCategory;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class StoreCategoryAdapter extends RecyclerView.Adapter
{
    public ArrayList<StoreCategory> storeCategories;
    /**
     * The activity serves as the launch context for category screens and also owns the analytics
     * instance used on click.
     */
    public StoreActivity listener;
    public Context context;

    public StoreCategoryAdapter(Context context, ArrayList<StoreCategory> storeCategories, StoreActivity listener)
    {
        this.context = context;
        this.storeCategories = storeCategories;
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        return storeCategories.size();
    }

    public class StoreCategoryViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView imageView;
        public TextView nameText;

        public StoreCategoryViewHolder(@NonNull View itemView)
        {
            super(itemView);
            imageView = itemView.findViewById(R.id.store_category_item_image);
            nameText = itemView.findViewById(R.id.store_category_item_name);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(context).inflate(R.layout.store_category_item, parent, false);

        return new StoreCategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        StoreCategoryViewHolder viewHolder = (StoreCategoryViewHolder) holder;
        // imageUrl is passed to Glide as stored, with no scheme added.
        Glide.with(context).load(storeCategories.get(position).imageUrl).into(viewHolder.imageView);
        viewHolder.nameText.setText(storeCategories.get(position).name);

        // A new listener per bind keeps a recycled row tied to the category it currently shows.
        holder.itemView.setOnClickListener(new StoreCategoryClickListener(this, position));
    }
}

/*
 * Shows StoreProduct entries as RecyclerView cards, each with an image loaded by Glide and a
 * title. Each bind wires two listeners: a tap on the card goes to ProductClickListener, which logs
 * an analytics event and opens the product URL, and the share icon goes to
 * ShareProductClickListener. Both listeners reach products, context and analytics through this
 * adapter, using the position captured at bind time.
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

import app.ui.main.model.StoreProduct;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter
{
    public List<StoreProduct> products;
    public Context context;
    /**
     * Obtained once at construction; ProductClickListener logs its click events through this
     * instance.
     */
    public FirebaseAnalytics analytics;

    public ProductAdapter(Context context, List<StoreProduct> products)
    {
        this.context = context;
        this.products = products;
        this.analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public int getItemCount()
    {
        return products.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView imageView;
        public TextView titleText;
        public ImageView shareButton;

        public ProductViewHolder(@NonNull View itemView)
        {
            super(itemView);
            imageView = itemView.findViewById(R.id.store_product_item_img);
            titleText = itemView.findViewById(R.id.store_product_item_txt);
            shareButton = itemView.findViewById(R.id.product_share);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(context).inflate(R.layout.store_product_item, parent, false);

        return new ProductViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {

        ProductViewHolder viewHolder = (ProductViewHolder) holder;
        Glide.with(context).load("https://" + products.get(position).imagePath).into(viewHolder.imageView);
        viewHolder.titleText.setText(products.get(position).title);

        // Both listeners are replaced on each bind, so a recycled row acts on the product it
        // currently shows.
        holder.itemView.setOnClickListener(new ProductClickListener(this, position));
        viewHolder.shareButton.setOnClickListener(new ShareProductClickListener(this, position));
    }
}

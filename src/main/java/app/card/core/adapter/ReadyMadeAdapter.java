/*
 * Binds a list of GreetingsModel to fixed-height image cells. Each cell is a plain ImageView built
 * in code, Glide loads the greeting's remoteUri into it, and a tap passes the bound model to the
 * TemplateClickListener. The list is held by reference, so its owner must call a notify method
 * after changing it.
 */
package app.card.core.adapter;

import app.util.AppUtils;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.card.core.model.GreetingsModel;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The ready-made greetings as a grid of their images; a tap goes to the listener.
 */
public class ReadyMadeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface TemplateClickListener {
        void onTemplateClick(GreetingsModel template);
    }

    public final Context context;
    public final List<GreetingsModel> templates;
    public final TemplateClickListener listener;

    public ReadyMadeAdapter(Context context, List<GreetingsModel> templates, TemplateClickListener listener) {
        this.context = context;
        this.templates = templates;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // Each cell is full width and 240 dp tall, converted to pixels by AppUtils.dpToPx.
        // CENTER_CROP fills the cell and trims whatever overflows.
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) AppUtils.dpToPx(context, 240)));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract. The holder
        // only carries the ImageView.
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The model is final so the click listener captures this bind's greeting. A recycled
        // holder gets a new listener on its next bind.
        final GreetingsModel template = templates.get(position);
        Glide.with(context).load(template.remoteUri).into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTemplateClick(template);
            }
        });
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }
}

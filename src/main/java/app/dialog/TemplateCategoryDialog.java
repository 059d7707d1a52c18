/*
 * onCreate shows the category as the title, sets up a two-column grid with an empty adapter, and
 * starts TemplateFetcher. When the templates arrive, the category's URLs are appended to templates
 * and the grid is refreshed. A tap calls select, which shows the progress view and has ImageSaver
 * save the image as a .jpg. Once it is saved, the dialog closes and the host is told the local
 * path, the URL and the category.
 */
package app.dialog;

import app.util.AppUtils;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import birthday.card.maker.R;

import app.bitmap.task.ImageSaver;

import com.bumptech.glide.Glide;

import greetings.card.common.data.TemplateFetcher;
import greetings.card.common.listener.TemplateCallback;
import greetings.card.common.model.TemplateModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The templates of one category (TemplateFetcher). A tap downloads the template image and hands
 * it to the host activity, a TemplateCategoryListener.
 */
public class TemplateCategoryDialog extends Dialog {

    public interface TemplateCategoryListener {
        void onTemplateSelected(String localPath, String remoteUrl, String category);
    }

    public final Context context;
    public final String category;
    /**
     * Final and filled in place, so the adapter, which reads it directly, sees new entries after
     * notifyDataSetChanged. Each successful fetch appends, so a second callback adds the same URLs
     * again.
     */
    public final List<String> templates = new ArrayList<>();
    public View progress;

    public TemplateCategoryDialog(Context context, int themeResId, String category) {
        super(context, themeResId);
        this.context = context;
        this.category = category;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_template_category);
        ((TextView) findViewById(R.id.template_category_title)).setText(category);
        progress = findViewById(R.id.template_category_progress);
        final RecyclerView grid = findViewById(R.id.template_category_grid);
        grid.setLayoutManager(new GridLayoutManager(context, 2));
        // The adapter is attached before any data exists, so the grid starts with zero items.
        grid.setAdapter(new TemplateGridAdapter());
        TemplateFetcher.fetchTemplates(new TemplateCallback() {
            @Override
            public void onTemplatesLoaded(HashMap<String, TemplateModel> map) {
                TemplateModel model = map.get(category);
                if (model != null) {
                    templates.addAll(model.templates);
                }
                // Refreshes even when the category is missing from the map, which leaves the grid
                // empty.
                grid.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * The host activity must implement TemplateCategoryListener. The cast happens only in the save
     * callback, so a wrong host fails after the download, not at construction.
     */
    public void select(final String url) {
        progress.setVisibility(View.VISIBLE);
        new ImageSaver(context, new ImageSaver.SaveCallback() {
            @Override
            public void onSaved(String localPath) {
                dismiss();
                ((TemplateCategoryListener) context).onTemplateSelected(localPath, url, category);
            }
        }).execute(url, ".jpg");
    }

    class TemplateGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(context);
            // Cells are full width and 200 dp tall, converted to pixels by AppUtils.dpToPx.
            // CENTER_CROP fills the cell and trims the overflow.
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) AppUtils.dpToPx(context, 200)));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final String url = templates.get(position);
            Glide.with(context).load(url).into((ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(url);
                }
            });
        }

        @Override
        public int getItemCount() {
            return templates.size();
        }
    }
}

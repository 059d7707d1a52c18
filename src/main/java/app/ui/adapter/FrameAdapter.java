package app.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import birthday.card.maker.R;

import app.sticker.StickerInfo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The frame grid of FrameSelectionDialog. Each cell shows a frame's preview; a tap hands the frame
 * to the editor (the context, a FramePickListener), after downloading it unless a copy recorded
 * in StickersInfo is known (SaveImageClickListener).
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

    /** The editor that adds the picked frame to the card. */
    public interface FramePickListener {
        void onImageReady(String remoteUri, String localUri, String category);
    }

    /** A frame: its image URL and its name. */
    public static class FrameItem {
        public String path;
        public String name;

        public FrameItem(String path, String name) {
            this.path = path;
            this.name = name;
        }
    }

    public Context context;
    public AlertDialog dialog;
    public FramePickListener listener;
    public ArrayList<FrameItem> items = new ArrayList<>();
    public ArrayList<StickerInfo> frames;
    public ArrayList<StickerInfo> previews;

    public FrameAdapter(Context context, ArrayList<StickerInfo> frames, AlertDialog dialog, ArrayList<StickerInfo> previews) {
        this.context = context;
        this.dialog = dialog;
        this.frames = frames;
        this.previews = previews;
        listener = (FramePickListener) context;
        for (StickerInfo frame : frames) {
            items.add(new FrameItem(frame.remoteUri, frame.title));
        }
    }

    @NonNull
    @Override
    public FrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FrameViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_frame_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FrameViewHolder holder, int position) {
        holder.progress.setVisibility(View.VISIBLE);
        Glide.with(context).load(previews.get(position).remoteUri).listener(new ProgressHideListenerA(this, holder)).into(holder.image);
        // the local copy of an earlier download, null when there is none
        String local = frames.get(position).loadLocalUri(context);
        holder.itemView.setOnClickListener(new SaveImageClickListener(this, local, holder, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class FrameViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public View progress;

        public FrameViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.frame_item_image);
            progress = itemView.findViewById(R.id.frame_item_progress);
        }
    }
}

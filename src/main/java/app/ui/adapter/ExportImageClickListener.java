package app.ui.adapter;

import android.view.View;

import app.bitmap.task.ImageSaver;

/**
 * Hands the chosen image to the listener, first saving it when no url is known.
 */
public class ExportImageClickListener implements View.OnClickListener
{
    public final FrameAdapter adapter;
    public final String url;
    public final FrameAdapter.FrameViewHolder viewHolder;
    public final int position;

    public ExportImageClickListener(FrameAdapter adapter, String url, FrameAdapter.FrameViewHolder viewHolder, int position)
    {
        this.adapter = adapter;
        this.url = url;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        // With no url, the item's path is saved as .png in the background. The saved result
        // replaces url, and the progress view stays visible until saving finishes.
        if (url == null)
        {
            viewHolder.progress.setVisibility(View.VISIBLE);
            new ImageSaver(adapter.context, new ImageSaver.SaveCallback()
            {
                @Override
                public void onSaved(String s)
                {
                    viewHolder.progress.setVisibility(View.GONE);
                    adapter.dialog.dismiss();
                    adapter.listener.onImageReady(adapter.items.get(position).path, s, adapter.items.get(position).name);
                }
            }).execute(adapter.items.get(position).path, ".png");

        }
        else
        {
            // With a url already present, the dialog closes at once and no save is run.
            adapter.dialog.dismiss();
            adapter.listener.onImageReady(adapter.items.get(position).path, url, adapter.items.get(position).name);
        }


    }
}

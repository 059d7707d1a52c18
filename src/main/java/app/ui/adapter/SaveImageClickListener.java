package app.ui.adapter;

import android.view.View;

import app.bitmap.task.ImageSaver;

/**
 * Hands the chosen image to the listener, first saving it when no localUri is known.
 */
public class SaveImageClickListener implements View.OnClickListener
{
    public final FrameAdapter adapter;
    public final String localUri;
    public final FrameAdapter.FrameViewHolder viewHolder;
    public final int position;

    public SaveImageClickListener(FrameAdapter adapter, String localUri, FrameAdapter.FrameViewHolder viewHolder, int position)
    {
        this.adapter = adapter;
        this.localUri = localUri;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        // With no localUri, the item's path is saved as .png in the background. The saved result
        // replaces localUri, and the progress view stays visible until then.
        if (localUri == null)
        {
            viewHolder.progress.setVisibility(View.VISIBLE);
            new ImageSaver(adapter.context, new ImageSaver.SaveCallback()
            {
                @Override
                public void onSaved(String localPath)
                {
                    viewHolder.progress.setVisibility(View.GONE);
                    adapter.dialog.dismiss();
                    adapter.listener.onImageReady(adapter.items.get(position).path, localPath, adapter.items.get(position).name);
                }
            }).execute(adapter.items.get(position).path, ".png");

        }
        else
        {
            // With a localUri already present, the dialog closes at once and no save is run.
            adapter.dialog.dismiss();
            adapter.listener.onImageReady(adapter.items.get(position).path, localUri, adapter.items.get(position).name);
        }


    }
}

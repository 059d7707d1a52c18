/*
 * Hides a FrameAdapter row's progress indicator when a Glide load finishes, on success or failure
 * alike. Because both callbacks return false, Glide still delivers the image or error state to the
 * target.
 */
package app.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ProgressHideListenerB implements RequestListener
{

    /**
     * The row holder whose progress view is hidden; the adapter argument is not kept.
     */
    public final FrameAdapter.FrameViewHolder viewHolder;

    public ProgressHideListenerB(FrameAdapter adapter, FrameAdapter.FrameViewHolder viewHolder)
    {
        this.viewHolder = viewHolder;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource)
    {
        viewHolder.progress.setVisibility(View.GONE);
        // false means the failure is not consumed here, so Glide's normal error handling still
        // runs.
        return false;
    }

    @Override
    public boolean onResourceReady(@NonNull Object resource, Object model, Target target, @NonNull DataSource dataSource, boolean isFirstResource)
    {
        viewHolder.progress.setVisibility(View.GONE);
        // false means Glide still sets the resource on the target itself.
        return false;
    }
}

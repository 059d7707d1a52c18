/*
 * Opens the tapped sticker category through the adapter's StickerCategoryOpener, passing its name,
 * then dismisses the adapter's dialog once that call has returned.
 */
package app.ui.adapter;

import android.view.View;

public class StickerCategoryClickListener implements View.OnClickListener
{

    public final StickerCategoryAdapter adapter;
    public final int position;

    public StickerCategoryClickListener(StickerCategoryAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        if (adapter.callback!=null)
        {
            adapter.callback.openStickerCategory(adapter.items.get(position));
            adapter.dialog.dismiss();
        }
    }
}

/*
 * Shares a product link through the system chooser. A plain-text ACTION_SEND intent carries a
 * fixed subject and a sentence that ends with the url of the product at the captured position.
 */
package app.ui.adapter;

import android.content.Intent;
import android.view.View;

import birthday.card.maker.R;

public class ShareProductClickListener implements View.OnClickListener
{

    public final ProductAdapter adapter;
    public final int position;

    public ShareProductClickListener(ProductAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String shareText = "I Found this awesome product " + adapter.products.get(position).url;
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Product Recommendation");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        // The chooser lets the user pick the sharing app each time, with the share string as its
        // title.
        adapter.context.startActivity(Intent.createChooser(intent, adapter.context.getString(R.string.share)));
    }
}

/*
 * Logs event_product_clicked with an empty bundle, then opens the product's url with an
 * ACTION_VIEW intent in whichever app handles it.
 */
package app.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class ProductClickListener implements View.OnClickListener
{

    public final ProductAdapter adapter;
    public final int position;

    public ProductClickListener(ProductAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        Bundle bundle = new Bundle();
        adapter.analytics.logEvent("event_product_clicked", bundle);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.products.get(position).url));
        // Lets startActivity work even when adapter.context is not an Activity. If no app can
        // handle the URI, startActivity throws ActivityNotFoundException.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);
    }
}

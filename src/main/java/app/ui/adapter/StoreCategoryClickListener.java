/*
 * Opens InsideStoreCategoryActivity for the tapped store category. The StoreCategory at the
 * captured position goes into the intent as the category extra, and its name is logged as
 * store_category in event_store_category_selected before the activity starts.
 */
package app.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import birthday.card.maker.activity.InsideStoreCategoryActivity;
import birthday.card.maker.activity.StoreActivity;

import app.ui.main.model.StoreCategory;

public class StoreCategoryClickListener implements View.OnClickListener
{

    public final StoreCategoryAdapter adapter;
    public final int position;

    public StoreCategoryClickListener(StoreCategoryAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        StoreCategory category = adapter.storeCategories.get(position);
        StoreActivity activity = adapter.listener;
        Intent intent = new Intent(activity, InsideStoreCategoryActivity.class);
        // putExtra has no plain Object overload, so StoreCategory has to be Parcelable or
        // Serializable for this call to compile.
        intent.putExtra("category", category);
        Bundle bundle = new Bundle();
        bundle.putString("store_category", category.name);
        activity.analytics.logEvent("event_store_category_selected", bundle);
        // Starting from the activity itself means no NEW_TASK flag is needed.
        activity.startActivity(intent);
    }
}

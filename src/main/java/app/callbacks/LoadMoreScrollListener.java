/*
 * Infinite-scroll trigger for a staggered grid. On each scroll it copies the visible child count,
 * the total item count and the first visible position into the activity's fields. When the last
 * visible item reaches the end of the list and no load is flagged as running, it calls
 * fetchProducts.
 */
package app.callbacks;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import birthday.card.maker.activity.InsideStoreCategoryActivity;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final InsideStoreCategoryActivity activity;

    public LoadMoreScrollListener(InsideStoreCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The cast assumes the RecyclerView uses a StaggeredGridLayoutManager; any other manager
        // throws ClassCastException here.
        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView
                .getLayoutManager();
        activity.visibleItemCount = staggeredGridLayoutManager.getChildCount();
        activity.totalItemCount = staggeredGridLayoutManager
                .getItemCount();

        int[] firstVisibleItems = staggeredGridLayoutManager
                .findFirstVisibleItemPositions(null);

        // Only the first span's position is used; an empty array leaves the previous
        // firstVisibleItem value in place.
        if (firstVisibleItems.length > 0) {
            activity.firstVisibleItem = firstVisibleItems[0];
        }

        // Example: visible 6, first visible 14, total 20 gives 20 >= 20, so a fetch starts; with
        // first visible 10 it gives 16 and nothing happens.
        if (!activity.loading && (activity.visibleItemCount + activity.firstVisibleItem) >=
                activity.totalItemCount) {
            activity.fetchProducts();
        }
    }
}

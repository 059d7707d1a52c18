/*
 * Shows one store category's products in a two-column staggered grid. It pages through the
 * Firestore "store" collection five documents at a time. The shared StoreManager singleton holds
 * the per-category product cache, the last-document cursors, the set of completed categories, the
 * current query and the listener that gets the results. This activity registers as that listener
 * and gets onItemsLoaded or onNoMoreItems back. The loading and moreAvailable flags stop a new
 * page request while one is pending or after the category is exhausted.
 */
package birthday.card.maker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.callbacks.LoadMoreScrollListener;
import app.interfaces.StoreCallback;
import app.ui.main.model.StoreCategory;
import app.ui.main.model.StoreProduct;
import app.store.CategoryLoadListener;
import app.store.StoreManager;
import app.ui.adapter.ProductAdapter;

import androidx.appcompat.app.AppCompatActivity;

import birthday.card.maker.R;

import com.google.firebase.firestore.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InsideStoreCategoryActivity extends AppCompatActivity implements StoreCallback {

    /**
     * Comes from the "category" intent extra. Its name is the key for every StoreManager map used
     * here.
     */
    public StoreCategory category;
    public RecyclerView recyclerView;
    public ProductAdapter adapter;
    public List<StoreProduct> items = new ArrayList<>();
    public TextView categoryText;
    public int firstVisibleItem;
    public int visibleItemCount;
    public int totalItemCount;

    public boolean loading = false;

    public boolean moreAvailable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inside_store_category);
        category = (StoreCategory) getIntent().getSerializableExtra("category");
        categoryText = findViewById(R.id.inside_store_category_txt);
        recyclerView = findViewById(R.id.rcv_inside_store_category);
        // Creates the shared manager lazily, the first time any such screen needs it.
        if (StoreManager.instance == null)
            StoreManager.instance = new StoreManager(this);
        // Replaces any earlier listener, so callbacks go to the most recently created screen.
        StoreManager.instance.listener = this;
        adapter = new ProductAdapter(this, items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        categoryText.setText(category.name);

        // Products already cached for the category are shown right away. The network is queried
        // only when there are none.
        List<StoreProduct> remoteItems = StoreManager.getItems(category.name);
        if (StoreManager.getItems(category.name) == null || StoreManager.getItems(category.name).isEmpty()) {
            fetchProducts();
        } else {
            items.addAll(remoteItems);
        }
        recyclerView.addOnScrollListener(
                new LoadMoreScrollListener(this));

    }

    public final void fetchProducts() {
        // loading goes back to false in onItemsLoaded and onNoMoreItems, which also clears
        // moreAvailable. Until then, repeated scroll triggers do nothing.
        if (loading)
            return;
        if (!moreAvailable)
            return;
        loading = true;
        findViewById(R.id.inside_store_progress_bar).setVisibility(View.VISIBLE);
        String categoryName = category.name;
        StoreManager manager = StoreManager.instance;
        Query query;
        // Next page of the category, continuing after the last loaded document if there is one
        if (!manager.lastDocuments.containsKey(categoryName)) {
            Query collection = StoreManager.instance.firestore.collection("store");
            query = collection.whereEqualTo("category", categoryName);
        } else {
            Query collection = StoreManager.instance.firestore.collection("store");
            query = collection.whereEqualTo("category", categoryName).startAfter(StoreManager.instance.lastDocuments.get(categoryName));
        }
        // Page size is five. The query is stored on the shared manager and run from there.
        manager.query = query.limit(5L);
        // A category already marked complete is answered synchronously through the listener, which
        // resets the flags without a network request.
        if (!StoreManager.instance.completedCategories.containsKey(categoryName)) {
            StoreManager.instance.query.get().addOnCompleteListener(new CategoryLoadListener(categoryName));
        } else {
            StoreManager store = StoreManager.instance;
            store.listener.onNoMoreItems(store.items);
        }
    }

    @Override
    public void onNoMoreItems(HashMap<String, List<StoreProduct>> itemsByCategory) {
        moreAvailable = false;
        loading = false;
        findViewById(R.id.inside_store_progress_bar).setVisibility(View.GONE);
    }

    @Override
    public void onItemsLoaded(HashMap<String, List<StoreProduct>> itemsByCategory) {
        // Replaces the list with everything the map holds for this category, without appending,
        // then redraws the whole grid.
        items.clear();
        items.addAll(itemsByCategory.get(category.name));
        adapter.notifyDataSetChanged();
        loading = false;
        findViewById(R.id.inside_store_progress_bar).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener only if it is still this screen, so a newer screen's registration
        // survives.
        if (StoreManager.instance.listener == this)
            StoreManager.instance.listener = null;
    }
}

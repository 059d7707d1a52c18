package app.interfaces;

import app.ui.main.model.StoreProduct;

import java.util.HashMap;
import java.util.List;

/**
 * Told by StoreManager's page loads; both get every product loaded so far, by category name.
 */
public interface StoreCallback {

    /** The category has no further page. */
    void onNoMoreItems(HashMap<String, List<StoreProduct>> items);

    /** A page was read (or the read ended). */
    void onItemsLoaded(HashMap<String, List<StoreProduct>> items);
}

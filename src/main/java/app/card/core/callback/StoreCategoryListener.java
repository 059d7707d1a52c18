package app.card.core.callback;

import app.ui.main.model.StoreCategory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Told by StoreCategoryLoader when the store categories are read.
 */
public interface StoreCategoryListener {

    /** productNamesMap maps each category name to its image URL. */
    void onCategoriesLoaded(HashMap<String, String> productNamesMap, ArrayList<StoreCategory> categories);

    void onCategoriesFailed();
}

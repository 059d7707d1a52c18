package greetings.card.common.listener;

import app.greetings.core.model.StickerCategory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Told by StickerCategoryRepository when the sticker categories are read.
 */
public interface StickerCategoriesCallback {

    /** names lists the category names in order; categories maps each name to its category. */
    void onLoaded(ArrayList<String> names, HashMap<String, StickerCategory> categories);

    void onError(String message);
}

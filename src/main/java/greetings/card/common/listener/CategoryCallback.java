package greetings.card.common.listener;

import greetings.card.common.model.TemplateCategory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Told by CategoryFetcher when the template categories are read.
 */
public interface CategoryCallback {

    /** images maps each category name to its image URL. */
    void onCategoriesLoaded(HashMap<String, String> images, ArrayList<TemplateCategory> categories);

    void onFailed();
}

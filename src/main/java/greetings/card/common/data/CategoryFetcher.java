/*
 * Loads the template categories from Firestore once and afterwards serves them from static fields.
 * When categories is already set, fetchCategories answers at once from that cache. Otherwise it
 * reads the whole collection, builds a list of categories and a map from name to image, stores
 * both, and then calls back. A failed read calls onFailed and leaves the cache empty, so the next
 * call reads again. Calls made while a read is still in flight each start a read of their own.
 */
package greetings.card.common.data;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import greetings.card.common.listener.CategoryCallback;
import greetings.card.common.model.TemplateCategory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the template categories: the documents of "template_categories", each with "name" and
 * "imageUrl". The first successful read is kept for the process.
 */
public class CategoryFetcher {

    public static HashMap<String, String> images;
    public static ArrayList<TemplateCategory> categories;

    public static void fetchCategories(final CategoryCallback callback) {
        // Only categories is checked here; images is assigned together with it, so both are set
        // whenever this is true.
        if (categories != null) {
            callback.onCategoriesLoaded(images, categories);
            return;
        }
        FirebaseFirestore.getInstance().collection("template_categories").get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (!task.isSuccessful()) {
                            callback.onFailed();
                            return;
                        }
                        HashMap<String, String> readImages = new HashMap<>();
                        ArrayList<TemplateCategory> read = new ArrayList<>();
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            TemplateCategory category = new TemplateCategory();
                            category.name = document.getString("name");
                            category.imageUrl = document.getString("imageUrl");
                            // With duplicate names, the later document's URL replaces the earlier
                            // one in the map, while the list keeps both entries.
                            readImages.put(category.name, category.imageUrl);
                            read.add(category);
                        }
                        // Both fields are assigned only after the loop ends, so a partly built
                        // result is never served from the cache.
                        images = readImages;
                        categories = read;
                        callback.onCategoriesLoaded(images, categories);
                    }
                });
    }
}

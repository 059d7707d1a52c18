/*
 * Runs one query per call, with no caching. On success each document becomes a StoreCategory, and
 * the name-to-image map and the ordered list go to the listener together. On failure only
 * onCategoriesFailed is called.
 */
package app.card.core.manager;

import androidx.annotation.NonNull;

import app.card.core.callback.StoreCategoryListener;
import app.ui.main.model.StoreCategory;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the store categories from "store_categories", ordered by "name".
 */
public class StoreCategoryLoader {

    public static void load(final StoreCategoryListener listener) {
        FirebaseFirestore.getInstance().collection("store_categories").orderBy("name").get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // Returning before anything is built means the listener gets exactly one
                        // of its two callbacks.
                        if (!task.isSuccessful()) {
                            listener.onCategoriesFailed();
                            return;
                        }
                        HashMap<String, String> names = new HashMap<>();
                        ArrayList<StoreCategory> categories = new ArrayList<>();
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            StoreCategory category = new StoreCategory(document.getString("name"), document.getString("imageUrl"));
                            // Two documents with the same name each keep a list entry, but the map
                            // keeps only the later one's imageUrl; for example, two "Birthday"
                            // documents give one map key. A null name is accepted as a HashMap
                            // key.
                            names.put(category.name, category.imageUrl);
                            categories.add(category);
                        }
                        listener.onCategoriesLoaded(names, categories);
                    }
                });
    }
}

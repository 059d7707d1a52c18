/*
 * Fetches every document of the Firestore "stickers" collection and groups their URLs by each
 * document's category value. The result is kept in two static fields: an ordered name list and a
 * name-to-category map. A call after a successful read answers synchronously from those fields.
 * Before that, every call starts its own query, and the last query to succeed replaces the kept
 * result.
 */
package app.greetings.core.repository;

import androidx.annotation.NonNull;

import app.greetings.core.model.StickerCategory;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import greetings.card.common.listener.StickerCategoriesCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the sticker catalogue: the documents of "stickers", each with "category" and "url",
 * grouped into categories in the order they first appear. The result of the first successful read
 * is kept for the process and answered at once afterwards.
 */
public class StickerCategoryRepository {

    public static ArrayList<String> names;
    public static HashMap<String, StickerCategory> categories;

    public static void loadCategories(final StickerCategoriesCallback callback) {
        // names is set only on success, so after a failed read the next call queries again.
        if (names != null) {
            callback.onLoaded(names, categories);
            return;
        }
        FirebaseFirestore.getInstance().collection("stickers").get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (!task.isSuccessful()) {
                            // Reports the exception's message when one exists, else the fixed
                            // text.
                            callback.onError(task.getException() != null && task.getException().getMessage() != null
                                    ? task.getException().getMessage() : "Failed to load stickers");
                            return;
                        }
                        ArrayList<String> readNames = new ArrayList<>();
                        HashMap<String, StickerCategory> readCategories = new HashMap<>();
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            // A document without "category" gives a null name. HashMap accepts
                            // null as a key, so all such stickers collect into one category whose
                            // name is null.
                            String name = document.getString("category");
                            StickerCategory category = readCategories.get(name);
                            if (category == null) {
                                category = new StickerCategory();
                                category.name = name;
                                readCategories.put(name, category);
                                readNames.add(name);
                            }
                            // URLs keep the query's document order within their category; a
                            // missing "url" adds null.
                            category.stickers.add(document.getString("url"));
                        }
                        // Assigned only after the whole result is grouped, so a later call never
                        // sees a half-filled list.
                        names = readNames;
                        categories = readCategories;
                        callback.onLoaded(names, categories);
                    }
                });
    }
}

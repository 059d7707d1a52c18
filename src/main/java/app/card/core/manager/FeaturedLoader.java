/*
 * The constructor starts the query at once. When it completes, every matching document becomes a
 * StoreProduct in featured, and the current activity is told to show them or the empty state.
 * loaded and failed record the outcome for later readers. activity is public and non-final, so a
 * newer screen can be set before the result arrives.
 */
package app.card.core.manager;

import androidx.annotation.NonNull;

import app.ui.main.model.StoreProduct;

import birthday.card.maker.activity.StoreActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the featured store products (documents of "store" with "featured" true) once per process
 * and shows them on the StoreActivity it currently points at.
 */
public class FeaturedLoader {

    public static FeaturedLoader instance;

    public StoreActivity activity;
    public boolean loaded;
    public boolean failed;
    public final List<StoreProduct> featured = new ArrayList<>();

    public FeaturedLoader(StoreActivity activity) {
        this.activity = activity;
        FirebaseFirestore.getInstance().collection("store").whereEqualTo("featured", true).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // An empty result still counts as loaded and is shown as an empty list
                            // through showFeatured, not showFeaturedEmpty.
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                featured.add(StoreProduct.from(document));
                            }
                            loaded = true;
                            // FeaturedLoader.this.activity is read when the query completes, so
                            // whichever screen was set last receives the result.
                            FeaturedLoader.this.activity.showFeatured(getFeatured());
                        } else {
                            failed = true;
                            FeaturedLoader.this.activity.showFeaturedEmpty();
                        }
                    }
                });
    }

    public List<StoreProduct> getFeatured() {
        return featured;
    }
}

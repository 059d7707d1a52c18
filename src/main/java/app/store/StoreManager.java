package app.store;

import android.content.Context;

import app.interfaces.StoreCallback;
import app.ui.main.model.StoreProduct;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the store products read so far per category, with the last document of each category
 * (where the next page starts) and the categories that have no further page. The page query is
 * built by the screen; CategoryLoadListener files its result here.
 */
public class StoreManager {

    public static StoreManager instance;

    public Context context;
    public StoreCallback listener;
    public FirebaseFirestore firestore;
    public Query query;
    public final HashMap<String, List<StoreProduct>> items = new HashMap<>();
    public final Map<String, DocumentSnapshot> lastDocuments = new HashMap<>();
    public final Map<String, Boolean> completedCategories = new HashMap<>();

    public StoreManager(Context context) {
        this.context = context.getApplicationContext();
        firestore = FirebaseFirestore.getInstance();
    }

    /** The products held for the category, or null when none were read yet. */
    public static List<StoreProduct> getItems(String category) {
        if (instance == null) {
            return null;
        }
        return instance.items.get(category);
    }
}

package app.store;

import androidx.annotation.NonNull;

import app.ui.main.model.StoreProduct;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * Files one page of a category's products (a query limited to PAGE_SIZE) into StoreManager. A short
 * page marks the category complete. The listener is always told onItemsLoaded, after
 * onNoMoreItems when the category is complete; a failed read changes nothing else.
 */
public class CategoryLoadListener implements OnCompleteListener<QuerySnapshot> {

    public static final int PAGE_SIZE = 5;

    public final String categoryName;

    public CategoryLoadListener(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public void onComplete(@NonNull Task<QuerySnapshot> task) {
        StoreManager manager = StoreManager.instance;
        List<StoreProduct> products = manager.items.get(categoryName);
        if (products == null) {
            products = new ArrayList<>();
            manager.items.put(categoryName, products);
        }
        if (task.isSuccessful()) {
            List<DocumentSnapshot> documents = task.getResult().getDocuments();
            for (DocumentSnapshot document : documents) {
                products.add(StoreProduct.from(document));
            }
            if (!documents.isEmpty()) {
                manager.lastDocuments.put(categoryName, documents.get(documents.size() - 1));
            }
            if (documents.size() < PAGE_SIZE) {
                manager.completedCategories.put(categoryName, true);
                if (manager.listener != null) {
                    manager.listener.onNoMoreItems(manager.items);
                }
            }
        }
        if (manager.listener != null) {
            manager.listener.onItemsLoaded(manager.items);
        }
    }
}

/*
 * Handles completion of a category's first page query. On success the documents go to
 * ReadyMadeFetcher.onPage with a fresh empty list, so the category's stored greetings are replaced
 * rather than extended. On failure, onFailed is called.
 */
package app.card.core.manager;

import androidx.annotation.NonNull;

import app.card.core.model.GreetingsModel;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

/**
 * Files the first page of a category's "readymade" query into the ReadyMadeFetcher.
 */
public class FirstPageListener implements OnCompleteListener<QuerySnapshot> {

    public final ReadyMadeFetcher fetcher;
    public final String category;
    /**
     * Must equal the query's limit, because onPage treats a shorter page as the category's end;
     * for example, 7 documents with a pageSize of 10 mark the end.
     */
    public final int pageSize;

    public FirstPageListener(ReadyMadeFetcher fetcher, String category, int pageSize) {
        this.fetcher = fetcher;
        this.category = category;
        this.pageSize = pageSize;
    }

    @Override
    public void onComplete(@NonNull Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            fetcher.onPage(category, task.getResult().getDocuments(), new ArrayList<GreetingsModel>(), pageSize);
        } else {
            fetcher.onFailed(category);
        }
    }
}

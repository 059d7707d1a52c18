/*
 * Handles completion of a later page query for a category. On success the new documents go to
 * ReadyMadeFetcher.onPage together with cached, the greetings already read, so they are appended
 * after them. On failure, onFailed clears the loading flag and tells the listener, leaving stored
 * pages as they were.
 */
package app.card.core.manager;

import androidx.annotation.NonNull;

import app.card.core.model.GreetingsModel;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;

/**
 * Appends the next page of a category's "readymade" query (started after startAfter) to the
 * greetings already read for it.
 */
public class NextPageListener implements OnCompleteListener<QuerySnapshot> {

    public final ReadyMadeFetcher fetcher;
    public final String category;
    public final DocumentSnapshot startAfter;
    /**
     * onPage extends this list in place and stores it back under the category, so the caller's
     * list and the fetcher's map entry are the same object.
     */
    public final List<GreetingsModel> cached;
    public final int pageSize;

    public NextPageListener(ReadyMadeFetcher fetcher, String category, DocumentSnapshot startAfter, List<GreetingsModel> cached, int pageSize) {
        this.fetcher = fetcher;
        this.category = category;
        this.startAfter = startAfter;
        this.cached = cached;
        this.pageSize = pageSize;
    }

    @Override
    public void onComplete(@NonNull Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            fetcher.onPage(category, task.getResult().getDocuments(), cached, pageSize);
        } else {
            fetcher.onFailed(category);
        }
    }
}

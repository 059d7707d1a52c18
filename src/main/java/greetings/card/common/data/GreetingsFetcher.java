/*
 * Loads every ready-made greeting from Firestore once and afterwards serves the result from static
 * fields. On a cache miss, fetchGreetings reads the whole collection. In one pass it builds a
 * GreetingsModel for each document and an ordered list of distinct categories, caches both, and
 * then calls the listener. If the read fails, the listener is never called and nothing is cached,
 * so the next call tries again.
 */
package greetings.card.common.data;

import androidx.annotation.NonNull;

import app.card.core.model.GreetingsModel;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

/**
 * Reads all ready-made greetings: the documents of "readymade", each with "category", "thumbnail"
 * and "json". The categories are listed in the order they first appear. The first successful read
 * is kept for the process. A failed read is not reported.
 */
public class GreetingsFetcher {

    public interface GreetingsListener {

        void onGreetingsLoaded(ArrayList<String> categories, ArrayList<GreetingsModel> greetings);
    }

    public static ArrayList<String> categories;
    public static ArrayList<GreetingsModel> greetings;

    public static void fetchGreetings(final GreetingsListener listener) {
        // The cache is judged by greetings alone; categories is assigned just before it, so both
        // are set together.
        if (greetings != null) {
            listener.onGreetingsLoaded(categories, greetings);
            return;
        }
        FirebaseFirestore.getInstance().collection("readymade").get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (!task.isSuccessful()) {
                            // The listener receives nothing at all on failure, so a caller waiting
                            // for it gets no answer.
                            return;
                        }
                        ArrayList<String> readCategories = new ArrayList<>();
                        ArrayList<GreetingsModel> read = new ArrayList<>();
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            String category = document.getString("category");
                            // Categories keep the order of their first appearance. For example,
                            // documents with categories A, B, A give the list [A, B]. A document
                            // with no category adds null to the list once.
                            if (!readCategories.contains(category)) {
                                readCategories.add(category);
                            }
                            // The constructor takes its arguments in the order thumbnail, json,
                            // category.
                            read.add(new GreetingsModel(document.getString("thumbnail"), document.getString("json"), category));
                        }
                        categories = readCategories;
                        greetings = read;
                        listener.onGreetingsLoaded(categories, greetings);
                    }
                });
    }
}

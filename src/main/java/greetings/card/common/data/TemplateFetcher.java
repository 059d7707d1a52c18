/*
 * Loads all templates from Firestore once and groups them by category into a static map that later
 * calls are served from. fetchTemplates returns the cached map at once when there is one.
 * Otherwise it reads the whole collection, creates one TemplateModel per category the first time
 * that category appears, and appends each document's URL to it. A failed read calls onFailed and
 * caches nothing, so the next call reads again.
 */
package greetings.card.common.data;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import greetings.card.common.listener.TemplateCallback;
import greetings.card.common.model.TemplateModel;

import java.util.HashMap;

/**
 * Reads the templates: the documents of "templates", each with "category" and "url" (the template
 * image), grouped by category. The first successful read is kept for the process.
 */
public class TemplateFetcher {

    public static HashMap<String, TemplateModel> templates;

    public static void fetchTemplates(final TemplateCallback callback) {
        if (templates != null) {
            callback.onTemplatesLoaded(templates);
            return;
        }
        FirebaseFirestore.getInstance().collection("templates").get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (!task.isSuccessful()) {
                            callback.onFailed();
                            return;
                        }
                        HashMap<String, TemplateModel> read = new HashMap<>();
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            String category = document.getString("category");
                            // Grouping example: the documents (Birthday, u1), (Wedding, u2) and
                            // (Birthday, u3) give Birthday → [u1, u3] and Wedding → [u2].
                            TemplateModel model = read.get(category);
                            if (model == null) {
                                model = new TemplateModel();
                                model.category = category;
                                read.put(category, model);
                            }
                            // Within a category, URLs keep the order of the query results. A
                            // document with no "url" field adds null to the list.
                            model.templates.add(document.getString("url"));
                        }
                        // The map is cached only after every document has been grouped.
                        templates = read;
                        callback.onTemplatesLoaded(templates);
                    }
                });
    }
}

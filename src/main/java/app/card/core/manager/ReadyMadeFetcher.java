package app.card.core.manager;

import app.card.core.callback.TemplateFetchListener;
import app.card.core.model.GreetingsModel;

import com.google.firebase.firestore.DocumentSnapshot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ready-made greetings ("readymade" documents) read so far, paged per category, shared by the
 * process. The caller runs the page query (whereEqualTo "category", startAfter the category's last
 * document, limit of a page) and hands its Task to FirstPageListener or NextPageListener, which file
 * the page here and tell the listener.
 */
public class ReadyMadeFetcher {

    public static ReadyMadeFetcher instance;

    public TemplateFetchListener listener;
    /** True while a page of the category is being read. */
    public final Map<String, Boolean> categoryLoading = new HashMap<>();
    public boolean busy;
    /** True once the category returned a short page. */
    public final Map<String, Boolean> endReached = new HashMap<>();
    /** The last document read per category: the next page starts after it. */
    public final Map<String, DocumentSnapshot> lastDocuments = new HashMap<>();
    public final HashMap<String, List<GreetingsModel>> templates = new HashMap<>();

    public ReadyMadeFetcher(TemplateFetchListener listener) {
        this.listener = listener;
    }

    /** Appends a page read for the category to list, then tells the listener. */
    void onPage(String category, List<DocumentSnapshot> documents, List<GreetingsModel> list, int pageSize) {
        for (DocumentSnapshot document : documents) {
            list.add(new GreetingsModel(document.getString("thumbnail"), document.getString("json"),
                    document.getString("category")));
        }
        templates.put(category, list);
        if (!documents.isEmpty()) {
            lastDocuments.put(category, documents.get(documents.size() - 1));
        }
        boolean end = documents.size() < pageSize;
        endReached.put(category, end);
        categoryLoading.put(category, false);
        listener.onTemplatesLoaded(templates, category);
        if (end) {
            listener.onEndReached();
        }
    }

    void onFailed(String category) {
        categoryLoading.put(category, false);
        listener.onLoadFailed();
    }
}

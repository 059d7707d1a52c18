package app.card.core.callback;

import app.card.core.model.GreetingsModel;

import java.util.HashMap;
import java.util.List;

/**
 * Told by ReadyMadeFetcher's page loads of "readymade".
 */
public interface TemplateFetchListener {

    /** The category has no further page. */
    void onEndReached();

    void onLoadFailed();

    /** A page of the category was read; templates holds every greeting read so far, by category. */
    void onTemplatesLoaded(HashMap<String, List<GreetingsModel>> templates, String category);
}

package app.card.core.model;

import java.io.Serializable;

/**
 * A ready-made greeting from the "readymade" collection: its image, its design JSON and its
 * category.
 */
public class GreetingsModel implements Serializable {

    /** Image of the greeting (the document's "thumbnail"). */
    public String remoteUri;
    /** Design JSON of the greeting (the document's "json"). */
    public String templateJson;
    public String category;

    public GreetingsModel(String remoteUri, String templateJson, String category) {
        this.remoteUri = remoteUri;
        this.templateJson = templateJson;
        this.category = category;
    }
}

package app.ui.main.model;

import java.io.Serializable;

/**
 * A store category: a document of "store_categories" with "name" and "imageUrl".
 */
public class StoreCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String imageUrl;

    public StoreCategory(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }
}

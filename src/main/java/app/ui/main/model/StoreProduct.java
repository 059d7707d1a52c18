package app.ui.main.model;

/**
 * A store product: a document of "store" with "title", "url" (the product page), "imagePath"
 * (image host and path without the scheme), "category" and "featured".
 */
public class StoreProduct {

    public String title;
    public String url;
    public String imagePath;
    public String category;

    public StoreProduct(String title, String url, String imagePath, String category) {
        this.title = title;
        this.url = url;
        this.imagePath = imagePath;
        this.category = category;
    }

    public static StoreProduct from(com.google.firebase.firestore.DocumentSnapshot document) {
        return new StoreProduct(document.getString("title"), document.getString("url"),
                document.getString("imagePath"), document.getString("category"));
    }
}

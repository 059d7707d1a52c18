package app.shared.core.model;

/**
 * The ad state the screens apply, with the signed-in user's profile it was built from. status "1"
 * hides the ads and the watermark: it is "1" when the "ads" data says so or when the user's
 * isPremium is "1".
 */
public class AdConfig {

    public String id;
    public String email;
    public String name;
    public String isPremium;
    public String expiry;
    public String purchased;
    public String photoUrl;
    public String status = "0";

    public AdConfig() {
    }

    public AdConfig(String id, String email, String name, String isPremium, String expiry, String purchased, String photoUrl) {
        this.id = id;
        this.email = email;
        this.name = name;
        this.isPremium = isPremium;
        this.expiry = expiry;
        this.purchased = purchased;
        this.photoUrl = photoUrl;
    }
}

package app.callbacks;

/**
 * a() and b() both open the template categories, so navigation continues either way.
 */
public class InterstitialCallback extends d.d.b.b.a.k_2 {
    public final NewMainAdLoader owner;

    public InterstitialCallback(NewMainAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        owner.activity.showTemplateCategories();
    }

    @Override
    public void b(d.d.b.b.a.a_2 adError) {
        owner.activity.showTemplateCategories();
    }

    @Override
    public void c() {
        owner.activity.interstitialAd = null;
    }
}

package app.callbacks;

import birthday.card.maker.activity.NewMainActivity;

public class NewMainAdLoader extends d.d.b.b.a.c0.b_2 {
    public final NewMainActivity activity;

    public NewMainAdLoader(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(d.d.b.b.a.l loadAdError) {
        // Clears the stored ad so null checks on interstitialAd skip it.
        activity.interstitialAd = null;
    }

    @Override
    public void b(Object o) {
        // The cast assumes an a_2 instance; any other type throws ClassCastException.
        activity.interstitialAd = (d.d.b.b.a.c0.a_2) o;
        activity.interstitialAd.c(new InterstitialCallback(this));
    }
}

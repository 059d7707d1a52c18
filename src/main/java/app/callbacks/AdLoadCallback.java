package app.callbacks;

import birthday.card.maker.activity.GreetingsMakerActivity2;

public class AdLoadCallback extends d.d.b.b.a.c0.b_2 {
    public final GreetingsMakerActivity2 activity;

    public AdLoadCallback(GreetingsMakerActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void b(Object o) {
        // The loaded object is cast and kept on the activity, and a listener is attached to it.
        activity.interstitialAd = (d.d.b.b.a.c0.a_2) o;
        activity.interstitialAd.c(new GreetingsActivity2AdListener(this));
    }

    @Override
    public void a(d.d.b.b.a.l error) {
        // On failure the field goes back to null, which the save flow checks before showing it.
        activity.interstitialAd = null;
    }
}

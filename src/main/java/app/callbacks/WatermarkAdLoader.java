package app.callbacks;

import birthday.card.maker.activity.GreetingsMakerActivity2;

public class WatermarkAdLoader extends d.d.b.b.a.h0.d_2 {
    public final GreetingsMakerActivity2 activity;

    public WatermarkAdLoader(GreetingsMakerActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void a(d.d.b.b.a.l loadAdError) {
        activity.rewardedAd = null;
    }

    @Override
    public void b(Object o) {
        // The cast assumes a c_2 instance; any other type throws ClassCastException.
        activity.rewardedAd = (d.d.b.b.a.h0.c_2) o;
        activity.rewardedAd.c(new WatermarkAdCallback(this));
    }
}

package app.callbacks;

import birthday.card.maker.activity.GreetingsMakerActivity;

public class GreetingsInterstitialLoadCallback extends d.d.b.b.a.h0.d_2 {
  public final GreetingsMakerActivity activity;

  public GreetingsInterstitialLoadCallback(GreetingsMakerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void a(d.d.b.b.a.l i) {
    activity.rewardedAd = null;
  }

  @Override public void b(Object ad) {
    d.d.b.b.a.h0.c_2 rewardedAd = (d.d.b.b.a.h0.c_2) ad;
    activity.rewardedAd = rewardedAd;
    rewardedAd.c(new WatermarkAdListener(this));
  }
}

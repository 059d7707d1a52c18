package app.callbacks;

import birthday.card.maker.activity.GreetingsMakerActivity;

public class GreetingsRewardedLoadCallback extends d.d.b.b.a.c0.b_2 {
  public final GreetingsMakerActivity activity;

  public GreetingsRewardedLoadCallback(GreetingsMakerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void a(d.d.b.b.a.l i) {
    activity.interstitialAd = null;
  }

  @Override public void b(Object ad) {
    d.d.b.b.a.c0.a_2 interstitialAd = (d.d.b.b.a.c0.a_2) ad;
    activity.interstitialAd = interstitialAd;
    interstitialAd.c(new GreetingsInterstitialAdListener(this));
  }
}

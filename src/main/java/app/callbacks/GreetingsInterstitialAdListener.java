package app.callbacks;

import birthday.card.maker.activity.GreetingsMakerActivity;

public class GreetingsInterstitialAdListener extends d.d.b.b.a.k_2 {
  public final GreetingsRewardedLoadCallback owner;

  public GreetingsInterstitialAdListener(GreetingsRewardedLoadCallback owner) {
    this.owner = owner;
  }

  @Override
  public void a() {
    GreetingsMakerActivity.continueAfterAd(owner.activity);
  }

  @Override
  public void b(d.d.b.b.a.a_2 adError) {
    GreetingsMakerActivity.continueAfterAd(owner.activity);
  }

  @Override
  public void c() {
    owner.activity.interstitialAd  = null;
  }
}

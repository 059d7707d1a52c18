package app.callbacks;

import birthday.card.maker.activity.GreetingsMakerActivity2;

public class GreetingsActivity2AdListener extends d.d.b.b.a.k_2 {
  public final AdLoadCallback owner;

  public GreetingsActivity2AdListener(AdLoadCallback owner) {
    this.owner = owner;
  }

  @Override
  public void a() {
    GreetingsMakerActivity2.continueAfterAd(owner.activity);
  }

  @Override
  public void b(d.d.b.b.a.a_2 adError) {
    GreetingsMakerActivity2.continueAfterAd(owner.activity);
  }

  @Override
  public void c() {
    owner.activity.interstitialAd  = null;
  }
}

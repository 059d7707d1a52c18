/*
 * Receives the result of loading an interstitial ad for GreetingsMakerActivity. A loaded ad is
 * stored in the activity's interstitialAd and given a GreetingsInterstitialAdListener, which
 * reaches the activity through this callback. A failed load leaves the field null.
 */
package app.callbacks;

import birthday.card.maker.activity.GreetingsMakerActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class GreetingsInterstitialLoadCallback extends InterstitialAdLoadCallback {
  public final GreetingsMakerActivity activity;

  public GreetingsInterstitialLoadCallback(GreetingsMakerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAdFailedToLoad(LoadAdError error) {
    activity.interstitialAd = null;
  }

  @Override public void onAdLoaded(InterstitialAd ad) {
    activity.interstitialAd = ad;
    // The listener keeps a reference to this callback, so its activity field is what the ad events
    // act on.
    ad.setFullScreenContentCallback(new GreetingsInterstitialAdListener(this));
  }
}

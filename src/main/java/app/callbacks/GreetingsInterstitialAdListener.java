/*
 * Full-screen callback that GreetingsInterstitialLoadCallback attaches to each loaded interstitial
 * ad. When the ad starts showing it clears the activity's interstitialAd. When the ad is dismissed
 * or fails to show, GreetingsMakerActivity.continueAfterAd moves the activity on.
 */
package app.callbacks;

import birthday.card.maker.activity.GreetingsMakerActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class GreetingsInterstitialAdListener extends FullScreenContentCallback {
  public final GreetingsInterstitialLoadCallback owner;

  public GreetingsInterstitialAdListener(GreetingsInterstitialLoadCallback owner) {
    this.owner = owner;
  }

  @Override
  public void onAdDismissedFullScreenContent() {
    GreetingsMakerActivity.continueAfterAd(owner.activity);
  }

  @Override
  public void onAdFailedToShowFullScreenContent(AdError adError) {
    GreetingsMakerActivity.continueAfterAd(owner.activity);
  }

  @Override
  public void onAdShowedFullScreenContent() {
    owner.activity.interstitialAd  = null;
  }
}

/*
 * Reacts to the full-screen events of an interstitial ad shown over GreetingsMakerActivity2. Once
 * the ad is showing, the activity's interstitialAd is cleared so the same ad is not shown again.
 * Whether the ad is dismissed or fails to show, GreetingsMakerActivity2.continueAfterAd resumes
 * the activity's flow.
 */
package app.callbacks;

import birthday.card.maker.activity.GreetingsMakerActivity2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class GreetingsActivity2AdListener extends FullScreenContentCallback {
  public final GreetingsActivity2InterstitialLoadCallback owner;

  public GreetingsActivity2AdListener(GreetingsActivity2InterstitialLoadCallback owner) {
    this.owner = owner;
  }

  @Override
  public void onAdDismissedFullScreenContent() {
    GreetingsMakerActivity2.continueAfterAd(owner.activity);
  }

  @Override
  public void onAdFailedToShowFullScreenContent(AdError adError) {
    GreetingsMakerActivity2.continueAfterAd(owner.activity);
  }

  @Override
  public void onAdShowedFullScreenContent() {
    owner.activity.interstitialAd  = null;
  }
}

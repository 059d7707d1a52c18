/*
 * Receives the result of loading a rewarded ad for GreetingsMakerActivity. A loaded ad is stored
 * in rewardedAd and gets a WatermarkAdListener, which reaches the activity through this object. On
 * failure rewardedAd stays null.
 */
package app.callbacks;

import birthday.card.maker.activity.GreetingsMakerActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class GreetingsRewardedLoadCallback extends RewardedAdLoadCallback {
  public final GreetingsMakerActivity activity;

  public GreetingsRewardedLoadCallback(GreetingsMakerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAdFailedToLoad(LoadAdError error) {
    activity.rewardedAd = null;
  }

  @Override public void onAdLoaded(RewardedAd ad) {
    activity.rewardedAd = ad;
    ad.setFullScreenContentCallback(new WatermarkAdListener(this));
  }
}

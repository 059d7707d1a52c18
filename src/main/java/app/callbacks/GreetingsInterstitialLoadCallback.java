package app.callbacks;

import birthday.card.maker.activity.GreetingsMakerActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class GreetingsInterstitialLoadCallback extends RewardedAdLoadCallback {
  public final GreetingsMakerActivity activity;

  public GreetingsInterstitialLoadCallback(GreetingsMakerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAdFailedToLoad(LoadAdError i) {
    activity.rewardedAd = null;
  }

  @Override public void onAdLoaded(RewardedAd ad) {
    RewardedAd rewardedAd = ad;
    activity.rewardedAd = rewardedAd;
    rewardedAd.setFullScreenContentCallback(new WatermarkAdListener(this));
  }
}

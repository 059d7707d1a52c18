/*
 * Load callback for GreetingsMakerActivity2's rewarded ad. A loaded ad is stored in
 * activity.rewardedAd and given a WatermarkAdCallback built from this loader; a failed load sets
 * the field to null.
 */
package app.callbacks;

import birthday.card.maker.activity.GreetingsMakerActivity2;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class WatermarkAdLoader extends RewardedAdLoadCallback {
    public final GreetingsMakerActivity2 activity;

    public WatermarkAdLoader(GreetingsMakerActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.rewardedAd = null;
    }

    @Override
    public void onAdLoaded(RewardedAd ad) {
        activity.rewardedAd = ad;
        // Set at load time, so a later show that fails still removes the watermark through
        // WatermarkAdCallback.
        activity.rewardedAd.setFullScreenContentCallback(new WatermarkAdCallback(this));
    }
}

/*
 * Full-screen callback for the rewarded ad that GreetingsRewardedLoadCallback loads. Dismissing
 * the ad clears the activity's rewardedAd. If the ad fails to show, the watermark view is hidden
 * and a Watermark Removed toast appears.
 */
package app.callbacks;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class WatermarkAdListener extends FullScreenContentCallback {
  public final GreetingsRewardedLoadCallback owner;

  public WatermarkAdListener(GreetingsRewardedLoadCallback owner) {
    this.owner = owner;
  }

  @Override public void onAdDismissedFullScreenContent() {
    owner.activity.rewardedAd = null;
  }

  @Override public void onAdFailedToShowFullScreenContent(AdError error) {
    Toast.makeText(owner.activity, "Watermark Removed", Toast.LENGTH_SHORT).show();
    owner.activity.watermarkView.setVisibility(View.GONE);
  }

  @Override public void onAdShowedFullScreenContent() {

  }
}

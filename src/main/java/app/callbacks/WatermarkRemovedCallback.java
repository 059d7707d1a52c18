/*
 * Grants the rewarded-ad reward for GreetingsMakerActivity. When the user earns it, the watermark
 * view is hidden and a Watermark Removed toast is shown; the reward item's type and amount are not
 * read.
 */
package app.callbacks;

import android.view.View;
import android.widget.Toast;

import birthday.card.maker.activity.GreetingsMakerActivity;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public class WatermarkRemovedCallback implements OnUserEarnedRewardListener {
  public final GreetingsMakerActivity activity;

  public WatermarkRemovedCallback(GreetingsMakerActivity activity) {
    this.activity = activity;
  }

  @Override public void onUserEarnedReward(RewardItem rewardItem) {
    activity.watermarkView.setVisibility(View.GONE);
    Toast.makeText(activity, "Watermark Removed", Toast.LENGTH_SHORT).show();

  }
}

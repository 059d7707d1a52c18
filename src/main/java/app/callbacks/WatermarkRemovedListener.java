/*
 * Reward listener for GreetingsMakerActivity2. The RewardItem's type and amount are not read, so
 * any earned reward removes the watermark.
 */
package app.callbacks;

import android.view.View;
import android.widget.Toast;

import birthday.card.maker.activity.GreetingsMakerActivity2;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public class WatermarkRemovedListener implements OnUserEarnedRewardListener {
    public final GreetingsMakerActivity2 activity;

    public WatermarkRemovedListener(GreetingsMakerActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // Hides the watermark when the reward is earned, then confirms it with a toast.
        activity.watermarkText.setVisibility(View.GONE);
        // Kept alongside the visibility change, so the flag and the hidden text agree.
        activity.watermarkHidden = true;
        Toast.makeText(activity, "Watermark Removed", Toast.LENGTH_SHORT).show();
    }
}

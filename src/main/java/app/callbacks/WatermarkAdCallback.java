package app.callbacks;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class WatermarkAdCallback extends FullScreenContentCallback {
    public final WatermarkAdLoader owner;

    public WatermarkAdCallback(WatermarkAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Dismissal drops the stored rewarded ad reference.
        owner.activity.rewardedAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // A failure to show also hides the watermark, as the reward listener does.
        Toast.makeText(owner.activity, "Watermark Removed", Toast.LENGTH_SHORT).show();
        owner.activity.watermarkText.setVisibility(View.GONE);
        owner.activity.watermarkHidden = true;
    }

    @Override
    public void onAdShowedFullScreenContent() {

    }
}

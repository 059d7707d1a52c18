package app.callbacks;

import android.view.View;
import android.widget.Toast;

public class WatermarkAdCallback extends d.d.b.b.a.k_2 {
    public final WatermarkAdLoader owner;

    public WatermarkAdCallback(WatermarkAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        // a() drops the stored rewarded ad reference.
        owner.activity.rewardedAd = null;
    }

    @Override
    public void b(d.d.b.b.a.a_2 adError) {
        // b() also hides the watermark, as the reward listener does.
        Toast.makeText(owner.activity, "Watermark Removed", Toast.LENGTH_SHORT).show();
        owner.activity.watermarkText.setVisibility(View.GONE);
    }

    @Override
    public void c() {

    }
}

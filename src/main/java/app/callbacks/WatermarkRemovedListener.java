package app.callbacks;

import android.view.View;
import android.widget.Toast;

import birthday.card.maker.activity.GreetingsMakerActivity2;

public class WatermarkRemovedListener implements d.d.b.b.a.o {
    public final GreetingsMakerActivity2 activity;

    public WatermarkRemovedListener(GreetingsMakerActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void a(d.d.b.b.a.h0.b_2 rewardItem) {
        // Hides the watermark when a() is called, then confirms it with a toast.
        activity.watermarkText.setVisibility(View.GONE);
        Toast.makeText(activity, "Watermark Removed", Toast.LENGTH_SHORT).show();
    }
}

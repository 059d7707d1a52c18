package app.callbacks;

import android.view.View;
import android.widget.Toast;

import birthday.card.maker.activity.GreetingsMakerActivity;

public class WatermarkRemovedCallback implements d.d.b.b.a.o {
  public final GreetingsMakerActivity activity;

  public WatermarkRemovedCallback(GreetingsMakerActivity activity) {
    this.activity = activity;
  }

  @Override public void a(d.d.b.b.a.h0.b_2 rewardItem) {
    activity.watermarkView.setVisibility(View.GONE);
    Toast.makeText(activity, "Watermark Removed", Toast.LENGTH_SHORT).show();

  }
}

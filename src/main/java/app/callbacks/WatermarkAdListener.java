package app.callbacks;

import android.view.View;
import android.widget.Toast;

public class WatermarkAdListener extends d.d.b.b.a.k_2 {
  public final GreetingsInterstitialLoadCallback owner;

  public WatermarkAdListener(GreetingsInterstitialLoadCallback owner) {
    this.owner = owner;
  }

  @Override public void a() {
    owner.activity.rewardedAd = null;
  }

  @Override public void b(d.d.b.b.a.a_2 error) {
    Toast.makeText(owner.activity, "Watermark Removed", Toast.LENGTH_SHORT).show();
    owner.activity.watermarkView.setVisibility(View.GONE);
  }

  @Override public void c() {

  }
}

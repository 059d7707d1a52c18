package app.callbacks;

import birthday.card.maker.activity.PremiumActivity;

import com.android.billingclient.api.Purchase;

public class PurchaseAcknowledger implements d.a.a.a.i_2 {
  public final PremiumActivity activity;
  public final Purchase purchase;

  public PurchaseAcknowledger(PremiumActivity activity, Purchase purchase) {
    this.activity = activity;
    this.purchase = purchase;
  }

  @Override public void a(d.a.a.a.g_2 result, String s) {
    if (result.a == 0) activity.runOnUiThread(new PremiumPurchaseUpdater(this));
  }
}

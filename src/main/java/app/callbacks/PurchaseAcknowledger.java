/*
 * Handles the Play Billing consume result for a purchase made in PremiumActivity. Only response
 * code 0, the billing OK code, posts a PremiumPurchaseUpdater to the UI thread, passing this
 * object so the updater can read the activity and purchase; other codes are ignored.
 */
package app.callbacks;

import birthday.card.maker.activity.PremiumActivity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

public class PurchaseAcknowledger implements ConsumeResponseListener {
  public final PremiumActivity activity;
  public final Purchase purchase;

  public PurchaseAcknowledger(PremiumActivity activity, Purchase purchase) {
    this.activity = activity;
    this.purchase = purchase;
  }

  @Override public void onConsumeResponse(BillingResult result, String s) {
    if (result.getResponseCode() == 0) activity.runOnUiThread(new PremiumPurchaseUpdater(this));
  }
}

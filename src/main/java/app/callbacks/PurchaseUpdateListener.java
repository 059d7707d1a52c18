/*
 * Billing listener for PremiumActivity that passes each purchase in the PURCHASED state to
 * PremiumActivity.handlePurchase. Purchases in any other state are skipped, and the billing result
 * code is not read.
 */
package app.callbacks;

import birthday.card.maker.activity.PremiumActivity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class PurchaseUpdateListener implements PurchasesUpdatedListener {
    public final PremiumActivity activity;

    public PurchaseUpdateListener(PremiumActivity activity) {
        this.activity = activity;
    }

    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // No purchases are delivered when the flow fails or is cancelled
        if (list == null) return;
        for (Purchase p : list) {
            int state = p.getPurchaseState();
            // For example, a list with one PENDING and one PURCHASED purchase leads to a single
            // handlePurchase call.
            if (state == Purchase.PurchaseState.PURCHASED) PremiumActivity.handlePurchase(activity, p);
        }
    }
}

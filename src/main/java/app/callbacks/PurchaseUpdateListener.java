package app.callbacks;

import birthday.card.maker.activity.PremiumActivity;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class PurchaseUpdateListener implements d.a.a.a.j_2 {
    public final PremiumActivity activity;

    public PurchaseUpdateListener(PremiumActivity activity) {
        this.activity = activity;
    }

    public void a(d.a.a.a.g_2 billingResult, List<Purchase> list) {
        // No purchases are delivered when the flow fails or is cancelled
        if (list == null) return;
        for (Purchase p : list) {
            // Only purchaseState 4 counts as pending. Any other value, or a missing key (default
            // 1), is treated as purchased.
            int state = p.c.optInt("purchaseState", 1) != 4 ? Purchase.PurchaseState.PURCHASED : Purchase.PurchaseState.PENDING;
            if (state == Purchase.PurchaseState.PURCHASED) PremiumActivity.handlePurchase(activity, p);
        }
    }
}

/*
 * Chains three steps of the premium billing setup: the connection result, a subscription details
 * query, and its response, which is passed to the UI thread. Each nested class keeps a reference
 * to the object that created it, so the response reaches the PremiumActivity through
 * outerOuter.outer.premium. The class is abstract, and subclasses supply
 * onBillingServiceDisconnected.
 */
package app.callbacks;

import birthday.card.maker.activity.PremiumActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The premium screen's billing connection: once it is up, the two premium subscriptions are
 * queried and their details shown (SkuDetailsLoadedTask). A failed setup counts as a lost
 * connection.
 */
public abstract class PremiumBillingSetup implements BillingClientStateListener {
    public final PremiumActivity premium;

    public PremiumBillingSetup(PremiumActivity premium) {
        this.premium = premium;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Only an OK response moves on to the query. Any other response code takes the same path
        // as a dropped connection.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // run() is called directly on the thread that delivered the setup result, not posted
            // elsewhere.
            new SkuQuery(this).run();
        } else {
            onBillingServiceDisconnected();
        }
    }

    public static class SkuQuery implements Runnable {
        public final PremiumBillingSetup outer;

        public SkuQuery(PremiumBillingSetup outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            // These IDs must match the app's configured subscription products. An ID with no
            // matching product gets no details entry.
            List<String> skus = Arrays.asList("product_premium_monthly", "product_premium_yearly");
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus)
                    .setType(BillingClient.SkuType.SUBS).build();
            outer.premium.billingClient.querySkuDetailsAsync(params, new SkuResponse(this));
        }

        public static class SkuResponse implements SkuDetailsResponseListener {
            public final SkuQuery outerOuter;

            public SkuResponse(SkuQuery outerOuter) {
                this.outerOuter = outerOuter;
            }

            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // A null list is replaced with an empty one, so SkuDetailsLoadedTask never
                // receives null; the response code is not checked. The task is posted to the UI
                // thread because this callback is not guaranteed to arrive there.
                outerOuter.outer.premium.runOnUiThread(new SkuDetailsLoadedTask(this,
                        list == null ? new ArrayList<SkuDetails>() : list));
            }
        }
    }
}

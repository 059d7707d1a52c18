// Stand-in for Google Play Billing (not served; the Play Store billing service cannot be had here): answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Nothing is ever bought: no purchases are owned, and the purchase flow ends as cancelled by the
 * user. Only a test may arrange a purchase, through {@link #setTestPurchase(String)}.
 */
public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    /** The products this stand-in's "store" knows: id, type, formatted price, micros, period, title. */
    private static final Map<String, String[]> CATALOGUE = new LinkedHashMap<>();

    static {
        CATALOGUE.put("product_premium_monthly",
                new String[]{SkuType.SUBS, "$1.99", "1990000", "P1M", "Premium (Monthly)"});
        CATALOGUE.put("product_premium_yearly",
                new String[]{SkuType.SUBS, "$9.99", "9990000", "P1Y", "Premium (Yearly)"});
    }

    private static final String CURRENCY = "USD";

    private static final Object LOCK = new Object();
    private static String testPurchaseSku;
    private static final List<Purchase> OWNED = new ArrayList<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Test-only: the next purchase flow for this SKU completes as bought, and the purchase is then
     * owned. Null forgets any test purchase, pending or made. App code never calls this.
     */
    public static void setTestPurchase(String sku) {
        synchronized (LOCK) {
            testPurchaseSku = sku;
            if (sku == null) {
                OWNED.clear();
            }
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        if (!ready) {
            post(responseListener, result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), null);
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skusList) {
            String[] product = CATALOGUE.get(sku);
            if (product == null || !product[0].equals(params.skuType)) {
                continue;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("type", product[0]);
                json.put("price", product[1]);
                json.put("price_amount_micros", Long.parseLong(product[2]));
                json.put("price_currency_code", CURRENCY);
                json.put("subscriptionPeriod", product[3]);
                json.put("title", product[4]);
                json.put("description", product[4]);
                found.add(new SkuDetails(json.toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        post(responseListener, result(BillingResponseCode.OK, ""), found);
    }

    private void post(final SkuDetailsResponseListener responseListener, final BillingResult billingResult,
                      final List<SkuDetails> list) {
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(billingResult, list);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        String sku = params.skuDetails.getSku();
        final BillingResult outcome;
        final List<Purchase> purchases;
        synchronized (LOCK) {
            if (sku.equals(testPurchaseSku)) {
                testPurchaseSku = null;
                Purchase purchase = newPurchase(sku);
                OWNED.add(purchase);
                outcome = result(BillingResponseCode.OK, "");
                purchases = Collections.singletonList(purchase);
            } else {
                outcome = result(BillingResponseCode.USER_CANCELED, "The user cancelled the purchase");
                purchases = null;
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPurchasesUpdated(outcome, purchases);
                }
            }
        });
        return outcome;
    }

    private Purchase newPurchase(String sku) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA.test-" + UUID.randomUUID());
            json.put("packageName", context.getPackageName());
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("acknowledged", false);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The purchases owned for this SKU type: none, unless a test arranged one. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), null);
        }
        List<Purchase> owned = new ArrayList<>();
        synchronized (LOCK) {
            for (Purchase purchase : OWNED) {
                String[] product = CATALOGUE.get(purchase.getSkus().get(0));
                if (product != null && product[0].equals(skuType)) {
                    owned.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), owned);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        BillingResult consumed = result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        if (!ready) {
            consumed = result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        } else {
            synchronized (LOCK) {
                for (int i = 0; i < OWNED.size(); i++) {
                    if (OWNED.get(i).getPurchaseToken().equals(params.purchaseToken)) {
                        OWNED.remove(i);
                        consumed = result(BillingResponseCode.OK, "");
                        break;
                    }
                }
            }
        }
        final BillingResult outcome = consumed;
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(outcome, params.purchaseToken);
            }
        });
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }
}

/*
 * Builds a billing client whose purchase updates go to PurchaseUpdateListener and starts its
 * connection through BillingStateListener. The buy buttons pass the monthly or yearly SkuDetails
 * to buy, which sends the user to sign-in first if needed and otherwise launches the billing flow.
 * handlePurchase records the purchase time, then consumes the purchase with PurchaseAcknowledger
 * as the callback, which can read that time back through getPurchaseTime. The connection is ended
 * in onDestroy.
 */
package birthday.card.maker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.ConnectionLostTask;
import app.callbacks.PremiumBillingSetup;
import app.callbacks.PurchaseAcknowledger;
import app.callbacks.PurchaseUpdateListener;

import birthday.card.maker.R;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

/**
 * Premium screen: shows the monthly and yearly prices from the billing service and buys the chosen
 * plan. A bought plan is stored on the signed-in user's "users" document (PremiumPurchaseUpdater),
 * so buying needs a signed-in user: without one the sign-in screen opens first.
 */
public class PremiumActivity extends AppCompatActivity {
    /**
     * Public so the static handlePurchase and the billing callbacks can reach the client through
     * the activity.
     */
    public BillingClient billingClient;
    public View loadingView;
    public View contentView;
    public View connectionErrorView;
    public TextView monthlyPriceText;
    public TextView yearlyPriceText;
    public List<SkuDetails> skuDetailsList;
    public String currencyCode;
    public String monthlyPrice;
    public String yearlyPrice;
    /**
     * Nothing in this class assigns monthlySku or yearlySku, so while they are null a tap on a buy
     * button does nothing.
     */
    public SkuDetails monthlySku;
    public SkuDetails yearlySku;
    /**
     * Decimal string of the purchase time in milliseconds, set by handlePurchase; it is null
     * before any purchase.
     */
    public String purchaseTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        loadingView = findViewById(R.id.premium_loading);
        contentView = findViewById(R.id.premium_content);
        connectionErrorView = findViewById(R.id.premium_connection_error);
        monthlyPriceText = findViewById(R.id.txt_monthly_price);
        yearlyPriceText = findViewById(R.id.txt_yearly_price);
        findViewById(R.id.btn_buy_monthly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy(monthlySku);
            }
        });
        findViewById(R.id.btn_buy_yearly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy(yearlySku);
            }
        });
        // Pending purchases must be enabled on this builder, otherwise build() throws.
        billingClient = BillingClient.newBuilder(this).setListener(new PurchaseUpdateListener(this))
                .enablePendingPurchases().build();
        // The connection is asynchronous; its result arrives later on BillingStateListener.
        billingClient.startConnection(new BillingStateListener(this));
    }

    public void buy(SkuDetails sku) {
        if (sku == null) {
            return;
        }
        // After signing in the user comes back here and must tap again, because the purchase is
        // not resumed automatically.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(sku).build());
    }

    /** The purchase is consumed; PurchaseAcknowledger stores the premium state when that succeeds. */
    public static void handlePurchase(PremiumActivity activity, Purchase purchase) {
        // String concatenation turns the long into its decimal digits, e.g. 1234 becomes "1234".
        activity.purchaseTime = "" + purchase.getPurchaseTime();
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // Consuming the purchase lets the same plan be bought again; the callback runs once the
        // consume request finishes.
        activity.billingClient.consumeAsync(params, new PurchaseAcknowledger(activity, purchase));
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    @Override
    protected void onDestroy() {
        billingClient.endConnection();
        super.onDestroy();
    }

    public static class BillingStateListener extends PremiumBillingSetup {
        public BillingStateListener(PremiumActivity premium) {
            super(premium);
        }

        @Override
        public void onBillingServiceDisconnected() {
            // Disconnection may be reported off the main thread, so the lost-connection task is
            // posted to the UI thread.
            premium.runOnUiThread(new ConnectionLostTask(this));
        }
    }
}

// Stand-in for Google Play Billing (not served; the Play Store billing service cannot be had here): answers unpaid.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

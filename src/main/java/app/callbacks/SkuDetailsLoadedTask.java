/*
 * Runnable that applies a loaded list of SkuDetails to PremiumActivity, which it reaches through
 * the owner's outerOuter.outer.premium chain. It stores the list. When the list has exactly two
 * entries, it picks the monthly and yearly entries by SKU id, records their prices and the first
 * entry's currency code, and writes both price labels. The loading view is then hidden and the
 * content view shown, whatever the list size.
 */
package app.callbacks;

import android.view.View;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class SkuDetailsLoadedTask implements Runnable {
    public final PremiumBillingSetup.SkuQuery.SkuResponse owner;
    public final List skus;

    public SkuDetailsLoadedTask(PremiumBillingSetup.SkuQuery.SkuResponse owner, List skus) {
        this.owner = owner;
        this.skus = skus;
    }

    @Override
    public void run() {
        owner.outerOuter.outer.premium.skuDetailsList = skus;

        // With any other count, the prices and SKUs keep their earlier values and only the
        // visibility change below runs.
        if (owner.outerOuter.outer.premium.skuDetailsList.size() == 2) {
            // The currency comes from entry 0 alone, and both labels use it.
            owner.outerOuter.outer.premium.currencyCode = owner.outerOuter.outer.premium.skuDetailsList.get(0).getPriceCurrencyCode();
            // Each pick tests only entry 0. If entry 0 is not product_premium_monthly, entry 1 is
            // taken without its id being checked; the yearly picks below work the same way.
            owner.outerOuter.outer.premium.monthlyPrice = (String) (owner.outerOuter.outer.premium.skuDetailsList.get(0).getSku().equals("product_premium_monthly") ?
                    owner.outerOuter.outer.premium.skuDetailsList.get(0).getPrice() : owner.outerOuter.outer.premium.skuDetailsList.get(1).getPrice());
            owner.outerOuter.outer.premium.monthlySku = (SkuDetails) (owner.outerOuter.outer.premium.skuDetailsList.get(0).getSku().equals("product_premium_monthly") ?
                    owner.outerOuter.outer.premium.skuDetailsList.get(0) : owner.outerOuter.outer.premium.skuDetailsList.get(1));
            owner.outerOuter.outer.premium.yearlySku =
                    (SkuDetails) (owner.outerOuter.outer.premium.skuDetailsList.get(0).getSku().equals("product_premium_yearly")
                            ? owner.outerOuter.outer.premium.skuDetailsList.get(0)
                            : owner.outerOuter.outer.premium.skuDetailsList.get(1));
            owner.outerOuter.outer.premium.yearlyPrice = (String) (owner.outerOuter.outer.premium.skuDetailsList.get(0).getSku().equals("product_premium_yearly")
                    ? owner.outerOuter.outer.premium.skuDetailsList.get(0).getPrice()
                    : owner.outerOuter.outer.premium.skuDetailsList.get(1).getPrice());
            // For example, yearlyPrice "$9.99" with currency "USD" gives "$9.99 USD / Year".
            owner.outerOuter.outer.premium.yearlyPriceText.setText(owner.outerOuter.outer.premium.yearlyPrice + " " + owner.outerOuter.outer.premium.currencyCode + " / Year");
            owner.outerOuter.outer.premium.monthlyPriceText.setText(owner.outerOuter.outer.premium.monthlyPrice + " " + owner.outerOuter.outer.premium.currencyCode + " / Month");
        }

        // Runs whether or not the list had two entries, so the content view appears even when no
        // prices were set.
        owner.outerOuter.outer.premium.loadingView.setVisibility(View.GONE);
        owner.outerOuter.outer.premium.contentView.setVisibility(View.VISIBLE);
    }
}

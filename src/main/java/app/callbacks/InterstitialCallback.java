/*
 * Full-screen callback that NewMainAdLoader attaches to each interstitial it loads. It reaches
 * NewMainActivity through the loader's activity field.
 */
package app.callbacks;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Dismissed and failed-to-show both open the template categories, so navigation continues either way.
 */
public class InterstitialCallback extends FullScreenContentCallback {
    public final NewMainAdLoader owner;

    public InterstitialCallback(NewMainAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        owner.activity.showTemplateCategories();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        owner.activity.showTemplateCategories();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Clears the activity's reference once the ad has shown, so the field no longer points to
        // a used ad.
        owner.activity.interstitialAd = null;
    }
}

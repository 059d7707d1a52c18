/*
 * Load callback for NewMainActivity's interstitial ad. A loaded ad is stored in
 * activity.interstitialAd and given an InterstitialCallback built from this loader; a failed load
 * sets the field to null.
 */
package app.callbacks;

import birthday.card.maker.activity.NewMainActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class NewMainAdLoader extends InterstitialAdLoadCallback {
    public final NewMainActivity activity;

    public NewMainAdLoader(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        activity.interstitialAd = ad;
        // Set at load time, so whenever this ad is shown, a dismissal or a show failure leads to
        // showTemplateCategories.
        activity.interstitialAd.setFullScreenContentCallback(new InterstitialCallback(this));
    }
}

/*
 * Receives the result of an interstitial ad load for the editor activity. A loaded ad is stored on
 * the activity's interstitialAd field with a full-screen listener attached. A failure sets the
 * field to null, so code that checks it before showing finds no ad.
 */
package app.callbacks;

import birthday.card.maker.activity.GreetingsMakerActivity2;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class GreetingsActivity2InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final GreetingsMakerActivity2 activity;

    public GreetingsActivity2InterstitialLoadCallback(GreetingsMakerActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        // The loaded ad is kept on the activity, and a listener is attached to it.
        activity.interstitialAd = ad;
        activity.interstitialAd.setFullScreenContentCallback(new GreetingsActivity2AdListener(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        activity.interstitialAd = null;
    }
}

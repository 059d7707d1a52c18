/*
 * Keeps AppOpenManager's ad state in step with full-screen ad events: showing sets its static
 * isShowingAd flag, and dismissal clears the held ad and the flag before requesting a new one.
 */
package app.ads;

import birthday.card.maker.utils.AppOpenManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class OpenAdCallback extends FullScreenContentCallback {
    public final AppOpenManager manager;

    public OpenAdCallback(AppOpenManager manager){
        this.manager = manager;
    }
    @Override
    public void onAdDismissedFullScreenContent() {
        // The dismissed ad is dropped before fetchAd runs, so a used ad is never kept.
        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        manager.fetchAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        System.out.println(adError.getCause() + " " + adError.getMessage() + " ERROR ADS @");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
    }
}

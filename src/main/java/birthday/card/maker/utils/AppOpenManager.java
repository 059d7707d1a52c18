/*
 * Keeps at most one loaded app-open ad for an activity and shows it each time that activity
 * reaches ON_START. The constructor registers the manager as a lifecycle observer, but only when
 * the activity is a LifecycleOwner, and then starts the first load. onStateChanged calls
 * showAdIfAvailable, which either shows the held ad with an OpenAdCallback attached or asks
 * fetchAd for a new one. The static isShowingAd flag is shared by all instances and blocks showing
 * while it is true.
 */
package birthday.card.maker.utils;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.ads.OpenAdCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * App-open ad of a screen: loads one ad when made, shows it each time the screen starts, and loads
 * the next one when it is dismissed (OpenAdCallback).
 */
public class AppOpenManager implements LifecycleEventObserver {

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    public static boolean isShowingAd = false;

    public final Activity activity;
    public AppOpenAd appOpenAd;

    public AppOpenManager(Activity activity) {
        this.activity = activity;
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
        }
        fetchAd();
    }

    public void fetchAd() {
        // A held ad is kept rather than replaced, so an ON_START that finds an ad being shown does
        // not start a second load.
        if (appOpenAd != null) {
            return;
        }
        // The load is asynchronous: appOpenAd stays null until onAdLoaded, so a fetchAd call made
        // in the meantime starts another load.
        AppOpenAd.load(activity, AD_UNIT_ID, new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // With no ad held, the next ON_START goes through showAdIfAvailable to
                        // fetchAd and retries the load.
                        appOpenAd = null;
                    }
                });
    }

    public void showAdIfAvailable() {
        if (!isShowingAd && appOpenAd != null) {
            // The callback is set anew before each show because OpenAdCallback is built around
            // this manager, so it can act on the manager when the ad ends.
            appOpenAd.setFullScreenContentCallback(new OpenAdCallback(this));
            appOpenAd.show(activity);
        } else {
            fetchAd();
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            showAdIfAvailable();
        }
    }
}

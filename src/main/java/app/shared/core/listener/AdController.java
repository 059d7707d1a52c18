package app.shared.core.listener;

import app.shared.core.model.AdConfig;

/**
 * A screen that shows ads, told by AdManager which ad state applies.
 */
public interface AdController {

    /** No ad config exists in the "ads" data: ads are shown. */
    void showBannerAd();

    /** The ad config could not be read: ads are shown. */
    void reloadAd();

    /** The ad config was read; its status "1" hides the ads. */
    void onAdConfigChanged(AdConfig config);
}

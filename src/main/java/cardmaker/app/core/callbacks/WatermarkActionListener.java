package cardmaker.app.core.callbacks;

/**
 * The editor's answers to the remove-watermark dialog: watch a rewarded ad, or go premium.
 */
public interface WatermarkActionListener {
    void removeWatermark();

    void openPremium();
}

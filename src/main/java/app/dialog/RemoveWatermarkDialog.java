/*
 * Bottom sheet offering two ways to remove the watermark, watching an ad or going premium, and
 * relaying the choice to the WatermarkActionListener passed in. The layout is inflated in
 * onCreateView, where the close and both action buttons get their click handlers.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

import birthday.card.maker.R;

import cardmaker.app.core.callbacks.WatermarkActionListener;

/**
 * Every button ends with dismiss(). The two action buttons first call watchAd or goPremium on the
 * callback.
 */
public class RemoveWatermarkDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    public AppCompatButton watchAdButton;
    public AppCompatButton premiumButton;
    public WatermarkActionListener watermarkCallback;
    public ImageView closeButton;

    /**
     * The callback is held only in this field and is used by both action buttons.
     */
    public RemoveWatermarkDialog(WatermarkActionListener callback) {
        this.watermarkCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.remove_watermark_dialog, container, false);
        watchAdButton = view.findViewById(R.id.btn_remove_watermark_watch_ad);
        premiumButton = view.findViewById(R.id.btn_remove_watermark_premium);
        closeButton = view.findViewById(R.id.remove_watermark_close);

        // Close only dismisses; the callback is not told about it.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        watchAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs first, so it fires before the sheet starts closing; this
                // button calls removeWatermark.
                watermarkCallback.removeWatermark();
                dismiss();
            }
        });

        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The premium button calls openPremium, then dismisses in the same order.
                watermarkCallback.openPremium();
                dismiss();
            }
        });

        return view;
    }
}

/*
 * Shows a three-column grid of frames with a banner ad below. The themed constructor starts
 * AssetLoader.loadFrames at once, so the results may arrive before or after onCreate has found the
 * list view. The pendingLoad flag links the two paths, so the adapter is built exactly once,
 * whichever comes first. The ad container is hidden or shown and filled by the AdController
 * callbacks, which are reached through AdManager.requestAdConfig.
 */
package birthday.card.maker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import birthday.card.maker.R;

import app.sticker.StickerInfo;
import app.ui.adapter.FrameAdapter;
import app.shared.core.model.AdConfig;
import app.shared.core.listener.AdController;
import app.greetings.core.repository.AssetLoader;
import app.shared.core.util.AdManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class FrameSelectionDialog extends AlertDialog implements AdController {

    public RecyclerView frameList;
    public Context context;
    public FrameAdapter frameAdapter;
    /**
     * Replaced wholesale by the loaded list and passed to FrameAdapter together with previews.
     */
    public ArrayList<StickerInfo> frames = new ArrayList<>();
    public AdView adView;
    public ArrayList<StickerInfo> previews = new ArrayList<>();
    // Set when the frames arrive before the list view exists
    public boolean pendingLoad = false;

    /**
     * Stores no context and starts no loading, so a dialog built this way never gets a frame
     * adapter.
     */
    public FrameSelectionDialog(Context context) {
        super(context);
    }

    public FrameSelectionDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        AssetLoader.loadFrames(new AssetLoader.FrameCallback() {
            @Override
            public void onFailed() {
                // On failure the grid stays without an adapter; only a short toast reports the
                // error.
                Toast.makeText(context,getContext().getString(R.string.error_occured),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFramesLoaded(ArrayList<StickerInfo> frame, ArrayList<StickerInfo> preview) {
                frames = frame;
                previews = preview;
                // A null list means onCreate has not run yet. Building the adapter is deferred to
                // onCreate by setting the flag.
                if (frameList == null) {
                    pendingLoad = true;
                } else {

                    // Three columns; the same setup is repeated in onCreate for the deferred case.
                    frameAdapter = new FrameAdapter(context, frames, FrameSelectionDialog.this, previews);
                    frameList.setAdapter(frameAdapter);
                    frameList.setLayoutManager(new GridLayoutManager(context, 3));
                }
            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sticker);
        // Passes this dialog as the AdController whose methods below manage the ad container.
        AdManager.requestAdConfig(FrameSelectionDialog.this);
        frameList = findViewById(R.id.rcv_sticker);

        // Completes a load that finished before the view existed; if the load finishes later, the
        // callback builds the adapter instead.
        if (pendingLoad) {
            frameAdapter = new FrameAdapter(context, frames, this, previews);
            frameList.setAdapter(frameAdapter);
            frameList.setLayoutManager(new GridLayoutManager(context, 3));
        }

    }

    /**
     * Makes the container visible and loads a fresh banner. The alternate view stays visible until
     * an ad actually loads, so it remains visible if loading fails.
     */
    @Override
    public void showBannerAd() {
        findViewById(R.id.sticker_ad_parent).setVisibility(View.VISIBLE);
        adView = findViewById(R.id.frame_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                findViewById(R.id.frame_adView_alt).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same steps as showBannerAd: each call sends a new AdRequest and replaces the listener.
     */
    @Override
    public void reloadAd() {
        findViewById(R.id.sticker_ad_parent).setVisibility(View.VISIBLE);
        adView = findViewById(R.id.frame_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                findViewById(R.id.frame_adView_alt).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAdConfigChanged(AdConfig adConfig) {
        // A flag of "1" hides the ad container
        if(adConfig.status.equals("1")){
            findViewById(R.id.sticker_ad_parent).setVisibility(View.GONE);
        }else {
            // Any status other than "1" shows the container and loads a banner exactly as
            // showBannerAd does.
            findViewById(R.id.sticker_ad_parent).setVisibility(View.VISIBLE);
            adView = findViewById(R.id.frame_adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    findViewById(R.id.frame_adView_alt).setVisibility(View.GONE);
                }
            });
        }
    }

}

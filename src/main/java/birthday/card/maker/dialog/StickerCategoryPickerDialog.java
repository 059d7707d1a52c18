/*
 * Shows a three-column grid of sticker category names with a banner ad below. The themed
 * constructor asks StickerCategoryRepository for the categories immediately. When the result
 * comes, the adapter is built at once if onCreate has already found the list. Otherwise
 * pendingLoad is set, and onCreate builds the adapter from the stored names. Only the names reach
 * StickerCategoryAdapter; the category map in the callback is not kept. Ad visibility follows the
 * AdController callbacks, which are reached through AdManager.requestAdConfig.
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

import app.shared.core.model.AdConfig;
import app.greetings.core.model.StickerCategory;
import app.ui.adapter.StickerCategoryAdapter;
import app.shared.core.listener.AdController;
import greetings.card.common.listener.StickerCategoriesCallback;
import app.shared.core.util.AdManager;
import app.greetings.core.repository.StickerCategoryRepository;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class StickerCategoryPickerDialog extends AlertDialog implements AdController {

    public RecyclerView categoryList;
    public Context context;
    public StickerCategoryAdapter categoryAdapter;
    /**
     * Holds the names from the last successful load and is read by onCreate in the deferred case.
     */
    public ArrayList<String> categories = new ArrayList<>();
    public AdView adView;
    // Set when the categories arrive before the list view exists
    public boolean pendingLoad = false;

    /**
     * Stores no context and requests no categories, so the grid stays empty for dialogs built this
     * way.
     */
    public StickerCategoryPickerDialog(Context context) {
        super(context);
    }

    public StickerCategoryPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

        StickerCategoryRepository.loadCategories(new StickerCategoriesCallback() {
            @Override
            public void onError(String error) {
                // The repository's error text is shown as is, and the dialog closes itself.
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                dismiss();
            }

            @Override
            public void onLoaded(ArrayList<String> names, HashMap<String, StickerCategory> categoryMap) {
                categories = names;

                // The list is still null before onCreate, so building the adapter waits for the
                // flag to be read there.
                if (categoryList == null) {
                    pendingLoad = true;
                } else {
                    // The dialog itself is passed to the adapter together with the names; the
                    // adapter gets neither the categories nor the map.
                    categoryAdapter = new StickerCategoryAdapter(context, names, StickerCategoryPickerDialog.this);
                    categoryList.setAdapter(categoryAdapter);
                    categoryList.setLayoutManager(new GridLayoutManager(context, 3));
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sticker_category);
        // Passes this dialog as the AdController that the ad methods below implement.
        AdManager.requestAdConfig(StickerCategoryPickerDialog.this);
        categoryList = findViewById(R.id.sticker_category_rcv);
        // Builds the adapter only if the load finished first; a later load builds it in the
        // callback instead.
        if (pendingLoad) {
            categoryAdapter = new StickerCategoryAdapter(context, categories, StickerCategoryPickerDialog.this);
            categoryList.setAdapter(categoryAdapter);
            categoryList.setLayoutManager(new GridLayoutManager(context, 3));
        }

    }

    /**
     * Shows the container and loads a new banner; the alternate view is hidden only once an ad has
     * loaded.
     */
    @Override
    public void showBannerAd() {
        findViewById(R.id.frame_layout_parent_sticker_category).setVisibility(View.VISIBLE);
        adView = findViewById(R.id.sticker_category_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                findViewById(R.id.sticker_category_adView_alt).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Repeats showBannerAd: a fresh AdRequest and a replacement listener on each call.
     */
    @Override
    public void reloadAd() {
        findViewById(R.id.frame_layout_parent_sticker_category).setVisibility(View.VISIBLE);
        adView = findViewById(R.id.sticker_category_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                findViewById(R.id.sticker_category_adView_alt).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAdConfigChanged(AdConfig adConfig) {
        // A flag of "1" hides the ad container
        if(adConfig.status.equals("1")){
            findViewById(R.id.frame_layout_parent_sticker_category).setVisibility(View.GONE);
        }else {
            // Every status other than "1" shows the container and loads a banner, as showBannerAd
            // does.
            findViewById(R.id.frame_layout_parent_sticker_category).setVisibility(View.VISIBLE);
            adView = findViewById(R.id.sticker_category_adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    findViewById(R.id.sticker_category_adView_alt).setVisibility(View.GONE);
                }
            });
        }
    }
}

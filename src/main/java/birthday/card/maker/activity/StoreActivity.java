/*
 * Builds the store screen: a horizontal list of categories, a two-column staggered grid of
 * featured products, and a banner ad slot. onCreate wires both adapters to lists this activity
 * owns, logs a store-opened analytics event, requests the ad configuration, and takes featured
 * products from the process-wide FeaturedLoader and categories from StoreCategoryLoader.
 * showFeatured and showFeaturedEmpty end the featured loading state with content or a fallback
 * text, while onAdConfigChanged, showBannerAd and reloadAd show or hide the ad frame.
 */
package birthday.card.maker.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.adapter.ProductAdapter;
import app.ui.adapter.StoreCategoryAdapter;
import app.shared.core.listener.AdController;
import app.card.core.callback.StoreCategoryListener;
import app.shared.core.util.AdManager;
import app.card.core.manager.FeaturedLoader;
import app.card.core.manager.StoreCategoryLoader;
import app.shared.core.model.AdConfig;
import app.ui.main.model.StoreCategory;
import app.ui.main.model.StoreProduct;

import androidx.appcompat.app.AppCompatActivity;

import birthday.card.maker.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreActivity extends AppCompatActivity implements AdController {

    public RecyclerView categoryList;
    public StoreCategoryAdapter categoryAdapter;
    public ArrayList<StoreCategory> categories = new ArrayList<>();
    public RecyclerView featuredList;
    public ProductAdapter featuredAdapter;
    public ArrayList<StoreProduct> featured = new ArrayList<>();
    public FirebaseAnalytics analytics;

    /**
     * Shows the frame and loads a fresh banner; the alternate view is hidden only when MobileAds
     * reports initialization complete, so it stays up until then.
     */
    @Override
    public void showBannerAd() {
        findViewById(R.id.store_ad_frame).setVisibility(View.VISIBLE);
        MobileAds.initialize(StoreActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                findViewById(R.id.store_ad_alt).setVisibility(View.GONE);
            }
        });
        adView = findViewById(R.id.store_adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
    }

    public AdView adView;

    /**
     * Same steps as showBannerAd: the frame is shown, the ad SDK initialized and a new request
     * loaded into the AdView found in the layout.
     */
    @Override
    public void reloadAd() {
        findViewById(R.id.store_ad_frame).setVisibility(View.VISIBLE);
        MobileAds.initialize(StoreActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                findViewById(R.id.store_ad_alt).setVisibility(View.GONE);
            }
        });
        adView = findViewById(R.id.store_adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
    }

    /**
     * Replaces the whole list rather than appending, so a repeated call does not duplicate
     * products, then notifies the adapter built on this same list.
     */
    public void showFeatured(List<StoreProduct> featuredList) {
        findViewById(R.id.progress_bar_store_featured).setVisibility(View.GONE);
        featured.clear();
        featured.addAll(featuredList);
        featuredAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        categoryList = findViewById(R.id.rcv_store_category);
        featuredList = findViewById(R.id.rcv_store_featured);
        analytics = FirebaseAnalytics.getInstance(StoreActivity.this);
        Bundle params = new Bundle();
        analytics.logEvent("event_store_opened", params);
        AdManager.requestAdConfig(StoreActivity.this);
        // Both adapters are built on the activity's own lists, which later code fills in place and
        // follows with notifyDataSetChanged.
        categoryAdapter = new StoreCategoryAdapter(StoreActivity.this, categories, this);
        featuredAdapter = new ProductAdapter(StoreActivity.this, featured);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setLayoutManager(new LinearLayoutManager(StoreActivity.this, RecyclerView.HORIZONTAL, false));
        featuredList.setAdapter(featuredAdapter);
        featuredList.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
        // The loader outlives any single activity; pointing its activity field at this instance on
        // every create replaces any earlier one.
        if (FeaturedLoader.instance == null) {
            FeaturedLoader.instance = new FeaturedLoader(StoreActivity.this);
        }
        FeaturedLoader storeFeaturedLoader = FeaturedLoader.instance;
        storeFeaturedLoader.activity = StoreActivity.this;
        // A finished loader's result shows at once; if neither flag is set, the progress bar stays
        // visible and nothing is shown here.
        if (storeFeaturedLoader.loaded) {
            showFeatured(storeFeaturedLoader.getFeatured());
        } else if (storeFeaturedLoader.failed) {
            showFeaturedEmpty();
        }
        StoreCategoryLoader.load(new StoreCategoryListener() {
            @Override
            public void onCategoriesLoaded(HashMap<String, String> productNamesMap, ArrayList<StoreCategory> categories) {
                // Categories are appended, not replaced, so each successful callback adds to
                // whatever the list already holds.
                findViewById(R.id.store_category_progress_bar).setVisibility(View.GONE);
                StoreActivity.this.categories.addAll(categories);
                categoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCategoriesFailed() {
                findViewById(R.id.store_category_progress_bar).setVisibility(View.GONE);
                findViewById(R.id.txt_store_category_alt).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onAdConfigChanged(AdConfig newConfig) {
        // A status of "1" hides the ad frame; any other status shows it and loads a banner the
        // same way showBannerAd does.
        if (newConfig.status.equals("1")) {
            findViewById(R.id.store_ad_frame).setVisibility(View.GONE);
        } else {
            findViewById(R.id.store_ad_frame).setVisibility(View.VISIBLE);
            MobileAds.initialize(StoreActivity.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    findViewById(R.id.store_ad_alt).setVisibility(View.GONE);
                }
            });
            adView = findViewById(R.id.store_adView);
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Hides the spinner and reveals the fallback text; the featured list itself is left as it was.
     */
    public void showFeaturedEmpty() {
        findViewById(R.id.progress_bar_store_featured).setVisibility(View.GONE);
        findViewById(R.id.txt_store_featured_alt).setVisibility(View.VISIBLE);
    }
}

/*
 * Base activity that gathers ad consent and then starts the mobile ads SDK. onCreate asks the
 * consent platform for an update and, if stored consent already allows ads, calls initAds at once.
 * Otherwise the update goes through ConsentUpdateListener, which may show a form before reaching
 * initAds. initAds is guarded by initStarted, so its body runs once even when both paths reach it.
 * It sets the SDK's request settings, builds a default AdRequest into adLoader and creates an
 * AppOpenManager for this activity.
 */
package app.callbacks;

import android.os.Bundle;

import birthday.card.maker.utils.AppOpenManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdsInitActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Set to 0 in the static block below and read by NoOpConsentListener.
     */
    public static final int NO_RESULT;
    /**
     * Starts false and is flipped by the first initAds call; it is per activity instance, not
     * global.
     */
    public final AtomicBoolean initStarted = new AtomicBoolean(false);
    public AdRequest adLoader;
    public ConsentInformation consentInformation;

    public void initAds() {
        System.out.println("initing mobile ads sdk");
        // getAndSet returns the previous value, so only the first call continues. The log line
        // above still prints on every call.
        if (initStarted.getAndSet(true)) return;
        OnInitializationCompleteListener initListener = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        };
        // The completion listener does nothing, so the steps below run at once and do not wait for
        // initialization to finish.
        MobileAds.initialize(this, initListener);

        String maxAdContentRating = null;
        // Both tags and the rating (null) are left unspecified in these request settings.
        int tagForChildDirectedTreatment = RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;
        int tagForUnderAgeOfConsent = RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED;
        // The same hashed id is also registered as a consent test device in onCreate.
        List<String> testDeviceIds = Arrays.asList("F88B17D0D2AAD809D3BE4CD70227F45C");

        ArrayList<String> testDeviceIdsList = new ArrayList<>();
        testDeviceIdsList.clear();
        if (testDeviceIds != null) {
            testDeviceIdsList.addAll(testDeviceIds);
        }

        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTagForChildDirectedTreatment(tagForChildDirectedTreatment)
                .setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent)
                .setMaxAdContentRating(maxAdContentRating)
                .setTestDeviceIds(testDeviceIdsList).build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        AdRequest.Builder builder = new AdRequest.Builder();
        // An empty builder gives a request with default options; it is only stored in adLoader,
        // not sent here.
        this.adLoader = builder.build();
        new AppOpenManager(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These consent debug settings make the platform treat the two listed hashed test devices
        // as if they were in the EEA.
        ConsentDebugSettings.Builder debugBuilder = new ConsentDebugSettings.Builder(this);
        debugBuilder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA);
        debugBuilder.addTestDeviceHashedId("F88B17D0D2AAD809D3BE4CD70227F45C");
        debugBuilder.addTestDeviceHashedId("474E522D868BD6CD73B652C51C8F858D");
        ConsentDebugSettings debugSettings = debugBuilder.build();

        ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
        // Declares that the user is not under the age of consent for this request.
        builder.setTagForUnderAgeOfConsent(false);
        builder.setConsentDebugSettings(debugSettings);

        ConsentRequestParameters params = builder.build();
        ConsentInformation consentInfo = UserMessagingPlatform.getConsentInformation(this);
        this.consentInformation = consentInfo;
        ConsentUpdateListener updateListener = new ConsentUpdateListener(this);
        NoOpConsentListener failureListener = NoOpConsentListener.INSTANCE;
        // The update callback also reaches initAds through ConsentFormDismissedListener, so either path may
        // find initialisation already started.
        consentInfo.requestConsentInfoUpdate(this, params, updateListener, failureListener);
        // The update requested above has not necessarily finished here, so this check reflects
        // consent stored from an earlier run.
        if (this.consentInformation.canRequestAds()) {

            initAds();
        }
    }

    static {
        NO_RESULT = 0;
    }
}

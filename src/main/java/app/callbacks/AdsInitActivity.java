package app.callbacks;

import android.os.Bundle;

import birthday.card.maker.utils.AppOpenManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.internal.consent_sdk.zzc;
import com.google.android.gms.internal.consent_sdk.zzl;
import com.google.android.ump.ConsentDebugSettings;

import d.d.b.b.a.b0.a.x2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Requests consent information on create and starts the ads SDK once the consent check passes.
 */
public class AdsInitActivity extends b.b.c.d_2 {

    public static final int NO_RESULT;
    public final AtomicBoolean initStarted = new AtomicBoolean(false);
    public d.d.b.b.a.f_2 adLoader;
    public d.d.b.d.b_2 consentInformation;

    public void initAds() {
        System.out.println("initing mobile ads sdk");
        // getAndSet lets initialisation run once, even when both onCreate and the consent callback
        // reach this method.
        if (initStarted.getAndSet(true)) return;
        OnInitializationCompleteListener initListener = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        };
        MobileAds.initialize(this, initListener);

        String maxAdContentRating = null;
        // -1 for both tags and a null rating leave these request settings unspecified.
        int tagForChildDirectedTreatment = -1;
        int tagForUnderAgeOfConsent = -1;
        // Devices listed here receive test ads.
        List<String> testDeviceIds = Arrays.asList("F815A43A7897F103E9323FB41781496B");

        ArrayList<String> testDeviceIdsList = new ArrayList<>();
        testDeviceIdsList.clear();
        if (testDeviceIds != null) {
            testDeviceIdsList.addAll(testDeviceIds);
        }

        d.d.b.b.a.q requestConfiguration = new d.d.b.b.a.q(tagForChildDirectedTreatment,
                tagForUnderAgeOfConsent, maxAdContentRating, testDeviceIdsList);
        x2 mobileAdsInstance = x2.c();
        d.d.b.b.d.a_2.b(true, "Null passed to setRequestConfiguration.");
        synchronized (mobileAdsInstance.e) {
            mobileAdsInstance.g = requestConfiguration;
        }

        d.d.b.b.a.f_2.a_2 builder = new d.d.b.b.a.f_2.a_2();
        this.adLoader = new d.d.b.b.a.f_2(builder);
        AppOpenManager appOpenManager = new AppOpenManager(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Consent SDK debug settings; the listed device IDs are treated as test devices.
        ConsentDebugSettings.Builder debugBuilder = new ConsentDebugSettings.Builder(this);
        debugBuilder.c = 1;
        debugBuilder.a.add("F815A43A7897F103E9323FB41781496B");
        debugBuilder.a.add("4722A6BA2FBB686FAC9FC4B018C6BF9C");
        ConsentDebugSettings debugSettings = debugBuilder.build();

        d.d.b.d.c_2.a_2 builder = new d.d.b.d.c_2.a_2();
        builder.a = false;
        builder.b = debugSettings;

        d.d.b.d.c_2 params = new d.d.b.d.c_2(builder);
        zzl consentInfo = zzc.a(this).b();
        this.consentInformation = consentInfo;
        ConsentUpdateListener updateListener = new ConsentUpdateListener(this);
        NoOpConsentListener failureListener = NoOpConsentListener.INSTANCE;
        // The update callback also reaches initAds through ConsentInfoListener, so either path may
        // find initialisation already started.
        consentInfo.d(this, params, updateListener, failureListener);
        // If the check already passes, ads start now instead of waiting for the update callback.
        if (((zzl) this.consentInformation).a()) {

            initAds();
        }
    }

    static {
        NO_RESULT = 0;
    }
}

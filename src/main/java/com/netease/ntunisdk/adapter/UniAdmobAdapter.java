/*
 * Handles mediation initialization, version reporting and the request settings shared by the
 * custom-event ad adapters. initialize succeeds only with an Activity context and at least one
 * rewarded or interstitial configuration. preProcessRewardedBuilder and
 * preProcessInterstitialBuilder read the public static flags and test-device arrays each time they
 * prepare a request. These must therefore be set before a load to affect it.
 */
package com.netease.ntunisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.LinkedList;
import java.util.List;

public abstract class UniAdmobAdapter extends Adapter {

    private static final String TAG = "[UniAdmobAdapter]";

    /**
     * Returned as the adapter version, while S_VER is reported as the SDK version.
     */
    private static final VersionInfo M_VER = new VersionInfo(1, 0, 0);
    private static final VersionInfo S_VER = new VersionInfo(18, 1, 0);

    /**
     * Shared by every adapter instance; true adds the npa extra to each later request of that
     * format.
     */
    public static boolean npaRewarded = false;
    public static boolean npaInterstitial = false;

    /**
     * Null or empty means no test devices are added, and empty entries are skipped.
     */
    public static String[] testDevicesForRewarded = null;
    public static String[] testDevicesForInterstitial = null;

    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> list) {
        if (!(context instanceof Activity)) {
            UniSdkUtils.e(TAG, "context is not instanceof Activity");
            initializationCompleteCallback.onInitializationFailed("Requires an Activity context to initialize");
            return;
        }
        // Entries are collected only to test for emptiness. A null "parameter" value is still
        // added, so any rewarded or interstitial configuration is enough to pass.
        List adUnits = new LinkedList();
        for (MediationConfiguration mediationConfiguration : list) {
            if (mediationConfiguration.getFormat() == AdFormat.REWARDED || mediationConfiguration.getFormat() == AdFormat.INTERSTITIAL) {
                adUnits.add(mediationConfiguration.getServerParameters().getString("parameter"));
            }
        }

        if (adUnits.isEmpty()) {
            UniSdkUtils.e(TAG, "no ad unit ids found within parameter");
            initializationCompleteCallback.onInitializationFailed("Requires extra parameter to initialize");
            return;
        }
        UniSdkUtils.i(TAG, "initialize suc");
        initializationCompleteCallback.onInitializationSucceeded();
    }

    @Override
    public VersionInfo getVersionInfo() {
        return M_VER;
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        return S_VER;
    }

    /**
     * Created once on first use and then reused for every request that needs it.
     */
    private static Bundle npaBundle;

    private static void appendNpaBundle(AdRequest.Builder builder) {
        if (npaBundle == null) {
            npaBundle = new Bundle();
            npaBundle.putString("npa", "1");
        }
        // The extras are registered for AdMobAdapter, so they apply to the AdMob network part of
        // the request.
        builder.addNetworkExtrasBundle(AdMobAdapter.class, npaBundle);
    }

    private static void appendTestDevices(AdRequest.Builder builder, String[] deviceIds) {
        if (deviceIds != null && deviceIds.length > 0) {
            for (String deviceId : deviceIds) {
                if (!TextUtils.isEmpty(deviceId)) {
                    // Each non-empty id is added in array order, and duplicates are passed to the
                    // builder as given.
                    builder.addTestDevice(deviceId);
                }
            }
        }
    }

    static void preProcessRewardedBuilder(AdRequest.Builder builder) {
        if (npaRewarded) {
            appendNpaBundle(builder);
        }
        appendTestDevices(builder, testDevicesForRewarded);
    }

    static void preProcessInterstitialBuilder(AdRequest.Builder builder) {
        if (npaInterstitial) {
            appendNpaBundle(builder);
        }
        appendTestDevices(builder, testDevicesForInterstitial);
    }

}

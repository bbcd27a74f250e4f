/*
 * Ad channel for the unified SDK that serves rewarded and interstitial ads through AppLovin MAX.
 * init reads the applovin.sdk.key manifest meta-data. When the key is empty it reports init
 * finished without starting AppLovin. Otherwise it starts AppLovin in MAX mediation mode and sets
 * didInit in the completion callback. extendFunc refuses commands until didInit is true, then
 * hands them to AdvUtil.process, which calls newAdv to build one wrapper per ad unit and format.
 * Each wrapper loads and shows a MAX ad and maps MAX callbacks to AdvUtil.onAdCallback event
 * names. After a close or reward it calls AdvUtil.confirmAdv. The login, order and user members
 * are empty stubs.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.netease.ntunisdk.adv2.AdCommonInterface;
import com.netease.ntunisdk.adv2.AdUnit;
import com.netease.ntunisdk.adv2.AdvGas;
import com.netease.ntunisdk.adv2.AdvUtil;
import com.netease.ntunisdk.adv2.NewAdListener;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.lang.ref.WeakReference;

public class SdkApplovinAd extends SdkBase implements NewAdListener {
    private static final String TAG = "SdkApplovinAd";
    private static final String VERSION = "9.15.0";
    private static final String CHANNEL = "applovin_ad";
    /**
     * Set only inside the AppLovin initialization callback. It stays false when the SDK key is
     * missing, which is what makes extendFunc reject every later command.
     */
    private boolean didInit = false;

    public SdkApplovinAd(Context context) {
        super(context);
        setFeature("INNER_MODE_NO_PAY", true);
        setFeature("INNER_MODE_SECOND_CHANNEL", true);
    }

    @Override
    public String getSDKVersion() {
        return VERSION;
    }

    @Override
    protected String getUniSDKVersion() {
        return getSDKVersion();
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public void init(final OnFinishInitListener onFinishInitListener) {
        UniSdkUtils.i(TAG, "init");

        // A missing key still calls finishInit(0), so the host's init chain goes on, but AppLovin
        // is never started and didInit stays false.
        if (TextUtils.isEmpty(getMetaData(myCtx, "applovin.sdk.key"))) {
            if (onFinishInitListener != null)
                onFinishInitListener.finishInit(0);
            return;
        }

        AdvUtil.init(myCtx);

        final AppLovinSdk sdk = AppLovinSdk.getInstance(myCtx);
        // The mediation provider is set on the instance before initializeSdk, so the SDK starts in
        // MAX mode.
        sdk.setMediationProvider("max");
        AppLovinSdk.initializeSdk(myCtx, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                UniSdkUtils.i(TAG, "onSdkInitialized: " + configuration);
                // didInit is set before finishInit, so a listener that calls extendFunc straight
                // from finishInit is already accepted.
                didInit = true;

                if (onFinishInitListener != null)
                    onFinishInitListener.finishInit(0);
            }
        });

    }

    /**
     * Returns null on any failure, including a null metaData bundle, because the
     * NullPointerException from getString is caught. TextUtils.isEmpty treats null as empty, so
     * init then takes the missing-key path.
     */
    private static String getMetaData(Context context, String key) {
        String val = null;
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            val = bundle.getString(key);
            UniSdkUtils.i(TAG, "value for [" + key + "] is: " + val);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return val;
    }

    @Override
    public void upLoadUserInfo() {

    }

    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    @Override
    public String getLoginUid() {
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    @Override
    public void checkOrder(OrderInfo orderInfo) {

    }

    @Override
    public void openManager() {

    }

    @Override
    public void extendFunc(String extendFunParameter) {
        UniSdkUtils.i(TAG, "extendFunc: " + extendFunParameter);
        if (!didInit) {
            UniSdkUtils.e(TAG, "sdk not init, did you fill your Unipack form parametre for [" + CHANNEL + "]???");
            return;
        }
        // this is passed both as the SdkBase and as the NewAdListener, so AdvUtil builds its ad
        // objects through newAdv below.
        AdvUtil.process(extendFunParameter, this, AdvUtil.TYPE_BOTH, this);
    }

    /**
     * adType is matched case-insensitively. adUnitId becomes the MAX ad unit id. Any other adType
     * gives null, so the caller must handle an unsupported format.
     */
    @Override
    public AdCommonInterface newAdv(String adUnitId, String adType) {

        if ("rewardedVideo".equalsIgnoreCase(adType)) {
            return new AplRwAdImpl(this, adUnitId);
        } else if ("interstitial".equalsIgnoreCase(adType)) {
            return new AplItAdImpl(this, adUnitId);
        }
        return null;
    }

    /**
     * Interstitial wrapper. It holds the SDK weakly, and once that SDK is collected, load and show
     * log and return. load creates interstitialAd and listener, and show depends on both.
     */
    static class AplItAdImpl implements AdCommonInterface {
        private WeakReference<SdkApplovinAd> ref;
        private String adUnitId;
        private MaxInterstitialAd interstitialAd;
        private MaxAdListener listener;

        AplItAdImpl(SdkApplovinAd sdk, String adUnitId) {
            this.ref = new WeakReference<>(sdk);
            this.adUnitId = adUnitId;
        }

        @Override
        public void load(final AdUnit adUnit) {
            // Load the interstitial ad
            UniSdkUtils.i(TAG, "load: " + adUnit);

            if (ref.get() == null) {
                UniSdkUtils.e(TAG, "no sdk inst");
                return;
            }

            // The inverse of adUnit.npa is passed to GdprUtils before each request, so the setting
            // is in place when loadAd runs.
            GdprUtils.set(ref.get().myCtx, !adUnit.npa);

            // myCtx must be an Activity here or the cast throws. Each load makes a new
            // MaxInterstitialAd, replacing the one from the previous load.
            interstitialAd = new MaxInterstitialAd(adUnitId, ( Activity) ref.get().myCtx);
            listener = new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    UniSdkUtils.i(TAG, "onAdLoaded: " + ad);
                    // Success events pass -999 with an empty message, while load failures pass
                    // MAX's error code both as the number and as its text.
                    AdvUtil.onAdCallback(ref.get(), "onAdLoaded", adUnitId, adUnit, -999, "");
                }

                @Override
                public void onAdLoadFailed(String adUnitId, int errorCode) {
                    UniSdkUtils.w(TAG, "onAdLoadFailed: " + adUnitId + "/" + errorCode);
                    AdvUtil.onAdCallback(ref.get(), "onAdFailedToLoad", adUnitId, adUnit, errorCode, "" + errorCode);
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    UniSdkUtils.i(TAG, "onAdDisplayed: " + ad);
                    adUnit.markShowTime();
                    AdvUtil.onAdCallback(ref.get(), "onAdOpened", adUnitId, adUnit, -999, "");
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    UniSdkUtils.i(TAG, "onAdHidden: " + ad);

                    adUnit.markFinishTime();
                    AdvUtil.onAdCallback(ref.get(), "onAdClosed", adUnitId, adUnit, -999, "");

                    // The close is reported to confirmAdv, and its result is only logged, so a
                    // failed confirmation changes nothing here.
                    AdvUtil.confirmAdv(ref.get().getChannel(), adUnitId, adUnit, new AdvGas.AdvGasCallback() {
                        @Override
                        public void onResult(AdvGas.AdvGasCallbackResult result, String body) {
                            UniSdkUtils.i(TAG, "onResult: " + result + "," + body);
                        }
                    }, false);
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    UniSdkUtils.i(TAG, "onAdClicked: " + ad);
                    AdvUtil.onAdCallback(ref.get(), "onAdClicked", adUnitId, adUnit, -999, "");
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, int errorCode) {
                    UniSdkUtils.w(TAG, "onAdDisplayFailed: " + ad + "/" + errorCode);
                    // The interstitial display failure reports -1 and "ad not load" rather than
                    // MAX's errorCode.
                    AdvUtil.onAdCallback(ref.get(), "onAdFailedToShow", adUnitId, adUnit, -1, "ad not load");
                }
            };
            interstitialAd.setListener(listener);
            interstitialAd.loadAd();
        }

        @Override
        public void show(AdUnit unit) {
            UniSdkUtils.i(TAG, "show: " + unit);
            
            if (ref.get() == null) {
                UniSdkUtils.e(TAG, "no sdk inst");
                return;
            }

            // If show comes before load, or before MAX reports the ad ready, the caller gets
            // onAdFailedToShow at once instead of a MAX call.
            if (interstitialAd == null || !interstitialAd.isReady() || listener == null) {
                AdvUtil.onAdCallback(ref.get(), "onAdFailedToShow", adUnitId, unit, -1, "ad not load");
                return;
            }
            
            interstitialAd.setListener(listener);
            // Later callbacks use the adUnit captured in load, not the unit passed to show; show
            // uses its unit only for the failure event above.
            interstitialAd.showAd();
        }
    }

    /**
     * Rewarded wrapper. MaxRewardedAd.getInstance is keyed by ad unit id, so two wrappers for the
     * same ad unit id share one underlying ad object.
     */
    static class AplRwAdImpl implements AdCommonInterface {
        private MaxRewardedAd rewardedAd;
        private WeakReference<SdkApplovinAd> ref;
        private String adUnitId;
        private MaxRewardedAdListener listener;

        AplRwAdImpl(SdkApplovinAd sdk, String adUnitId) {
            this.ref = new WeakReference<>(sdk);
            this.adUnitId = adUnitId;
        }

        @Override
        public void load(final AdUnit adUnit) {
            // Load the rewarded ad
            UniSdkUtils.i(TAG, "load: " + adUnit);

            if (ref.get() == null) {
                UniSdkUtils.e(TAG, "no sdk inst");
                return;
            }

            GdprUtils.set(ref.get().myCtx, !adUnit.npa);

            // getInstance returns the object shared by this ad unit id, so this load replaces any
            // listener that another wrapper set on it.
            rewardedAd = MaxRewardedAd.getInstance(adUnitId, (Activity) ref.get().myCtx);
            listener = new MaxRewardedAdListener() {

                // Start and completion events are ignored; the reward is reported only through
                // onUserRewarded.
                @Override
                public void onRewardedVideoStarted(MaxAd ad) {

                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {

                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    UniSdkUtils.i(TAG, "userRewardVerified: " + ad + "," + reward);

                    // For rewarded ads the finish time and confirmAdv are tied to the reward, not
                    // to hiding, so closing without a reward sends only onAdClosed.
                    adUnit.markFinishTime();
                    AdvUtil.onAdCallback(ref.get(), "onAdRewarded", adUnitId, adUnit, -999, "");

                    AdvUtil.confirmAdv(ref.get().getChannel(), adUnitId, adUnit, new AdvGas.AdvGasCallback() {
                        @Override
                        public void onResult(AdvGas.AdvGasCallbackResult result, String body) {
                            UniSdkUtils.i(TAG, "onResult: " + result + "," + body);
                        }
                    }, false);
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    UniSdkUtils.i(TAG, "onAdLoaded: " + ad);
                    AdvUtil.onAdCallback(ref.get(), "onAdLoaded", adUnitId, adUnit, -999, "");
                }

                @Override
                public void onAdLoadFailed(String adUnitId, int errorCode) {
                    UniSdkUtils.w(TAG, "onAdLoadFailed: " + adUnitId + "/" + errorCode);
                    AdvUtil.onAdCallback(ref.get(), "onAdFailedToLoad", adUnitId, adUnit, errorCode, "" + errorCode);
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    UniSdkUtils.i(TAG, "onAdDisplayed: " + ad);
                    adUnit.markShowTime();
                    AdvUtil.onAdCallback(ref.get(), "onAdOpened", adUnitId, adUnit, -999, "");
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    UniSdkUtils.i(TAG, "onAdHidden: " + ad);
                    AdvUtil.onAdCallback(ref.get(), "onAdClosed", adUnitId, adUnit, -999, "");
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    UniSdkUtils.i(TAG, "onAdClicked: " + ad);
                    AdvUtil.onAdCallback(ref.get(), "onAdClicked", adUnitId, adUnit, -999, "");
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, int errorCode) {
                    UniSdkUtils.w(TAG, "onAdDisplayFailed: " + ad + "/" + errorCode);
                    // Unlike the interstitial wrapper, the rewarded display failure passes MAX's
                    // own errorCode and its text.
                    AdvUtil.onAdCallback(ref.get(), "onAdFailedToShow", adUnitId, adUnit, errorCode, "" + errorCode);
                }
            };
            rewardedAd.setListener(listener);
            rewardedAd.loadAd();
        }

        @Override
        public void show(AdUnit unit) {
            UniSdkUtils.i(TAG, "show: " + unit);

            if (ref.get() == null) {
                UniSdkUtils.e(TAG, "no sdk inst");
                return;
            }

            // A missing load, a missing listener or an ad that is not ready all give
            // onAdFailedToShow with -1.
            if (rewardedAd == null || !rewardedAd.isReady() || listener == null) {
                AdvUtil.onAdCallback(ref.get(), "onAdFailedToShow", adUnitId, unit, -1, "ad not load");
                return;
            }

            // The listener is set again because the shared instance may hold another wrapper's
            // listener for the same ad unit id. Setting it here sends the callbacks to the adUnit
            // captured by this wrapper's load.
            rewardedAd.setListener(listener);
            rewardedAd.showAd();
        }
    }

}

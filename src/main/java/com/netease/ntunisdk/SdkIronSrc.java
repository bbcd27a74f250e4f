/*
 * Adapts the IronSource ad SDK to the SdkBase channel framework; login, pay and account methods
 * are left empty. IronSource is started either by init, from DK_APP_KEY, or later by an extendFunc
 * "initSdk" request. rwAdManager being non-null is the shared sign that this has happened, and
 * every other extendFunc call is ignored until it is set. The other calls go to AdvUtil.process.
 * newAdv builds one rewarded-video or interstitial object per ad unit. Rewarded events all arrive
 * at the single RwAdManager, which passes them to the listener of the object shown most recently.
 * Interstitial objects set their own listener on IronSource directly.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.netease.ntunisdk.adv.AdCommonInterface;
import com.netease.ntunisdk.adv.AdUnit;
import com.netease.ntunisdk.adv.AdvUtil;
import com.netease.ntunisdk.adv.NewAdListener;
import com.netease.ntunisdk.adv2.AdvGas;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NewAdListener so that newAdv can build the ad object for each ad unit id and ad type.
 */
public class SdkIronSrc extends SdkBase implements NewAdListener {

    private static final String CHANNEL = "iron_source";
    private static final String VER = "6.17.0";
    private static final String TAG = "SdkIronSrc";

    /**
     * Null until IronSource has been initialized, either by init or by the initSdk extend call.
     * extendFunc and loadRwAd treat null as not initialized, and initIronSrcForExtendFunc refuses
     * a second init once it is set.
     */
    private RwAdManager rwAdManager = null;

    public SdkIronSrc(Context ctx) {
        super(ctx);

        // 不经过统一登录充值流程
        setFeature("INNER_MODE_NO_PAY", true);
        setFeature("INNER_MODE_SECOND_CHANNEL", true);
    }

    /**
     * 初始化SDK接口
     */
    @Override
    public void init(OnFinishInitListener listener) {
        UniSdkUtils.i(TAG, "init");
        AdvUtil.init(myCtx);

        String appKey = getPropStr("DK_APP_KEY");
        UniSdkUtils.i(TAG, "appKey: " + appKey);

        // With no usable key, IronSource is left uninitialized, so it can be started later through
        // the initSdk extend call. finishInit still reports 0 in both branches.
        if (!isKeySet(appKey)) {
            UniSdkUtils.i(TAG, "appKey is found to be null or empty, go on");
        } else {
            // The manager is created and registered before IronSource.init, so its listener is in
            // place when IronSource starts. The cast requires myCtx to be an Activity, as it does
            // in the lifecycle methods.
            rwAdManager = new RwAdManager();
            IronSource.setRewardedVideoListener(rwAdManager);
            IronSource.init((Activity) myCtx, appKey);
        }

        if (null != listener) {
            listener.finishInit(0);
        }

    }

    /** A key that is neither missing nor the "NtUniSDKParamNone" placeholder. */
    private static boolean isKeySet(String appKey) {
        return !TextUtils.isEmpty(appKey) && !"NtUniSDKParamNone".equalsIgnoreCase(appKey);
    }

    /**
     * Answers an extend call by adding "result" and "message" to the request's own JSON and
     * sending it back through extendFuncCall, so the caller's fields are echoed. For example,
     * {"methodId":"initSdk","channel":"iron_source"} returns with "result":true,"message":"suc".
     * Exceptions are only printed.
     */
    private void initSdkCallback(JSONObject data, boolean result, String message) {
        try {
            data.putOpt("result", result);
            data.putOpt("message", message);
            extendFuncCall(data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initIronSrcForExtendFunc(JSONObject jsonObject) {
        // The key is chosen in this order: the "appKey" field in the request, this channel's
        // DK_APP_KEY unless it is the placeholder init skipped, then the manager-wide DK_APP_KEY.
        String channelKey = getPropStr("DK_APP_KEY");
        // optString falls back only when "appKey" is absent. A request carrying "appKey":""
        // therefore wins over both fallbacks and ends in "appKey invalid".
        String appKey = jsonObject.optString("appKey",
                isKeySet(channelKey) ? channelKey : SdkMgr.getInst().getPropStr("DK_APP_KEY"));
        UniSdkUtils.i(TAG, "initIronSrcSdkForExtendFunc - appKey: " + appKey);
        // An existing manager means init already ran, from init or from an earlier initSdk call.
        // The caller gets false and IronSource is not initialized again.
        if (rwAdManager != null) {
            initSdkCallback(jsonObject, false, "sdk init already");
        } else if (!TextUtils.isEmpty(appKey)) {
            rwAdManager = new RwAdManager();
            IronSource.setRewardedVideoListener(rwAdManager);
            IronSource.init((Activity) myCtx, appKey);
            initSdkCallback(jsonObject, true, "suc");
        } else {
            initSdkCallback(jsonObject, false, "appKey invalid");
        }
    }

    @Override
    protected String getUniSDKVersion() {
        // Appends "(1)" to the SDK version, giving "6.17.0(1)".
        return getSDKVersion() + "(1)";
    }

    /**
     * 渠道SDK获取SDK版本号接口，获取不到返回空串，非null
     */
    @Override
    public String getSDKVersion() {
        return VER;
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    /**
     * disable
     */
    @Override
    public void login() {
    }

    /**
     * disable
     */
    @Override
    public void logout() {
    }

    /**
     * disable
     */
    @Override
    public String getLoginUid() {
        return null;
    }

    /**
     * disable
     */
    @Override
    public String getLoginSession() {
        return null;
    }

    /**
     * disable
     */
    @Override
    public void upLoadUserInfo() {
    }

    /**
     * disable
     */
    @Override
    public void openManager() {
    }

    /**
     * disable
     */
    @Override
    public void checkOrder(OrderInfo arg0) {
    }


    //***************************Activity 对应的生命周期

    @Override
    public void sdkOnPause() {
        // Pause and resume are forwarded to IronSource for the Activity held in myCtx.
        UniSdkUtils.i(TAG, "sdkOnPause");
        IronSource.onPause((Activity) myCtx);
    }

    @Override
    public void sdkOnResume() {
        UniSdkUtils.i(TAG, "sdkOnResume");
        IronSource.onResume((Activity) myCtx);
    }

    /**
     * Makes the given listener the only one RwAdManager forwards to, replacing any earlier one.
     * Before initialization this does nothing, so the events of that show reach no ad object.
     */
    private void registerRewardedVideoListener(RewardedVideoListener listener) {
        if (null != rwAdManager) {
            rwAdManager.spcListener = listener;
        }
    }

    /**
     * False when IronSource is not initialized; otherwise RwAdManager.loadAd decides.
     */
    private boolean loadRwAd(String adUnitId) {
        return null != rwAdManager && rwAdManager.loadAd(adUnitId);
    }

    /**
     * 实现SDK内小众的特定功能或接口
     */
    @Override
    public void extendFunc(String args) {
        UniSdkUtils.i(TAG, "extendFunc: " + args);

        try {
            JSONObject json = new JSONObject(args);

            String methodId = json.optString("methodId");
            // initSdk is honoured only when "channel" is "iron_source". An initSdk for another
            // channel falls through, so it is dropped before init or handed to AdvUtil after it.
            String extendFuncChannel = json.optString("channel");

            // 初始化IronSource SDK
            if ("initSdk".equalsIgnoreCase(methodId) && getChannel().equals(extendFuncChannel)) {
                initIronSrcForExtendFunc(json);
            } else {
                // 尚未初始化时不处理其他调用
                if (null == rwAdManager) {
                    UniSdkUtils.i(TAG, "not init independently");
                    return;
                }
                // 集成校验
                if ("validateIntegration".equalsIgnoreCase(methodId)) {
                    IntegrationHelper.validateIntegration((Activity) myCtx);
                } else {
                    // All other methods are handed to AdvUtil.process together with this instance.
                    AdvUtil.process(args, this, AdvUtil.TYPE_BOTH, this);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the ad type case-insensitively. Any other type, for example "banner", returns null.
     */
    @Override
    public AdCommonInterface newAdv(String adUnitId, String adType) {
        if ("rewardedVideo".equalsIgnoreCase(adType)) {
            return new IsRvAdImpl(this, adUnitId);
        } else if ("interstitial".equalsIgnoreCase(adType)) {
            return new IsItAdImpl(this, adUnitId);
        }
        return null;
    }

    /**
     * The single RewardedVideoListener registered with IronSource. It relays each rewarded event
     * to spcListener, the listener of the most recently shown ad object. Availability changes are
     * only logged. When spcListener is null, events are dropped.
     */
    static class RwAdManager implements RewardedVideoListener {
        RewardedVideoListener spcListener = null;

        // adUnitId即为ironSrc的placementName
        boolean loadAd(String adUnitId) {
            // No load is started here. The unit counts as loaded only when IronSource already
            // reports a rewarded video available and knows the placement name; if either check
            // fails, the result is false.
            if (!IronSource.isRewardedVideoAvailable()) {
                return false;
            }

            Placement placementInfo = IronSource.getRewardedVideoPlacementInfo(adUnitId);
            UniSdkUtils.i(TAG, "get placement: " + placementInfo);

            return placementInfo != null;
        }

        @Override
        public void onRewardedVideoAdOpened() {
            if (null != spcListener) {
                spcListener.onRewardedVideoAdOpened();
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            if (null != spcListener) {
                spcListener.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            UniSdkUtils.i(TAG, "onRewardedVideoAvailabilityChanged: " + available);
        }

        @Override
        public void onRewardedVideoAdStarted() {
            if (null != spcListener) {
                spcListener.onRewardedVideoAdStarted();
            }
        }

        @Override
        public void onRewardedVideoAdEnded() {
            if (null != spcListener) {
                spcListener.onRewardedVideoAdEnded();
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            if (null != spcListener) {
                spcListener.onRewardedVideoAdRewarded(placement);
            }

        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            if (null != spcListener) {
                spcListener.onRewardedVideoAdShowFailed(ironSourceError);
            }
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            if (null != spcListener) {
                spcListener.onRewardedVideoAdClicked(placement);
            }

        }
    }

    /**
     * Rewarded-video ad object for one placement. load builds its listener and reports the load
     * result at once. show installs that listener in the shared RwAdManager, then shows the
     * placement. The SDK is held through a WeakReference, and each callback passes mRef.get() on.
     */
    static class IsRvAdImpl implements AdCommonInterface {

        private String adUnitId;
        private WeakReference<SdkIronSrc> mRef;
        private RewardedVideoListener mListener;

        IsRvAdImpl(SdkIronSrc sdk, String adUnitId) {
            this.adUnitId = adUnitId;
            mRef = new WeakReference<>(sdk);

        }

        @Override
        public void load(final AdUnit adUnit) {
            // The flag passed is the inverse of the unit's npa flag.
            GdprUtils.set(mRef.get().myCtx, !adUnit.npa);
            // Each load replaces this listener. It receives nothing until show registers it with
            // RwAdManager. Callbacks that carry no error pass -999 and an empty message; only the
            // show-failure callback passes IronSource's error code and message.
            mListener = new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAdOpened() {
                    UniSdkUtils.i(TAG, "onRewardedVideoAdOpened");
                    // The show time is marked on open, and the finish time on reward. Together
                    // these bracket the viewing for this unit.
                    adUnit.markShowTime();
                    AdvUtil.onAdCallback(mRef.get(), "onAdOpened", adUnitId,
                            adUnit, -999, "");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    UniSdkUtils.i(TAG, "onRewardedVideoAdClosed");
                    AdvUtil.onAdCallback(mRef.get(), "onAdClosed", adUnitId,
                            adUnit, -999, "");
                }

                @Override
                public void onRewardedVideoAvailabilityChanged(boolean available) {
                }

                @Override
                public void onRewardedVideoAdStarted() {
                    UniSdkUtils.i(TAG, "onRewardedVideoAdStarted");
                    AdvUtil.onAdCallback(mRef.get(), "onVideoStarted", adUnitId,
                            adUnit, -999, "");
                }

                @Override
                public void onRewardedVideoAdEnded() {
                    UniSdkUtils.i(TAG, "onRewardedVideoAdEnded");
                    AdvUtil.onAdCallback(mRef.get(), "onVideoComplete", adUnitId,
                            adUnit, -999, "");
                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    UniSdkUtils.i(TAG, "onRewardedVideoAdRewarded: " + placement);
                    // The finish time is marked before onAdRewarded is reported and before
                    // confirmAdv. The result of confirmAdv is only logged.
                    adUnit.markFinishTime();
                    AdvUtil.onAdCallback(mRef.get(), "onAdRewarded", adUnitId,
                            adUnit, -999, "");
                    AdvUtil.confirmAdv(mRef.get().getChannel(), adUnitId, adUnit, new AdvGas.AdvGasCallback() {
                        @Override
                        public void onResult(AdvGas.AdvGasCallbackResult advGasCallbackResult, String msg) {
                            UniSdkUtils.i(TAG, "onResult:" + advGasCallbackResult + "/" + msg);
                        }
                    }, false);
                }

                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                    UniSdkUtils.w(TAG, "onRewardedVideoAdShowFailed: " + ironSourceError);
                    AdvUtil.onAdCallback(mRef.get(), "onAdFailedToShow", adUnitId,
                            adUnit, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement) {
                    UniSdkUtils.i(TAG, "onRewardedVideoAdClicked: " + placement);
                    AdvUtil.onAdCallback(mRef.get(), "onAdClicked", adUnitId,
                            adUnit, -999, "");
                }
            };

            // Loading completes at once: loadRwAd's answer is reported as onAdLoaded or
            // onAdFailedToLoad, with no error code. If the SDK object is gone, nothing is
            // reported.
            if (null != mRef.get()) {
                if (mRef.get().loadRwAd(adUnitId)) {
                    AdvUtil.onAdCallback(mRef.get(), "onAdLoaded", adUnitId, adUnit, -999,
                            "");
                } else {
                    AdvUtil.onAdCallback(mRef.get(), "onAdFailedToLoad", adUnitId, adUnit, -999,
                            "");
                }
            }
        }

        @Override
        public void show(AdUnit adUnit) {
            if (null != mRef.get() && null != mListener) {
                mRef.get().registerRewardedVideoListener(mListener);
            }
            // The placement is shown even when load never ran or the SDK is gone. In that case,
            // events go to whichever listener RwAdManager held before, or to none.
            IronSource.showRewardedVideo(adUnitId);
        }
    }

    /**
     * Interstitial ad object for one placement. It sets its own listener on IronSource and learns
     * the load result from IronSource's ready or failed callbacks, not at once.
     */
    static class IsItAdImpl implements AdCommonInterface {

        private String adUnitId;
        private WeakReference<SdkIronSrc> mRef;
        private InterstitialListener mListener;

        IsItAdImpl(SdkIronSrc sdk, String adUnitId) {
            this.adUnitId = adUnitId;
            this.mRef = new WeakReference<>(sdk);
        }

        @Override
        public void load(final AdUnit adUnit) {
            GdprUtils.set(mRef.get().myCtx, !adUnit.npa);
            mListener = new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    UniSdkUtils.i(TAG, "onInterstitialAdReady");
                    AdvUtil.onAdCallback(mRef.get(), "onAdLoaded", adUnitId, adUnit,
                            -999, "");
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                    UniSdkUtils.w(TAG, "onInterstitialAdLoadFailed: " + ironSourceError);
                    AdvUtil.onAdCallback(mRef.get(), "onAdFailedToLoad", adUnitId, adUnit,
                            ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
                }

                @Override
                public void onInterstitialAdOpened() {
                    UniSdkUtils.i(TAG, "onInterstitialAdOpened");
                    adUnit.markShowTime();
                    AdvUtil.onAdCallback(mRef.get(), "onAdOpened", adUnitId, adUnit,
                            -999, "");
                }

                @Override
                public void onInterstitialAdClosed() {
                    UniSdkUtils.i(TAG, "onInterstitialAdClosed");
                    AdvUtil.onAdCallback(mRef.get(), "onAdClosed", adUnitId, adUnit,
                            -999, "");
                    // Finish time and confirmAdv follow the close, after onAdClosed has been
                    // reported. The confirm result is only logged.
                    adUnit.markFinishTime();
                    AdvUtil.confirmAdv(mRef.get().getChannel(), adUnitId, adUnit, new AdvGas.AdvGasCallback() {
                        @Override
                        public void onResult(AdvGas.AdvGasCallbackResult advGasCallbackResult, String msg) {
                            UniSdkUtils.i(TAG, "onResult:" + advGasCallbackResult + "/" + msg);
                        }
                    }, false);
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    // Only logged; the app learns of the show through onAdOpened.
                    UniSdkUtils.i(TAG, "onInterstitialAdShowSucceeded");
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                    UniSdkUtils.w(TAG, "onInterstitialAdShowFailed: " + ironSourceError);
                    AdvUtil.onAdCallback(mRef.get(), "onAdFailedToShow", adUnitId, adUnit,
                            ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
                }

                @Override
                public void onInterstitialAdClicked() {
                    UniSdkUtils.i(TAG, "onInterstitialAdClicked");
                    AdvUtil.onAdCallback(mRef.get(), "onAdClicked", adUnitId, adUnit,
                            -999, "");
                }
            };
            IronSource.setInterstitialListener(mListener);
            // The load request takes no unit id; adUnitId is used only when showing.
            IronSource.loadInterstitial();
        }

        @Override
        public void show(AdUnit adUnit) {
            // The listener is set again because another interstitial object may have replaced it
            // by loading since this one did.
            IronSource.setInterstitialListener(mListener);
            IronSource.showInterstitial(adUnitId);
        }
    }
}

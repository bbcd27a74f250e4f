/*
 * Bridges game requests for Facebook interstitial and rewarded-video ads into this SDK and reports
 * every ad event back through extendFuncCall. A loadAd request first asks the reward server
 * (AdvGas, create_adv_rw) for an order id, and only on success creates and loads the ad, storing
 * it as an AdUnit under both the order id and the placement id. A showAd request looks that unit
 * up, shows it and removes it. Completion events from the ad listeners then send one
 * confirm_adv_rw request per order id. init must run before any request, because it creates the
 * two collections the ad paths use.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.netease.ntunisdk.adv.AdvDrpf;
import com.netease.ntunisdk.adv2.AdvGas;
import com.netease.ntunisdk.adv2.IpShitGetter;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkFbAdNetwork extends SdkBase {

    private static final String VER = "5.1.0";
    private static final String CHANNEL = "audience_network";
    private static final String TAG = "SdkFbAdNetwork";

    private static final String METHOD_LOAD_AD = "loadAd";
    private static final String METHOD_SHOW_AD = "showAd";

    private static final String TYPE_AD_INTERSTITIAL = "interstitial";
    private static final String TYPE_AD_REWARDING_VIDEO = "rewardedVideo";

    /**
     * Holds one loaded ad and the order it belongs to. showTime and finishTime are epoch seconds
     * truncated to int, and stay 0 until they are marked. goodsId and goodsCnt are filled in by
     * showAd and later sent with the confirmation.
     */
    private static final class AdUnit {
        Ad ad;
        String orderId;
        int showTime;
        int finishTime;
        String goodsId;
        int goodsCnt;

        AdUnit(Ad ad, String orderId) {
            this.ad = ad;
            this.orderId = orderId;
        }

        void markShowTime() {
            // Converts milliseconds to whole seconds, so 1700000000999 ms becomes 1700000000. The
            // confirmation reports this value as the click time.
            showTime = (int)(System.currentTimeMillis() / 1000);
        }

        void markFinishTime() {
            finishTime = (int)(System.currentTimeMillis() / 1000);
        }

        @Override
        public String toString() {
            return "AdUnit{"
                    + "ad=" + ad + "(" + ad.getPlacementId() + ")"
                    + ", orderId=" + orderId
                    + ", showTime=" + showTime
                    + ", finishTime=" + finishTime
                    + '}';
        }
    }

    /**
     * Each unit is stored twice, so a show request can name either key. A later load of the same
     * placement replaces only the placement-id entry, which means a lookup by placement finds the
     * newest unit.
     */
    private HashMap<String, AdUnit> mAdSet; //<orderId or placementId, unit>
    /**
     * Order ids that already had a confirmation sent; toConfirmAdv checks it so that no order is
     * confirmed twice.
     */
    private HashSet<String> mOrderIdSet;
    /**
     * Whitelist checked before anything else in extendFunc. The lookup is case-sensitive, so
     * methodId must match "loadAd" or "showAd" exactly, even though the later comparisons ignore
     * case.
     */
    private static HashSet<String> sMethodSet = new HashSet<>();
    static {
        sMethodSet.add(METHOD_LOAD_AD);
        sMethodSet.add(METHOD_SHOW_AD);
    }

    public SdkFbAdNetwork(Context ctx) {
        super(ctx);

        setFeature("INNER_MODE_SECOND_CHANNEL", true);
        setFeature("INNER_MODE_NO_PAY", true);
    }

    @Override
    protected String getUniSDKVersion() {
        // Yields "5.1.0(1)".
        return getSDKVersion() + "(1)";
    }

    @Override
    public String getSDKVersion() {
        return VER;
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public void init(OnFinishInitListener onInit) {
        UniSdkUtils.i(TAG, "init");

        // These are only created here; extendFunc and the listeners dereference them without null
        // checks.
        mAdSet = new HashMap<>();
        mOrderIdSet = new HashSet<>();

        AdvDrpf.init();

        // Initialisation is synchronous, so success (0) is reported straight away.
        if (onInit != null) {
            onInit.finishInit(0);
        }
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
    public void login() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void openManager() {
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public void checkOrder(OrderInfo data) {
    }

    @Override
    public void extendFunc(String param) {
        UniSdkUtils.i(TAG, "extendFunc: " + param);

        try {
            JSONObject jo = new JSONObject(param);
            String methodId = jo.optString("methodId");
            String adType = jo.optString("type");
            String channel = jo.optString("channel");
            if (!sMethodSet.contains(methodId)) {
                return;
            }

            // The channel must be present and equal "audience_network" ignoring case, so
            // "Audience_Network" is accepted but an empty channel is rejected.
            if (TextUtils.isEmpty(channel) || !getChannel().equalsIgnoreCase(channel)) {
                UniSdkUtils.e(TAG, "invalid ad channel");
                return;
            }

            // placementId wins; adUnitId is read only when placementId is missing or empty.
            String adId = jo.optString("placementId");
            if (TextUtils.isEmpty(adId)) {
                adId = jo.optString("adUnitId");
            }

            String localIp = IpShitGetter.getLocalIpAddress(myCtx);
            // A caller-supplied userip overrides the device's local address. The value is captured
            // here and later sent with the confirmation.
            String userip = jo.optString("userip", localIp);

            // Any other ad type falls through and is ignored, with no callback.
            if (TYPE_AD_REWARDING_VIDEO.equalsIgnoreCase(adType) || TYPE_AD_INTERSTITIAL.equalsIgnoreCase(adType)) {
                if (METHOD_LOAD_AD.equalsIgnoreCase(methodId)) {
                    if (TextUtils.isEmpty(adId)) {
                        UniSdkUtils.e(TAG, "invalid ad placementId");
                        return;
                    }
                    final String placementId = adId;
                    // Creates the reward order on the server first; the actual ad is only loaded
                    // from the success callback. The anonymous parameter object reads the user
                    // properties from SdkMgr when AdvGas asks for them.
                    AdvGas.createAdvReward(new AdvGas.CreateParamUnit() {

                        @Override
                        public String getAdvId() {
                            return placementId;
                        }

                        @Override
                        public String getReqUrl() {
                            return getJfReqUrl("create_adv_rw");
                        }

                        @Override
                        public int getAid() {
                            return SdkMgr.getInst().getPropInt("USERINFO_AID", -1);
                        }

                        @Override
                        public String getUserName() {
                            return SdkMgr.getInst().getPropStr("FULL_UIN");
                        }

                        @Override
                        public int getHostId() {
                            return SdkMgr.getInst().getPropInt("USERINFO_HOSTID", 0);
                        }

                        @Override
                        public String getRoleId() {
                            return SdkMgr.getInst().getPropStr("USERINFO_UID");
                        }

                        @Override
                        public String getAdvChannel() {
                            return CHANNEL;
                        }
                    }, new AdvGas.AdvGasCallback(){

                        @Override
                        public void onResult(AdvGas.AdvGasCallbackResult retCode, String message) {
                            UniSdkUtils.i(TAG, "onResult:" + retCode + "/" + message);

                            try {
                                JSONObject responseJo;
                                try {
                                    responseJo = new JSONObject(message);
                                } catch (JSONException e) {
                                    responseJo = new JSONObject();
                                }
                                String orderId = responseJo.optString("orderid");
                                // Maps each result to a distinct negative code: a result with
                                // ordinal 2 gives -102. For SUC with an empty order id, this stays
                                // -100 minus SUC's ordinal.
                                int errCode = -100 - retCode.ordinal();
                                String errMsg = retCode.name();
                                // SUC without an order id deliberately falls into default, so it
                                // is reported as a load failure with message FAIL_INVALID_ORDERID.
                                switch (retCode) {
                                    case SUC:
                                        if (!TextUtils.isEmpty(orderId)) {
                                            newAdToLoad(placementId, adType, orderId, userip);
                                            AdvDrpf.adDrpf(methodId, "ad_channel", getChannel(), "ad_type", adType, "ad_id", placementId, "order_id", orderId);
                                            return;
                                        } else {
                                            errMsg = "FAIL_INVALID_ORDERID";
                                        }
                                        //no break here
                                    default:
                                        // Passes null order id and ad, so the payload carries only
                                        // channel, type, methodId and the error fields.
                                        onAdCallback("onRewardedVideoAdFailedToLoad", adType, null, null, errCode, errMsg);
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (METHOD_SHOW_AD.equalsIgnoreCase(methodId)) {
                    // The defaults are goodsId "null" (the string) and a count of 1; they are
                    // stored on the unit and sent with the confirmation.
                    String goodsId = jo.optString("goodsId", "null");
                    int goodsCount = jo.optInt("goodsCount", 1);
                    String orderId = jo.optString("id");
                    if (TextUtils.isEmpty(orderId)) {
                        orderId = jo.optString("orderId");
                    }
                    // An order id, from "id" first and then "orderId", replaces the placement id
                    // as the lookup key, so that particular load is shown rather than the newest
                    // one for the placement.
                    if (!TextUtils.isEmpty(orderId)) {
                        adId = orderId;
                    }
                    boolean isSuc = showAd(adId, goodsId, goodsCount);
                    // The original request is echoed back with a boolean result added, so the
                    // caller learns synchronously whether the show started.
                    jo.put("result", isSuc);
                    extendFuncCall(jo.toString());

                    if (isSuc) {
                        AdvDrpf.adDrpf(methodId, "ad_channel", getChannel(), "ad_type", adType, "order_id", orderId, "ad_id", jo.optString("placementId")
                                , "rw_goodsid", goodsId, "rw_goodscount", goodsCount);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getJfReqUrl(String apiPath) {
        String baseServerUrl = SdkMgr.getInst().getPropStr("UNISDK_JF_GAS3_URL");
        StringBuilder sb = new StringBuilder(baseServerUrl);
        if (!baseServerUrl.endsWith("/")) {
            sb.append("/");
        }
        sb.append(apiPath);
        return sb.toString();
    }

    /**
     * Chooses the ad class from adType, so anything other than a rewarded-video type becomes an
     * interstitial. It attaches a listener that forwards each event through onAdCallback, starts
     * loading, and registers the unit. Every listener captures orderId, adType, userip and the
     * unit, so events still reach the right order after showAd has dropped the unit from mAdSet.
     */
    private void newAdToLoad(final String adId, final String adType, final String orderId, final String userip) {
        Ad ad;
        if (TYPE_AD_REWARDING_VIDEO.equalsIgnoreCase(adType)) {
            ad = new RewardedVideoAd(myCtx, adId);
        } else {
            ad = new InterstitialAd(myCtx, adId);
        }
        final AdUnit unit = new AdUnit(ad, orderId);
        if (ad instanceof RewardedVideoAd) {
            RewardedVideoAd r = (RewardedVideoAd)ad;
            r.setAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoCompleted() {
                    UniSdkUtils.i(TAG, "onRewardedVideoCompleted");
                    onAdCallback("onRewardedVideoCompleted", adType, orderId, ad);
                    // The finish time is stamped before the confirmation is built, so it is the
                    // completion time.
                    unit.markFinishTime();
                    toConfirmAdv(adId, unit, userip);
                }

                @Override
                public void onRewardedVideoClosed() {
                    UniSdkUtils.i(TAG, "onRewardedVideoClosed");
                    onAdCallback("onRewardedVideoClosed", adType, orderId, ad);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    UniSdkUtils.e(TAG, "onError: " + getAdString(ad));
                    UniSdkUtils.e(TAG, "onError: " + getAdErrString(adError));
                    // The SDK's own error code and message are passed on; getCallbackMethodId
                    // renames this event to onAdFailedToLoad.
                    onAdCallback("onError", adType, orderId, ad, adError.getErrorCode(), adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    UniSdkUtils.i(TAG, "onAdLoaded: " + getAdString(ad));
                    onAdCallback("onAdLoaded", adType, orderId, ad);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    UniSdkUtils.i(TAG, "onAdClicked: " + getAdString(ad));
                    onAdCallback("onAdClicked", adType, orderId, ad);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Impressions are only logged, not forwarded to the game.
                    UniSdkUtils.i(TAG, "onLoggingImpression: " + getAdString(ad));
                }
            });
        } else {
            InterstitialAd r = (InterstitialAd)ad;
            r.setAdListener(new InterstitialAdExtendedListener() {
                @Override
                public void onRewardedAdCompleted() {
                    UniSdkUtils.i(TAG, "onRewardedVideoCompleted");
                    // Rewarded completion on an interstitial is reported under the same event name
                    // as the rewarded video, so the game sees onAdRewarded for both.
                    onAdCallback("onRewardedVideoCompleted", adType, orderId, ad);
                    unit.markFinishTime();
                    toConfirmAdv(adId, unit, userip);
                }

                @Override
                public void onRewardedAdServerSucceeded() {
                    UniSdkUtils.i(TAG, "onRewardedAdServerSucceeded");
                    onAdCallback("onRewardedAdServerSucceeded", adType, orderId, ad);
                }

                @Override
                public void onRewardedAdServerFailed() {
                    UniSdkUtils.i(TAG, "onRewardedAdServerFailed");
                    onAdCallback("onRewardedAdServerFailed", adType, orderId, ad);

                }

                @Override
                public void onInterstitialActivityDestroyed() {
                    UniSdkUtils.i(TAG, "onInterstitialActivityDestroyed");
                    onAdCallback("onInterstitialActivityDestroyed", adType, orderId, ad);
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    UniSdkUtils.i(TAG, "onInterstitialDisplayed");
                    onAdCallback("onInterstitialDisplayed", adType, orderId, ad);
                    // Displayed, dismissed and rewarded-completed can all reach toConfirmAdv for
                    // the same unit. Only the first call sends anything, because the order id is
                    // recorded after it; later calls just log.
                    unit.markFinishTime();
                    toConfirmAdv(adId, unit, userip);
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    UniSdkUtils.i(TAG, "onInterstitialDismissed");
                    onAdCallback("onInterstitialDismissed", adType, orderId, ad);
                    unit.markFinishTime();
                    toConfirmAdv(adId, unit, userip);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    UniSdkUtils.e(TAG, "onError: " + getAdString(ad));
                    UniSdkUtils.e(TAG, "onError: " + getAdErrString(adError));
                    onAdCallback("onError", adType, orderId, ad, adError.getErrorCode(), adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    UniSdkUtils.i(TAG, "onAdLoaded: " + getAdString(ad));
                    onAdCallback("onAdLoaded", adType, orderId, ad);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    UniSdkUtils.i(TAG, "onAdClicked: " + getAdString(ad));
                    onAdCallback("onAdClicked", adType, orderId, ad);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    UniSdkUtils.i(TAG, "onLoggingImpression: " + getAdString(ad));
                }
            });
        }
        // Loading is asynchronous; the unit is registered right after it starts, so a show before
        // onAdLoaded finds the unit but fails the isAdLoaded check.
        ad.loadAd();
        mAdSet.put(orderId, unit);
        mAdSet.put(adId, unit);
    }

    /**
     * Sends the reward confirmation for a unit whose order id is non-empty and not yet confirmed.
     * Its parameter object reads the unit's fields when AdvGas asks for them.
     */
    private void toConfirmAdv(final String adId, final AdUnit unit, final String userip) {
        // confirm each order only once
        if (!TextUtils.isEmpty(unit.orderId) && !mOrderIdSet.contains(unit.orderId)) {
            AdvGas.confirmAdvReward(new AdvGas.ConfirmParamUnit() {

                @Override
                public String getAdvId() {
                    return adId;
                }

                @Override
                public int getClickTime() { //In seconds.
                    return unit.showTime;
                }

                @Override
                public int getFinishTime() {//In seconds.
                    return unit.finishTime;
                }

                @Override
                public String getLoginChannel() {
                    return SdkMgr.getInst().getChannel();
                }

                @Override
                public String getAppChannel() {
                    return SdkMgr.getInst().getAppChannel();
                }

                @Override
                public String getUdid() {
                    return SdkMgr.getInst().getUdid();
                }

                @Override
                public String getUserIp() {
                    return userip;
                }

                @Override
                public String getOrderId() {
                    return unit.orderId;
                }

                @Override
                public String getReqUrl() {
                    return getJfReqUrl("confirm_adv_rw");
                }

                @Override
                public String getGoodsId() {
                    return unit.goodsId;
                }

                @Override
                public int getGoodsCount() {
                    return unit.goodsCnt;
                }

                @Override
                public String getAdvChannel() {
                    return CHANNEL;
                }
            }, new AdvGas.AdvGasCallback() {
                @Override
                public void onResult(AdvGas.AdvGasCallbackResult retCode, String message) {
                    // The confirmation result is only logged; no callback reaches the game.
                    UniSdkUtils.i(TAG, "onResult:" + retCode + "/" + message);
                }
            });
            // Recorded as soon as the request is issued, whatever its result, so a failed
            // confirmation is not retried through this path.
            mOrderIdSet.add(unit.orderId);
        } else {
            UniSdkUtils.e(TAG, "invalid orderId: " + unit.orderId);
        }
    }

    /**
     * Returns false, and changes nothing, when the key is unknown, the ad is null or the ad has
     * not finished loading. Otherwise it returns the ad's own show() result.
     */
    private boolean showAd(String loadId, String goodsId, int goodsCnt) {
        if (!mAdSet.containsKey(loadId)) {
            return false;
        }
        AdUnit unit = mAdSet.get(loadId);
        if (unit.ad == null) {
            return false;
        }

        boolean ret = false;
        if (unit.ad instanceof RewardedVideoAd) {
            RewardedVideoAd r = (RewardedVideoAd)unit.ad;
            if (!r.isAdLoaded()) {
                return false;
            }
            ret = r.show();
        } else if (unit.ad instanceof InterstitialAd) {
            InterstitialAd r = (InterstitialAd)unit.ad;
            if (!r.isAdLoaded()) {
                return false;
            }
            ret = r.show();
        }
        // Stamped whenever a loaded ad reached show(), even if show() returned false; a unit that
        // stays registered can be shown again, which restamps these fields.
        unit.markShowTime();
        unit.goodsId = goodsId;
        unit.goodsCnt = goodsCnt;
        if (ret) {
            // Both keys of the unit are removed, so a shown unit is no longer held.
            mAdSet.values().removeAll(Collections.singleton(unit));
        }
        return ret;
    }

    private void onAdCallback(String event, String adType, String orderId, Ad ad) {
        // -999 and an empty message mean "no error", so onAdCallback leaves out both error fields.
        onAdCallback(event, adType, orderId, ad, -999, "");
    }

    private void onAdCallback(String event, String adType, String orderId, Ad ad, int errCode, String errMsg) {
        try {
            JSONObject pm = new JSONObject();
            // Putting a null order id leaves "id" out of the JSON, and the orderId key is added
            // only when non-empty.
            pm.put("id", orderId);
            pm.put("channel", getChannel());
            pm.put("type", adType);
            if (!TextUtils.isEmpty(event)) {
                pm.put("methodId", getCallbackMethodId(event));
            }
            if (!TextUtils.isEmpty(orderId)) {
                pm.put("orderId", orderId);
            }
            if (ad != null) {
                pm.put("placementId", ad.getPlacementId());
                // Video duration and load state are added only for rewarded video; interstitials
                // carry just the placement id.
                if (ad instanceof RewardedVideoAd) {
                    RewardedVideoAd r = (RewardedVideoAd)ad;
                    pm.put("duration", r.getVideoDuration());
                    pm.put("isAdLoaded", r.isAdLoaded());
                }
            }

            if (-999 != errCode) {
                pm.put("errorCode", errCode);
            }
            if (!TextUtils.isEmpty(errMsg)) {
                pm.put("errorMessage", errMsg);
            }
            extendFuncCall(pm.toString());

            // The same event is also reported through AdvDrpf, using the mapped methodId and
            // defaults ("", false, 0) when there is no ad.
            AdvDrpf.adDrpf(pm.optString("methodId")
                    , "ad_channel", getChannel()
                    , "ad_type", adType
                    , "ad_id", (ad == null) ? "" : ad.getPlacementId()
                    , "is_loaded", ad instanceof RewardedVideoAd ? ((RewardedVideoAd)ad).isAdLoaded() : false
                    , "duration", ad instanceof RewardedVideoAd ? ((RewardedVideoAd)ad).getVideoDuration() : 0
                    , "error_code", errCode
                    , "error_message", errMsg
                    , "order_id", orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Translates listener event names into the method ids the game expects:
     * onRewardedVideoCompleted becomes onAdRewarded, onRewardedVideoClosed becomes onAdClosed, and
     * onError becomes onAdFailedToLoad. Every other name, such as onAdLoaded or
     * onRewardedVideoAdFailedToLoad, passes through unchanged.
     */
    private static String getCallbackMethodId(String event) {
        if (TextUtils.isEmpty(event)) {
            return "";
        }
        if (event.equalsIgnoreCase("onRewardedVideoCompleted")) {
            return "onAdRewarded";
        } else if (event.equalsIgnoreCase("onRewardedVideoClosed")) {
            return "onAdClosed";
        } else if (event.equalsIgnoreCase("onError")) {
            return "onAdFailedToLoad";
        } else {
            return event;
        }
    }

    /**
     * Builds a log-only description; rewarded videos add "placement/duration/loaded" in the
     * parentheses.
     */
    private static String getAdString(Ad ad) {
        if (ad == null) {
            return "";
        }
        if (ad instanceof RewardedVideoAd) {
            return String.valueOf(ad)
                    +"("+ad.getPlacementId()+"/"+((RewardedVideoAd)ad).getVideoDuration()+"/"+((RewardedVideoAd)ad).isAdLoaded()+")";

        } else {
            return String.valueOf(ad) + "(" + ad.getPlacementId() + ")";
        }
    }

    /**
     * Builds a log string from the error's toString, code and message; null yields "".
     */
    private static String getAdErrString(AdError err) {
        if (err == null) {
            return "";
        }
        return err + "(" + err.getErrorCode() + ")" + err.getErrorMessage();
    }
}

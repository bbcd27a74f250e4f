/*
 * Takes JSON requests through extendFunc to load or show interstitial and rewarded ads on the
 * admob channel, and reports ad events back as JSON through extendFuncCall. A load request first
 * gets an order id: a random UUID in standalone mode, or one returned by AdvGas.createAdvReward.
 * The load itself is then posted to the main thread, where an AdUnit is built and cached in mAdSet
 * by ad unit id or in mAdSetByOrderId by order id. A show request looks the unit up, shows it,
 * stamps show time and goods, and removes a map entry. Reward or open events go through
 * toConfirmAction, which uses the static sConfirmedOrder set so each order id is confirmed through
 * AdvGas.confirmAdvReward at most once. init must run before extendFunc, because init creates both
 * maps and the main-thread handler.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.netease.ntunisdk.adapter.UniAdmobAdapter;
import com.netease.ntunisdk.adv.AdvDrpf;
import com.netease.ntunisdk.adv2.AdvGas;
import com.netease.ntunisdk.adv2.IpShitGetter;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a second channel with payment turned off (see the constructor features), so the account
 * and payment hooks of SdkBase are left empty and only the ad requests in extendFunc do real work.
 */
public class SdkAdMob extends SdkBase {

    private static final String CHANNEL = "admob";
    private static final String TAG = "SdkAdMob";
    private static final String TYPE_AD_REWARDING_VIDEO = "rewardedVideo";
    private static final String TYPE_AD_INTERSTITIAL = "interstitial";
    /**
     * Reported by getSDKVersion, and with "(3)" appended by getUniSDKVersion.
     */
    private static final String VER = "18.1.0";
    private static final String METHOD_LOAD_AD = "loadAd";
    private static final String METHOD_SHOW_AD = "showAd";
    /**
     * Holds units from old-API loads (interstitials without newApi, and RewardedVideoAd units),
     * keyed by ad unit id, so a second load of the same id replaces the earlier entry.
     */
    private HashMap<String, AdUnit> mAdSet;
    /**
     * Holds units loaded with newApi, keyed by order id, so several loads of one ad unit id can
     * stay cached side by side.
     */
    private HashMap<String, AdUnit> mAdSetByOrderId;
    /**
     * extendFunc returns silently for any methodId not in this set, before it checks channel or ad
     * unit id.
     */
    private static HashSet<String> sMethodSet;
    static {
        sMethodSet = new HashSet<String>();
        sMethodSet.add(METHOD_LOAD_AD);
        sMethodSet.add(METHOD_SHOW_AD);
    }
    /**
     * Static, so all instances share it for the life of the process; once an order id is added,
     * later reward or open events for it send no further confirmation.
     */
    private static HashSet<String> sConfirmedOrder = new HashSet<String>();

    public SdkAdMob(Context context){
        super(context);
        // These feature flags make the base class treat this channel as a secondary one that has
        // no payment.
        setFeature("INNER_MODE_SECOND_CHANNEL", true);
        setFeature("INNER_MODE_NO_PAY", true);
    }

    /**
     * Created in init; doAfterOrderIdGot and onAdMobAdCallback post through it, so calling them
     * before init throws a NullPointerException.
     */
    private Handler mMainHandler;

    @Override
    public void init(OnFinishInitListener listener) {

        UniSdkUtils.i(TAG, "init");
        mAdSet = new HashMap<>();

        mAdSetByOrderId = new HashMap<>();

        AdvDrpf.init();

        // An empty APPID skips MobileAds.initialize and makes finishInit report 1 instead of 0,
        // but the maps and handler are still created.
        String appid = getPropStr("APPID");
        UniSdkUtils.i(TAG, "admob appid=" + appid);
        if (!TextUtils.isEmpty(appid)){
            MobileAds.initialize(myCtx, appid);
        }

        InitAdUtils.initAsync(myCtx);

        mMainHandler = new Handler(Looper.getMainLooper());

        if ( listener != null ) {
            // Reports 0 when APPID is set and 1 when it is empty; a null listener just skips the
            // report.
            listener.finishInit(TextUtils.isEmpty(appid) ? 1 : 0 );
        }
    }

    @Override
    public void extendFunc(String content) {
        UniSdkUtils.i(TAG, "extendFunc: "+content);
        try {
            JSONObject json = new JSONObject(content);
            // optString returns "" for missing keys, so an absent methodId, channel or adUnitId
            // fails the checks that follow.
            String methodId = json.optString("methodId");
            String type = json.optString("type");
            String reqChannel = json.optString("channel");

            if ( !sMethodSet.contains(methodId) ){
                return;
            }

            // The match ignores case, so "AdMob" is accepted, while an empty or missing channel is
            // rejected.
            if ( TextUtils.isEmpty(reqChannel) || !getChannel().equalsIgnoreCase(reqChannel) ){
                UniSdkUtils.e(TAG, "invalid ad channel");
                return;
            }

            String adUnitId = json.optString("adUnitId");
            if ( TextUtils.isEmpty(adUnitId) ){
                UniSdkUtils.e(TAG, "invalid ad adUnitId");
                return;
            }

            // Java evaluates the fallback argument first, so the local address lookup runs even
            // when the request carries its own "userip".
            String userip = json.optString("userip", IpShitGetter.getLocalIpAddress(myCtx));
            // A missing goodsId becomes the literal string "null", and a missing goodsCount
            // becomes 1; both only matter for create and confirm requests and reporting.
            String goodsId = json.optString("goodsId", "null");
            int goodsCnt = json.optInt("goodsCount", 1);
            // Only show requests read orderId; a load request gets its order id from the server or
            // from a UUID.
            String orderId = json.optString("orderId");
            // For rewarded ads this flag chooses RewardedAd over RewardedVideoAd; for
            // interstitials it only chooses which map caches the unit.
            boolean newApi = json.optBoolean("newApi");

            // Any other ad type falls through without a reply.
            if (TYPE_AD_REWARDING_VIDEO.equalsIgnoreCase(type) || TYPE_AD_INTERSTITIAL.equalsIgnoreCase(type)) {
                if (METHOD_LOAD_AD.equalsIgnoreCase(methodId)) {
                    String[] innerPassTestDeviceIds = null;
                    // A missing or empty array leaves the ids null, so no test devices are added;
                    // empty entries are skipped later in the request builders.
                    if ( json.has("testDeviceIds") ){
                        JSONArray jaTestDevices = json.optJSONArray("testDeviceIds");
                        if ( jaTestDevices != null && jaTestDevices.length() > 0 ){
                            innerPassTestDeviceIds = new String[jaTestDevices.length()];
                            for (int i = 0; i != jaTestDevices.length(); ++i) {
                                innerPassTestDeviceIds[i] = jaTestDevices.optString(i);
                            }
                        }
                    }

                    final String[] passTestDeviceIds = innerPassTestDeviceIds;
                    final boolean npa = json.optBoolean("npa", false);
                    // GdprUtils gets the inverse of npa, so a request for non-personalized ads
                    // passes false.
                    GdprUtils.set(myCtx, !npa);

                    // In standalone mode no server round trip happens and a random UUID serves as
                    // the order id. Otherwise createAdvReward is called with the player and goods
                    // values below, and the load only starts once its callback returns a non-empty
                    // order id.
                    if ( SdkMgr.getInst().hasFeature("ADV_MODE_STANDALONE") ){
                        doAfterOrderIdGot(methodId, adUnitId, type, UUID.randomUUID().toString(), userip, passTestDeviceIds, npa, newApi);
                    }else{
                        //create
                        AdvGas.createAdvReward(new AdvGas.CreateParamUnit() {
                            @Override
                            public String getAdvId() {
                                return adUnitId;
                            }

                            @Override
                            public String getReqUrl() {
                                // Builds the create endpoint from UNISDK_JF_GAS3_URL, see
                                // getJfReqUrl.
                                return getJfReqUrl("create_adv_rw");
                            }

                            @Override
                            public int getAid() {
                                // The aid falls back to -1 and the host id to 0 when those
                                // properties are not set.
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
                            public String getGoodsId() {
                                return goodsId;
                            }

                            @Override
                            public int getGoodsCount() {
                                return goodsCnt;
                            }

                            @Override
                            public String getAdvChannel() {
                                return CHANNEL;
                            }
                        }, new AdvGas.AdvGasCallback() {
                            @Override
                            public void onResult(AdvGas.AdvGasCallbackResult res, String body) {
                                UniSdkUtils.i(TAG, "onResult:"+res+"/"+body);
                                try{
                                    JSONObject jo;
                                    try{
                                        // A body that does not parse becomes an empty object, so
                                        // orderid reads as "" and the result is reported as a
                                        // failure.
                                        jo = new JSONObject(body);
                                    }catch (JSONException e){
                                        jo = new JSONObject();
                                    }

                                    String orderId = jo.optString("orderid");
                                    // The code is derived from the result's enum position: ordinal
                                    // 0 gives -100, ordinal 2 gives -102. A SUC result with an
                                    // empty order id keeps SUC's code but gets the message
                                    // FAIL_INVALID_ORDERID.
                                    int errorCode = -100-res.ordinal();
                                    String errorMessage = res.name();
                                    switch (res){
                                        case SUC:
                                            if (!TextUtils.isEmpty(orderId)){
                                                doAfterOrderIdGot(methodId, adUnitId, type, orderId, userip, passTestDeviceIds, npa, newApi);
                                                return;
                                            }else{
                                                errorMessage = "FAIL_INVALID_ORDERID";
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    // Any failure is reported under the rewarded-video
                                    // load-failure name, which maps to onAdFailedToLoad, even for
                                    // interstitial requests. With a null ad, the JSON carries no
                                    // adUnitId or isLoaded.
                                    onAdMobAdCallback("onRewardedVideoAdFailedToLoad", null, null,
                                            type, adUnitId, errorCode, errorMessage, newApi);

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                } else if (METHOD_SHOW_AD.equalsIgnoreCase(methodId)) {
                    // Only these game ids may use onlyForTest; for any other game the flag is
                    // ignored and a real show is attempted.
                    String gameid = SdkMgr.getInst().getPropStr("JF_GAMEID");

                    boolean noAds = false;
                    if ( "g0".equals(gameid) || "demo".equals(gameid) || "dm0".equals(gameid) ){
                        noAds = json.optBoolean("onlyForTest", false);
                    }

                    boolean result;
                    if (noAds) {
                        // The test path counts as success even when showAdForTest finds no unit
                        // and returns early.
                        showAdForTest(adUnitId, goodsId, goodsCnt);
                        result = true;
                    } else {
                        result = showAd(adUnitId, goodsId, goodsCnt, orderId, newApi);
                    }

                    // The original request JSON is sent back with a boolean "result" added, so the
                    // caller can match the reply to its request.
                    json.putOpt("result", result);
                    extendFuncCall(json.toString());
                    if ( result ){
                        // Sent only for a successful show, with goods id and count attached.
                        AdvDrpf.adDrpf(methodId, "ad_channel", getChannel(), "ad_type", type, "ad_id", adUnitId,
                                "rw_goodsid", goodsId, "rw_goodscount", goodsCnt);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the actual load on the main looper and sends the loadAd report at once, without waiting
     * for the load to finish.
     */
    private void doAfterOrderIdGot(final String methodId, final String adUnitId, final String type, final String orderId,
                                   final String userip, final String[] passTestDeviceIds, final boolean npa, final boolean newApi) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                newAdToLoad(adUnitId, type, orderId, userip, passTestDeviceIds, npa, newApi);
            }
        });
        AdvDrpf.adDrpf(methodId, "ad_channel", getChannel(), "ad_type", type, "ad_id", adUnitId, "order_id", orderId);
    }

    /**
     * Joins the base URL and method with exactly one slash: both "base" and "base/" give
     * "base/create_adv_rw".
     */
    private String getJfReqUrl(String method){
        String gasUrl = SdkMgr.getInst().getPropStr("UNISDK_JF_GAS3_URL");
        StringBuilder sb = new StringBuilder(gasUrl);
        if (!gasUrl.endsWith("/")){
            sb.append("/");
        }
        sb.append(method);
        return sb.toString();
    }

    /**
     * Does nothing in standalone mode. Otherwise it sends the unit's show and finish times
     * (seconds), goods and order id, and the server's answer is only logged.
     */
    private void confirmAdv(final AdUnit unit){
        if ( !SdkMgr.getInst().hasFeature("ADV_MODE_STANDALONE") ){
            AdvGas.confirmAdvReward(new AdvGas.ConfirmParamUnit() {
                @Override
                public String getAdvId() {
                    return unit.adUnitId;
                }

                @Override
                public int getClickTime() {
                    return unit.showTime;
                }

                @Override
                public int getFinishTime() {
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
                    return unit.userip;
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
                public void onResult(AdvGas.AdvGasCallbackResult res, String body) {
                    UniSdkUtils.i(TAG, "onResult:"+res+"/"+body);
                }
            });
        }
    }

    /**
     * Any type other than the two known ones is logged and dropped, so nothing is cached.
     */
    private void newAdToLoad(String adUnitId, String type, String orderId, String userip, String[] passTestDeviceIds, boolean npa, boolean newApi){
        if (TYPE_AD_INTERSTITIAL.equalsIgnoreCase(type)) {
            newInterstitialAdToLoad(adUnitId, orderId, userip, passTestDeviceIds, npa, newApi);
        }else if (TYPE_AD_REWARDING_VIDEO.equalsIgnoreCase(type)) {
            newRewardedVideoAdToLoad(adUnitId, orderId, userip, passTestDeviceIds, npa, newApi);
        }else{
            UniSdkUtils.e(TAG, "type not set.");
        }
    }

    /**
     * Builds a new InterstitialAd on each call, caches it as an AdUnit, and forwards each listener
     * event with this load's order id.
     */
    private void newInterstitialAdToLoad(final String adUnitId, final String orderId, final String userip, String[] passTestDeviceIds,
                                         boolean npa, boolean newApi) {
        final InterstitialAd iAd = new InterstitialAd(myCtx);
        iAd.setAdUnitId(adUnitId);

        // The unit is created before the listener is attached, because onAdOpened needs it to send
        // the confirmation.
        final AdUnit unit = new AdUnit(iAd, adUnitId, orderId, userip, newApi);
        iAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                UniSdkUtils.i(TAG, "onAdClosed: " + getAdString(iAd));
                onAdMobAdCallback("onAdClosed", orderId, iAd, TYPE_AD_INTERSTITIAL, adUnitId, false);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                UniSdkUtils.w(TAG, "onAdFailedToLoad: " + getAdString(iAd));
                onAdMobAdCallback("onAdFailedToLoad", orderId, iAd, TYPE_AD_INTERSTITIAL, adUnitId, i, "", false);
            }

            @Override
            public void onAdLeftApplication() {
                UniSdkUtils.i(TAG, "onAdLeftApplication: " + getAdString(iAd));
                onAdMobAdCallback("onAdLeftApplication", orderId, iAd, TYPE_AD_INTERSTITIAL, adUnitId, false);
            }

            @Override
            public void onAdOpened() {
                UniSdkUtils.i(TAG, "onAdOpened: " + getAdString(iAd));
                onAdMobAdCallback("onAdOpened", orderId, iAd, TYPE_AD_INTERSTITIAL, adUnitId, false);
                // Interstitials have no reward event, so opening the ad is what triggers the
                // confirmation.
                toConfirmAction(unit);
            }

            @Override
            public void onAdLoaded() {
                UniSdkUtils.i(TAG, "onAdLoaded: " + getAdString(iAd));
                onAdMobAdCallback("onAdLoaded", orderId, iAd, TYPE_AD_INTERSTITIAL, adUnitId, false);

            }

            @Override
            public void onAdClicked() {
                UniSdkUtils.i(TAG, "onAdClicked: " + getAdString(iAd));
                onAdMobAdCallback("onAdClicked", orderId, iAd, TYPE_AD_INTERSTITIAL, adUnitId, false);
            }

            @Override
            public void onAdImpression() {
                UniSdkUtils.i(TAG, "onAdImpression: " + getAdString(iAd));
                onAdMobAdCallback("onAdImpression", orderId, iAd, TYPE_AD_INTERSTITIAL, adUnitId, false);
            }
        });

        AdRequest.Builder builder = new AdRequest.Builder();
        if ( passTestDeviceIds != null && passTestDeviceIds.length > 0){
            for (String did: passTestDeviceIds){
                if (!TextUtils.isEmpty(did)){
                    // 测试设备
                    builder.addTestDevice(did);
                }
            }
        }
        // These static fields on UniAdmobAdapter keep only the most recent interstitial request's
        // values; each new load overwrites them.
        UniAdmobAdapter.testDevicesForInterstitial = passTestDeviceIds;

        // Setting "npa" to "1" in the AdMobAdapter extras bundle is how the Mobile Ads SDK asks
        // for non-personalized ads.
        if (npa){
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        UniAdmobAdapter.npaInterstitial = npa;

        //an InterstitialAd may only be used to load a single ad. To load another ad, please create a new InterstitialAd.
        iAd.loadAd(builder.build());

        // The map entry is written after loadAd is called; showAd can find the unit before it has
        // loaded, but then reports false because isLoaded is still false.
        if (newApi){
            mAdSetByOrderId.put(orderId, unit);
        }else{
            mAdSet.put(adUnitId, unit);
        }
    }

    /**
     * Builds one shared request and then loads either through the legacy RewardedVideoAd API or
     * through a new RewardedAd, depending on newApi.
     */
    private void newRewardedVideoAdToLoad(final String adUnitId, final String orderId, final String userip, String[] passTestDeviceIds,
                                          boolean npa, boolean newApi) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if ( passTestDeviceIds != null && passTestDeviceIds.length > 0){
            for (String did: passTestDeviceIds){
                if (!TextUtils.isEmpty(did)){
                    // 测试设备
                    builder.addTestDevice(did);
                }
            }
        }
        // Like the interstitial fields, these hold only the last rewarded request's test devices
        // and npa choice.
        UniAdmobAdapter.testDevicesForRewarded = passTestDeviceIds;

        if (npa){
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        UniAdmobAdapter.npaRewarded = npa;

        if ( !newApi ){
            // The library hands out one shared RewardedVideoAd instance, so the listener set here
            // replaces any earlier one and reports with this load's order id.
            final RewardedVideoAd rvAd = MobileAds.getRewardedVideoAdInstance(myCtx);
            final AdUnit unit = new AdUnit(rvAd, adUnitId, orderId, userip);
            rvAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    UniSdkUtils.i(TAG, "onRewardedVideoAdLoaded: " + getAdString(rvAd));
                    onAdMobAdCallback("onRewardedVideoAdLoaded", orderId, rvAd, TYPE_AD_REWARDING_VIDEO, adUnitId, false);
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    UniSdkUtils.i(TAG, "onRewardedVideoAdOpened: " + getAdString(rvAd));
                    onAdMobAdCallback("onRewardedVideoAdOpened", orderId, rvAd, TYPE_AD_REWARDING_VIDEO, adUnitId, false);
                }

                @Override
                public void onRewardedVideoStarted() {
                    UniSdkUtils.i(TAG, "onRewardedVideoStarted: " + getAdString(rvAd));
                    onAdMobAdCallback("onRewardedVideoStarted", orderId, rvAd, TYPE_AD_REWARDING_VIDEO, adUnitId, false);
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    UniSdkUtils.i(TAG, "onRewardedVideoAdClosed: " + getAdString(rvAd));
                    onAdMobAdCallback("onRewardedVideoAdClosed", orderId, rvAd, TYPE_AD_REWARDING_VIDEO, adUnitId, false);

                    // For a mediation adapter whose class name ends with this suffix, closing the
                    // ad also triggers the confirmation; sConfirmedOrder keeps this and onRewarded
                    // from confirming the same order twice.
                    if (null != rvAd.getMediationAdapterClassName()
                            && rvAd.getMediationAdapterClassName().endsWith("AdColonyAdapter")) {
                        toConfirmAction(unit);
                    }
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    UniSdkUtils.i(TAG, "onRewarded: " + getAdString(rvAd));
                    onAdMobAdCallback("onRewarded", orderId, rvAd, TYPE_AD_REWARDING_VIDEO, adUnitId, false);
                    // The reward event marks the finish time and confirms the order on the server.
                    toConfirmAction(unit);
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    UniSdkUtils.i(TAG, "onRewardedVideoAdLeftApplication: " + getAdString(rvAd));
                    onAdMobAdCallback("onRewardedVideoAdLeftApplication", orderId, rvAd, TYPE_AD_REWARDING_VIDEO, adUnitId, false);
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    UniSdkUtils.w(TAG, "onRewardedVideoAdFailedToLoad: " + getAdString(rvAd));
                    onAdMobAdCallback("onRewardedVideoAdFailedToLoad", orderId, rvAd, TYPE_AD_REWARDING_VIDEO, adUnitId, i, "", false);
                }

                @Override
                public void onRewardedVideoCompleted() {
                    UniSdkUtils.w(TAG, "onRewardedVideoCompleted: " + getAdString(rvAd));
                    onAdMobAdCallback("onRewardedVideoCompleted", orderId, rvAd, TYPE_AD_REWARDING_VIDEO, adUnitId, false);
                }
            });

            rvAd.loadAd(adUnitId, builder.build());

            // Keyed by ad unit id, so a newer old-API load for the same id replaces this unit.
            mAdSet.put(adUnitId, unit);

        }else{
            // Only load callbacks are attached here; the show-time events come from the
            // NewRewardedAdCallback that showAd passes in.
            final RewardedAd rvAd2 = new RewardedAd(myCtx, adUnitId);
            final AdUnit unit = new AdUnit(rvAd2, adUnitId, orderId, userip);
            RewardedAdLoadCallback rewardedAdLoadCallback = new RewardedAdLoadCallback(){

                @Override
                public void onRewardedAdLoaded() {
                    UniSdkUtils.i(TAG, "onRewardedAdLoaded: " + getAdString(rvAd2));
                    onAdMobAdCallback("onRewardedAdLoaded", orderId, rvAd2, TYPE_AD_REWARDING_VIDEO, adUnitId, true);
                }

                @Override
                public void onRewardedAdFailedToLoad(int i) {
                    UniSdkUtils.w(TAG, "onRewardedAdFailedToLoad: " + getAdString(rvAd2));
                    onAdMobAdCallback("onRewardedAdFailedToLoad", orderId, rvAd2, TYPE_AD_REWARDING_VIDEO, adUnitId, i, "", true);
                }
            };
            rvAd2.loadAd(builder.build(), rewardedAdLoadCallback);

            // Keyed by order id, so showAd can find it only when the show request carries the same
            // orderId together with newApi.
            mAdSetByOrderId.put(orderId, unit);
        }

    }

    /**
     * Skips units with an empty order id and orders that were already confirmed. For order "A",
     * the first event stamps the finish time, calls confirmAdv and records "A"; any later event
     * for "A" does nothing.
     */
    private void toConfirmAction(final AdUnit unit){
        if (!TextUtils.isEmpty(unit.orderId) && !sConfirmedOrder.contains(unit.orderId)){
            unit.markFinishTime();
            confirmAdv(unit);
            sConfirmedOrder.add(unit.orderId);
        }
    }

    /**
     * Uses only old-API rewarded units from mAdSet, so interstitial or RewardedAd units return
     * early. It plays nothing: it removes the unit and calls the listener's onRewarded directly,
     * which runs the reward report and the confirmation.
     */
    private void showAdForTest(String adUnitId, String goodsId, int goodsCnt){
        UniSdkUtils.w(TAG, "onlyForTest");

        if (!mAdSet.containsKey(adUnitId))
            return;

        AdUnit unit = mAdSet.get(adUnitId);
        RewardedVideoAd rvAd = unit.rvAd;
        if (null == rvAd)
            return;
        unit.markShowTime();
        unit.goodsId = goodsId;
        unit.goodsCnt = goodsCnt;
        mAdSet.remove(adUnitId);
        rvAd.getRewardedVideoAdListener().onRewarded(null);
    }

    private boolean showAd(String adUnitId, String goodsId, int goodsCnt, String orderId, boolean newApi) {

        // Fails when neither the order id nor the ad unit id is cached, whatever newApi says.
        if ( (!mAdSetByOrderId.containsKey(orderId)) && (!mAdSet.containsKey(adUnitId)) ){
            UniSdkUtils.e(TAG, "[adUnitId] or [orderId] not found for any loaded ads");
            return false;
        }

        AdUnit unit = null;
        // The order-id map is tried first, and only for newApi requests; otherwise, or on a miss,
        // the lookup falls back to the ad-unit map.
        if ( newApi ){
            unit = mAdSetByOrderId.get(orderId);
        }
        if (unit == null){
            unit = mAdSet.get(adUnitId);
        }

        if (unit == null) {
            UniSdkUtils.e(TAG, "no ad cached.");
            return false;
        }

        if (unit.type.equalsIgnoreCase(TYPE_AD_INTERSTITIAL)) {
            InterstitialAd iAd = unit.iAd;
            if (null != iAd && iAd.isLoaded()) {
                iAd.show();
            }else{
                return false;
            }

        } else if (unit.type.equalsIgnoreCase(TYPE_AD_REWARDING_VIDEO)) {
            // A rewarded show uses the legacy ad when orderId is empty or newApi is false. For
            // example, newApi with an empty orderId reads rvAd, which is null for a RewardedAd
            // unit, so the show reports false.
            if ( TextUtils.isEmpty(orderId) || (!newApi)){
                RewardedVideoAd rvAd = unit.rvAd;
                if (null != rvAd && rvAd.isLoaded()) {
                    rvAd.show();
                } else {
                    return false;
                }
            }else{
                RewardedAd rvAd2 = unit.rvAd2;
                if ( rvAd2 != null && rvAd2.isLoaded()){
                    // RewardedAd.show needs an Activity, so myCtx must be an Activity here or the
                    // cast throws.
                    rvAd2.show((Activity) myCtx, new NewRewardedAdCallback(unit));
                }else{
                    return false;
                }
            }
        } else {
            UniSdkUtils.e(TAG, "show ad error. type incorrect??!!");
            return false;
        }

        // The show time and goods are stamped only after a successful show; the confirmation later
        // sends these values.
        unit.markShowTime();
        unit.goodsId = goodsId;
        unit.goodsCnt = goodsCnt;

        // Removes the order-id entry if there is one, otherwise the ad-unit entry, so a later show
        // needs a new load.
        if ( mAdSetByOrderId.containsKey(orderId) ){
            mAdSetByOrderId.remove(orderId);
        }else{
            mAdSet.remove(adUnitId);
        }
        return true;
    }

    /**
     * -999 marks "no error", so the full overload leaves errorCode out of the JSON.
     */
    private void onAdMobAdCallback(String callback, String aOrderId, Object ad, String type, String adUnitId, boolean newApi) {
        onAdMobAdCallback(callback, aOrderId, ad, type, adUnitId, -999, "", newApi);
    }

    /**
     * Builds the event JSON (channel, type, mapped methodId, orderId, and load state and adapter
     * when an ad object is present), posts it to the main thread for extendFuncCall, and sends the
     * same data to AdvDrpf.adDrpf right away.
     */
    private void onAdMobAdCallback(String callback, String aOrderId, Object ad, String type, String adUnitId,
                                   int errCode, String errMsg, boolean newApi) {
        InterstitialAd iAd = null;
        RewardedAd rvAd2 = null;
        RewardedVideoAd rvAd = null;
        // The type string picks the cast. For rewarded ads, instanceof tells the new API from the
        // legacy one, and a null ad ends up in rvAd as null.
        if (type.equalsIgnoreCase(TYPE_AD_INTERSTITIAL)) {
            iAd = (InterstitialAd) ad;
        } else if (type.equalsIgnoreCase(TYPE_AD_REWARDING_VIDEO)) {
            if ( ad instanceof RewardedAd){
                rvAd2 = (RewardedAd) ad;
            }else{
                rvAd = (RewardedVideoAd) ad;
            }
        } else {
            UniSdkUtils.e(TAG, "error happened(1)");
            return;
        }

        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("channel", getChannel());
            jsonObject.putOpt("type", type);
            if (!TextUtils.isEmpty(callback)) {
                jsonObject.putOpt("methodId", getCallbackMethodId(callback));
            }
            if (!TextUtils.isEmpty(aOrderId)) {
                jsonObject.putOpt("orderId", aOrderId);
            }
            boolean isLoaded = false;
            String adapter = "";
            // A null ad, as in a failed create request, leaves out adUnitId, isLoaded and adapter,
            // so adapter stays "".
            if (ad != null) {
                jsonObject.putOpt("adUnitId", adUnitId);
                if (iAd != null) {
                    isLoaded = iAd.isLoaded();
                } else {
                    if (rvAd != null){
                        isLoaded = rvAd.isLoaded();
                    }else{
                        isLoaded = rvAd2.isLoaded();
                    }
                }
                jsonObject.putOpt("isLoaded", isLoaded);
                jsonObject.putOpt("isAdLoaded", isLoaded);

                // Throwable is caught so a failing adapter-name lookup loses only the adapter
                // field, not the whole event.
                try{
                    if (iAd != null){
                        adapter = iAd.getMediationAdapterClassName();
                    }else{
                        if (rvAd != null){
                            adapter = rvAd.getMediationAdapterClassName();
                        }else{
                            adapter = rvAd2.getMediationAdapterClassName();
                        }
                    }
                    jsonObject.putOpt("adapter", adapter);
                }catch (Throwable t){
                    t.printStackTrace();
                }
            }
            if ( -999 != errCode ){
                jsonObject.putOpt("errorCode", errCode);
            }
            if ( !TextUtils.isEmpty(errMsg) ){
                jsonObject.putOpt("errorMessage", errMsg);
            }

            // extendFuncCall always runs on the main looper, even when the ad event arrives on
            // another thread.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    extendFuncCall(jsonObject.toString());
                }
            });

            // is_loaded is false whenever no ad object was passed.
            AdvDrpf.adDrpf(jsonObject.optString("methodId"), "ad_channel", getChannel(), "ad_type", type, "ad_id", adUnitId,
                    "is_loaded", null != ad && isLoaded, "adapter", adapter, "error_code", errCode, "error_message",
                    errMsg, "order_id", aOrderId, "newApi", newApi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the legacy and new event names to one shared name, for example "onRewardedAdLoaded" and
     * "onRewardedVideoAdLoaded" both become "onAdLoaded"; names it does not list, such as
     * "onAdClicked", are returned unchanged.
     */
    private static String getCallbackMethodId(String ori){
        if ( TextUtils.isEmpty(ori) ){
            return "";
        }
        if (ori.equalsIgnoreCase("onRewarded")||ori.equalsIgnoreCase("onUserEarnedReward")){
            return "onAdRewarded";
        }
        if (ori.equalsIgnoreCase("onRewardedVideoAdLoaded")||ori.equalsIgnoreCase("onRewardedAdLoaded")){
            return "onAdLoaded";
        }
        if (ori.equalsIgnoreCase("onRewardedVideoAdOpened")||ori.equalsIgnoreCase("onRewardedAdOpened")){
            return "onAdOpened";
        }
        if (ori.equalsIgnoreCase("onRewardedVideoStarted")){
            return "onVideoStarted";
        }
        if (ori.equalsIgnoreCase("onRewardedVideoAdClosed")||ori.equalsIgnoreCase("onRewardedAdClosed")){
            return "onAdClosed";
        }
        if (ori.equalsIgnoreCase("onRewardedVideoAdLeftApplication")){
            return "onAdLeftApplication";
        }
        if (ori.equalsIgnoreCase("onRewardedVideoAdFailedToLoad")||ori.equalsIgnoreCase("onRewardedAdFailedToLoad")){
            return "onAdFailedToLoad";
        }
        if (ori.equalsIgnoreCase("onRewardedAdFailedToShow")){
            return "onAdFailedToShow";
        }
        return ori;
    }

    /**
     * Text for logs only: the ad's toString followed by its load state, or "" for null.
     */
    private static String getAdString(RewardedVideoAd ad) {
        return null == ad ? "" : (ad + "(" + ad.isLoaded() + ")");
    }

    private static String getAdString(RewardedAd ad) {
        // The RewardedAd version also logs ad metadata and the mediation adapter class name.
        return null == ad ? "" : (ad + "(" + ad.isLoaded() + "," + ad.getAdMetadata() + "," + ad.getMediationAdapterClassName() + ")");
    }

    private static String getAdString(InterstitialAd ad) {
        return null == ad ? "" : (ad + "(" + ad.isLoaded() + ")");
    }

    /**
     * Login, logout, order check, user-info upload and openManager have no work to do for this
     * ad-only, no-pay channel.
     */
    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void checkOrder(OrderInfo orderInfo) {

    }

    @Override
    public void upLoadUserInfo() {

    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public String getLoginUid() {
        // Returns null for both login uid and session, because this channel keeps no login state.
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    @Override
    public String getSDKVersion() {
        return VER;
    }

    @Override
    protected String getUniSDKVersion() {
        // Yields "18.1.0(3)".
        return getSDKVersion() + "(3)";
    }

    @Override
    public void openManager() {

    }

    /**
     * Exactly one of rvAd, rvAd2 or iAd is set, chosen by the constructor, which also fixes type.
     * goodsId, goodsCnt and showTime are filled in only when the unit is shown.
     */
    private static final class AdUnit {
        RewardedVideoAd rvAd;
        RewardedAd rvAd2;
        InterstitialAd iAd;
        String orderId;
        String adUnitId;
        String userip;
        /**
         * Seconds since the epoch, stored as int; both stay 0 until markShowTime or markFinishTime
         * runs.
         */
        int showTime;
        int finishTime;
        String goodsId;
        int goodsCnt;
        String type;
        /**
         * Only the RewardedAd constructor and an interstitial loaded with newApi set this to true.
         */
        boolean newApi = false;
        boolean standAlone;

        AdUnit(InterstitialAd iAd, String adUnitId, String orderId, String userip, boolean newApi){
            this.iAd = iAd;
            this.adUnitId = adUnitId;
            this.orderId = orderId;
            this.userip = userip;
            this.type = TYPE_AD_INTERSTITIAL;
            this.newApi = newApi;
            this.standAlone = SdkMgr.getInst().hasFeature("ADV_MODE_STANDALONE");
        }

        AdUnit(RewardedVideoAd rvAd, String adUnitId, String orderId, String userip) {
            this.rvAd = rvAd;
            this.adUnitId = adUnitId;
            this.orderId = orderId;
            this.userip = userip;
            this.type = TYPE_AD_REWARDING_VIDEO;
            this.standAlone = SdkMgr.getInst().hasFeature("ADV_MODE_STANDALONE");
        }

        AdUnit(RewardedAd rvAd2, String adUnitId, String orderId, String userip) {
            this.rvAd2 = rvAd2;
            this.adUnitId = adUnitId;
            this.orderId = orderId;
            this.userip = userip;
            this.type = TYPE_AD_REWARDING_VIDEO;
            this.newApi = true;
            this.standAlone = SdkMgr.getInst().hasFeature("ADV_MODE_STANDALONE");
        }

        void markShowTime() {
            // Turns milliseconds into whole seconds, for example 1,234,567,890 ms becomes
            // 1,234,567.
            showTime = (int) (System.currentTimeMillis() / 1000L);
        }

        void markFinishTime() {
            finishTime = (int) (System.currentTimeMillis() / 1000L);
        }

        @Override
        public String toString() {
            return "AdUnit{" +
                    "rvAd=" + rvAd +
                    ", rvAd2=" + rvAd2 +
                    ", iAd=" + iAd +
                    ", orderId='" + orderId + '\'' +
                    ", adUnitId='" + adUnitId + '\'' +
                    ", userip='" + userip + '\'' +
                    ", showTime=" + showTime +
                    ", finishTime=" + finishTime +
                    ", goodsId='" + goodsId + '\'' +
                    ", goodsCnt=" + goodsCnt +
                    ", type='" + type + '\'' +
                    ", newApi=" + newApi +
                    ", standAlone=" + standAlone +
                    '}';
        }
    }

    /**
     * Forwards the show-time events of a RewardedAd with the unit's order id. It is created per
     * show in showAd, and the earned-reward event triggers the confirmation.
     */
    private final class NewRewardedAdCallback extends RewardedAdCallback {
        /**
         * The callback keeps the unit alive while the ad plays, after show took it out of the maps.
         */
        final AdUnit mUnit;

        NewRewardedAdCallback(AdUnit unit){
            mUnit = unit;
        }

        @Override
        public void onRewardedAdOpened() {
            UniSdkUtils.i(TAG, "onRewardedAdOpened: " + getAdString(mUnit.rvAd2));
            onAdMobAdCallback("onRewardedAdOpened", mUnit.orderId, mUnit.rvAd2, TYPE_AD_REWARDING_VIDEO, mUnit.adUnitId, true);
        }

        @Override
        public void onRewardedAdClosed() {
            UniSdkUtils.i(TAG, "onRewardedAdClosed: " + getAdString(mUnit.rvAd2));
            onAdMobAdCallback("onRewardedAdClosed", mUnit.orderId, mUnit.rvAd2, TYPE_AD_REWARDING_VIDEO, mUnit.adUnitId, true);
        }

        @Override
        public void onRewardedAdFailedToShow(int i) {
            UniSdkUtils.e(TAG, "onRewardedAdFailedToShow: " + getAdString(mUnit.rvAd2));
            // Reported with the library's error code and mapped to onAdFailedToShow.
            onAdMobAdCallback("onRewardedAdFailedToShow", mUnit.orderId, mUnit.rvAd2, TYPE_AD_REWARDING_VIDEO, mUnit.adUnitId, i, "", true);
        }

        @Override
        public void onUserEarnedReward(@NonNull com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
            UniSdkUtils.i(TAG, "onUserEarnedReward: " + getAdString(mUnit.rvAd2));
            onAdMobAdCallback("onUserEarnedReward", mUnit.orderId, mUnit.rvAd2, TYPE_AD_REWARDING_VIDEO, mUnit.adUnitId, true);
            // As with the legacy onRewarded, the reward event confirms the order once per order
            // id.
            toConfirmAction(mUnit);
        }
    }

}

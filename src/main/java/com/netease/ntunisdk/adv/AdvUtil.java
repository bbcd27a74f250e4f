/*
 * Routes ad requests that arrive as JSON from the game to per-channel ad implementations and
 * reports the results. process filters a request by method, channel and type; loadAd creates a
 * reward order (or a local UUID in standalone mode), builds an AdUnit and stores it under both
 * ids, and showAd takes it back out and shows it. confirmAdv confirms the reward using the unit's
 * times and goods, and onAdCallback sends each result to the game via extendFuncCall and to
 * AdvDrpf. init must run first, since it creates the shared handler, map and method set.
 */
package com.netease.ntunisdk.adv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.ntunisdk.adv2.AdvGas;
import com.netease.ntunisdk.adv2.AdvGas.AdvGasCallback;
import com.netease.ntunisdk.adv2.AdvGas.AdvGasCallbackResult;
import com.netease.ntunisdk.adv2.AdvGas.ConfirmParamUnit;
import com.netease.ntunisdk.adv2.AdvGas.CreateParamUnit;
import com.netease.ntunisdk.adv2.IpShitGetter;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvUtil {

    public static final String METHOD_LOAD_AD = "loadAd";
    public static final String METHOD_SHOW_AD = "showAd";

    private static final String TAG = "AdvUtil";

    public static final String TYPE_AD_REWARDING_VIDEO = "rewardedVideo";
    public static final String TYPE_AD_OFFER_WALL = "offerWall";
    public static final String TYPE_AD_INTERSTITIAL = "interstitial";

    private static Handler mainHandler;
    private static WeakReference<Context> ref;
    /**
     * Maps both order ids and ad unit ids to the loaded unit; show removes the entries in pairs.
     */
    private static HashMap<String, AdUnit> sAdMap;
    private static final String[] METHOD_IDS = new String[]{
        METHOD_LOAD_AD, METHOD_SHOW_AD,
    };
    /**
     * Method ids that process accepts; any other methodId is ignored.
     */
    private static HashSet<String> sMethodSet;
    public static final Set<String> TYPE_REWARDEDVIDEO_ONLY = new HashSet<>(Collections.singletonList(TYPE_AD_REWARDING_VIDEO));
    public static final Set<String> TYPE_INTERSTITIAL_ONLY = new HashSet<>(Collections.singletonList(TYPE_AD_INTERSTITIAL));
    public static final Set<String> TYPE_BOTH = new HashSet<>(Arrays.asList(TYPE_AD_REWARDING_VIDEO, TYPE_AD_INTERSTITIAL));

    /**
     * Only the first call has effect, so a later context does not replace the weak reference held
     * for IP lookup.
     */
    public static void init(Context context) {
        if (mainHandler == null) {
            AdvDrpf.init();
            mainHandler = new Handler(Looper.getMainLooper());
            ref = new WeakReference<>(context);
            sAdMap = new HashMap<>();
            sMethodSet = new HashSet<>();
            sMethodSet.addAll(Arrays.asList(METHOD_IDS));
        }
    }

    public static void process(String json, SdkBase inst, NewAdListener listener, String ... supportedTypes) {
        // No types given, as in process(json, inst, listener), means both rewarded video and
        // interstitial.
        process(json, inst, null == supportedTypes || 0 == supportedTypes.length ? TYPE_BOTH : new HashSet<>(Arrays.asList(supportedTypes)), listener);
    }

    /**
     * Runs on the caller's thread; exceptions from parsing or handling are printed and swallowed.
     */
    public static void process(String json, SdkBase inst, Set<String> supportedTypes, NewAdListener listener) {
        if (null == listener || null == inst || null == json) {
            UniSdkUtils.e(TAG, "invalid json/inst/listener");
            return;
        }
        try {
            JSONObject jo = new JSONObject(json);
            String methodId = jo.optString("methodId");
            String channel = jo.optString("channel");
            // A request for another channel returns quietly, so every channel instance can be
            // handed the same JSON.
            if (TextUtils.isEmpty(methodId) || !sMethodSet.contains(methodId) || TextUtils.isEmpty(channel) || !inst.getChannel().equals(channel)) {
                UniSdkUtils.i(TAG, "not for this: " + methodId + "/" + channel);
                return;
            }
            String adUnitId = jo.optString("adUnitId");
            if (TextUtils.isEmpty(adUnitId)) {
                UniSdkUtils.e(TAG, "adUnitId not found");
                return;
            }
            String type = jo.optString("type");
            if (TextUtils.isEmpty(type)
                || !supportedTypes.contains(type)) {
                UniSdkUtils.e(TAG, "type invalid");
                return;
            }

            String userip = jo.optString("userip");
            // Load defaults: goodsId becomes the string "null" and goodsCount becomes 1 when
            // absent.
            String goodsId = jo.optString("goodsId", "null");
            int goodsCnt = jo.optInt("goodsCount", 1);
            boolean npa = false;
            Object npaObj = jo.opt("npa");
            // npa is true only for the string "1" or Boolean true; a number such as 1 leaves it
            // false.
            if (null != npaObj) {
                try {
                    if (npaObj instanceof String) {
                        npa = "1".equals(npaObj);
                    } else if (npaObj instanceof Boolean){
                        npa = (boolean) npaObj;
                    }
                } catch (Exception ignore) {
                }
            }

            if (METHOD_LOAD_AD.equals(methodId)) {
                newAdToLoad(inst, adUnitId, type, goodsId, goodsCnt, userip, npa, listener);
            } else if (METHOD_SHOW_AD.equals(methodId)) {
                String orderId = jo.optString("orderId");
                // Without a goodsId the show keeps the goods given at load.
                show(inst, jo, adUnitId, orderId, type, jo.optString("goodsId"), goodsCnt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void newAdToLoad(SdkBase inst, String adUnitId, String type, String goodsId, int goodsCnt, String userip, boolean npa, NewAdListener listener) {
        UniSdkUtils.i(TAG, "newAdToLoad id:" + adUnitId + ", type:" + type);
        // If the listener returns null, load logs and stops, so no order is created.
        load(inst, adUnitId, listener.newAdv(adUnitId, type), type, goodsId, goodsCnt, userip, npa);
    }

    /**
     * Joins the configured base URL and a path with exactly one slash: "a/gas" and "a/gas/" both
     * give "a/gas/create_adv_rw".
     */
    private static String getJfReqUrl(String path) {
        String jfUrl = SdkMgr.getInst().getPropStr("UNISDK_JF_GAS3_URL");
        StringBuilder sb = new StringBuilder(jfUrl);
        if (!jfUrl.endsWith("/")) {
            sb.append("/");
        }
        sb.append(path);
        return sb.toString();
    }

    public static void createAdvReward(final SdkBase inst, final String channel, final String adUnitId, final String type, final String goodsId, final int goodsCnt, final CreateAdvCallback callback) {
        createAdvReward(inst, channel, adUnitId, type, goodsId, goodsCnt, callback, true);
    }

    public static void createAdvReward(final SdkBase inst, final String channel, final String adUnitId, final String type, final String goodsId, final int goodsCnt, final CreateAdvCallback callback, final boolean callbackInMainThread) {
        AdvGasCallback adCbGas = new AdvGasCallback() {
            @Override
            public void onResult(AdvGasCallbackResult result, String resultJson) {
                UniSdkUtils.i(TAG, "onResult:" + result + "/" + resultJson);
                JSONObject jo;
                try {
                    jo = new JSONObject(resultJson);
                } catch (Exception e) {
                    // An unparseable response becomes an empty object, so a SUC result then fails
                    // with FAIL_INVALID_ORDERID.
                    jo = new JSONObject();
                }
                try {
                    String orderId = jo.optString("orderid");
                    // Error codes come from the result's enum position: ordinal 0 gives -100,
                    // ordinal 3 gives -103.
                    int errorCode = -100 - result.ordinal();
                    String errorMsg = result.name();
                    if (AdvGasCallbackResult.SUC == result) {
                        if (TextUtils.isEmpty(orderId)) {
                            // With no order id there is nothing to show, so this is reported as a
                            // load failure even on SUC, and the callback is not invoked.
                            onAdCallback(inst, "onAdFailedToLoad", null, type, adUnitId, errorCode, "FAIL_INVALID_ORDERID");
                        } else if (null != callback) {
                            if (callbackInMainThread) {
                                // Posting needs init to have created mainHandler.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResult(orderId);
                                    }
                                });
                            } else {
                                callback.onResult(orderId);
                            }
                        }
                    } else {
                        // The raw server response is passed along under the key raw for the game
                        // and telemetry.
                        onAdCallback(inst, "onAdFailedToLoad", null, type, adUnitId, errorCode, errorMsg, "raw", jo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (SdkMgr.getInst().hasFeature("ADV_MODE_STANDALONE")) {
            // Standalone mode skips the server and fakes success with a random UUID order id, so
            // onResult runs synchronously on the calling thread.
            adCbGas.onResult(AdvGasCallbackResult.SUC, "{\"orderid\":\"" + UUID.randomUUID().toString() + "\"}");
        } else {
            AdvGas.createAdvReward(new CreateParamUnit() {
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
                    return channel;
                }

                @Override
                public String getAdvId() {
                    return adUnitId;
                }

                @Override
                public String getReqUrl() {
                    return getJfReqUrl("create_adv_rw");
                }

                @Override
                public int getAid() {
                    // Without an account id the request carries -1; the host id falls back to 0.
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
            }, adCbGas);
        }
    }

    public static void confirmAdv(String channel, String adUnitId, final AdUnit unit, AdvGasCallback callback) {
        confirmAdv(channel, adUnitId, unit, callback, true);
    }

    public static void confirmAdv(final String channel, final String adUnitId, final AdUnit unit, AdvGasCallback callback, boolean callOnMainThread) {
        // With callOnMainThread the caller's callback is wrapped, so its result is delivered on
        // the main thread, including the standalone shortcut below.
        AdvGasCallback cb = callback;
        if (callOnMainThread) {
            cb = new AdvGasCallback() {
                @Override
                public void onResult(final AdvGasCallbackResult result, final String resultJson) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result, resultJson);
                        }
                    });
                }
            };
        }
        if (unit.standAlone) {
            // Units created in standalone mode are confirmed locally with an empty JSON result.
            cb.onResult(AdvGasCallbackResult.SUC, "{}");
        } else {
            AdvGas.confirmAdvReward(new ConfirmParamUnit() {
                @Override
                public String getAdvChannel() {
                    return channel;
                }

                @Override
                public String getAdvId() {
                    return adUnitId;
                }

                @Override
                public int getClickTime() {
                    // The click and finish times are whatever markShowTime and markFinishTime last
                    // stored, or 0 if they were never called.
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
                    if (TextUtils.isEmpty(unit.userip) || (!IpShitGetter.isIPv4Address(unit.userip) && !IpShitGetter.isIPv6Address(unit.userip))) {
                        if (null != ref.get()) {
                            unit.userip = IpShitGetter.getLocalIpAddress(ref.get());
                        } else {
                            unit.userip = "127.0.0.1";
                        }
                    }
                    if (TextUtils.isEmpty(unit.userip)) {
                        unit.userip = "127.0.0.1";
                    }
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
            }, cb);
        }
    }

    /**
     * Fills the order id and type from the unit and always puts goodsCnt and goodsId pairs ahead
     * of any extra pairs.
     */
    public static void onAdCallback(SdkBase inst, final String methodId, final String adUnitId, final AdUnit unit, final int errorCode, final String errorMsg, Object ... extraCallParams) {
        if (null == extraCallParams || 0 == extraCallParams.length) {
            onAdCallback(inst, methodId, unit.orderId, unit.type, adUnitId, errorCode, errorMsg,
                    "goodsCnt", unit.goodsCnt,
                    "goodsId", unit.goodsId
            );
        } else {
            // For extras ("k", 1) the result is goodsCnt, n, goodsId, id, k, 1: four fixed slots
            // followed by the extras.
            Object[] params = new Object[extraCallParams.length + 4];
            System.arraycopy(new Object[] {
                    "goodsCnt", unit.goodsCnt,
                    "goodsId", unit.goodsId
            }, 0, params, 0, 4);
            System.arraycopy(extraCallParams, 0, params, 4, extraCallParams.length);
            onAdCallback(inst, methodId, unit.orderId, unit.type, adUnitId, errorCode, errorMsg, params);
        }
    }

    /**
     * Builds the game-facing JSON and the telemetry event from the same inputs; the telemetry
     * event type is methodId, so AdvDrpf drops a call that has none.
     */
    public static void onAdCallback(final SdkBase inst, final String methodId, final String orderId, final String type, final String adUnitId, final int errorCode, final String errorMsg, Object ... extraCallParams) {
        try {
            JSONObject jo = new JSONObject();
            if (null != inst) {
                jo.putOpt("channel", inst.getChannel());
            }
            // putOpt skips null values, and empty strings are skipped explicitly, so absent fields
            // never appear as keys.
            jo.putOpt("type", type);
            if (null != methodId && !methodId.isEmpty()) {
                jo.putOpt("methodId", methodId);
            }
            if (null != orderId && !orderId.isEmpty()) {
                jo.putOpt("orderId", orderId);
            }
            if (null != adUnitId && !adUnitId.isEmpty()) {
                jo.putOpt("adUnitId", adUnitId);
            }
            // A code of -999 is left out of the game JSON; in telemetry it still goes into
            // error_code, which AdvDrpf then strips.
            if (-999 != errorCode) {
                jo.putOpt("errorCode", errorCode);
            }
            if (null != errorMsg && !errorMsg.isEmpty()) {
                jo.putOpt("errorMessage", errorMsg);
            }
            // stops at the first failing pair (or null params) and still reports
            try {
                // Extra pairs go into the game JSON with their keys stringified; an odd trailing
                // element is ignored.
                for (int i = 0; i + 1 < extraCallParams.length; i += 2) {
                    jo.putOpt(String.valueOf(extraCallParams[i]), extraCallParams[i + 1]);
                }
            } catch (Exception ignore) {
            }
            if (null != inst) {
                inst.extendFuncCall(jo.toString());
            }

            int eparamsLen = 0;
            // Telemetry takes the extras only when their count is even: with three extras the game
            // JSON gets one pair but telemetry gets none.
            if (null != extraCallParams && 0 == (extraCallParams.length & 0x01)) {
                eparamsLen = extraCallParams.length;
            }
            // Twelve fixed slots hold six key/value pairs ahead of the extras, so an extra with
            // the same key overwrites them in AdvDrpf.
            Object[] params = new Object[eparamsLen + 12];
            params[0] = "ad_channel";
            params[1] = inst != null ? inst.getChannel() : "";
            params[2] = "ad_type";
            params[3] = type;
            params[4] = "ad_id";
            params[5] = adUnitId;
            params[6] = "error_code";
            params[7] = errorCode;
            params[8] = "error_message";
            params[9] = errorMsg;
            params[10] = "order_id";
            params[11] = orderId;

            if (eparamsLen > 0) {
                System.arraycopy(extraCallParams, 0, params, 12, eparamsLen);
            }

            AdvDrpf.adDrpf(jo.optString("methodId"), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both checks happen before any order is created, so a null implementation costs no server
     * call.
     */
    public static void load(final SdkBase inst, final String adUnitId, final AdCommonInterface adImpl, final String type, final String goodsId, final int goodsCnt, final String userip, final boolean npa) {
        if (null == inst || null == adImpl) {
            UniSdkUtils.e(TAG, "null inst/AdCommonInterface");
            return;
        }
        // The default overload posts this callback to the main thread, so the map is written
        // there.
        createAdvReward(inst, inst.getChannel(), adUnitId, type, goodsId, goodsCnt, new CreateAdvCallback() {
            @Override
            public void onResult(String orderId) {
                UniSdkUtils.i(TAG, "onResult: " + orderId);
                AdUnit unit = new AdUnit(adImpl, orderId, userip, type);
                unit.goodsId = goodsId;
                unit.goodsCnt = goodsCnt;
                unit.npa = npa;
                // Storing under both keys lets show find the unit by order id or by ad unit id;
                // loading the same ad unit id again replaces only that key and leaves the earlier
                // order id entry.
                sAdMap.put(orderId, unit);
                sAdMap.put(adUnitId, unit);

                // The implementation gets the unit only after an order exists, so unit.orderId is
                // never empty here.
                adImpl.load(unit);

                AdvDrpf.adDrpf("loadAd",
                        "ad_channel", inst.getChannel(),
                        "ad_type", type,
                        "ad_id", adUnitId,
                        "order_id", orderId
                );
            }
        });
    }

    public static void show(SdkBase inst, JSONObject callObj, String adUnitId, String orderId, String type, String goodsId, int goodsCnt) {
        if (null == inst) {
            UniSdkUtils.e(TAG, "null inst");
        }
        AdUnit unit;
        // An order id known to the map takes precedence; otherwise the ad unit id is used, so
        // either key alone is enough.
        if (!TextUtils.isEmpty(orderId) && sAdMap.containsKey(orderId)) {
            unit = sAdMap.remove(orderId);
            // The ad unit key is dropped only while it still points at this unit, since a later
            // load may have rebound it to a newer unit.
            if (!TextUtils.isEmpty(adUnitId) && sAdMap.get(adUnitId) == unit) {
                sAdMap.remove(adUnitId);
            }
        } else {
            unit = sAdMap.remove(adUnitId);
            if (null != unit && !TextUtils.isEmpty(unit.orderId)) {
                // Removing both keys makes each loaded unit showable once.
                sAdMap.remove(unit.orderId);
            }
        }

        boolean bShowSucc = false;
        if (null != unit) {
            // An empty goodsId keeps both goodsId and goodsCnt from load, even if a count was
            // sent.
            if (!TextUtils.isEmpty(goodsId)) {
                //show时更新
                unit.goodsCnt = goodsCnt;
                unit.goodsId = goodsId;
            }
            unit.ad.show(unit);
            bShowSucc = true;
        }
        try {
            // The request JSON goes back to the game with result set, which is false when no unit
            // matched.
            callObj.putOpt("result", bShowSucc);
            inst.extendFuncCall(callObj.toString());
        } catch (JSONException ignore) {
        }

        // Telemetry records the goods given in this request, which may be empty, not the unit's
        // stored goods.
        AdvDrpf.adDrpf("showAd",
                "ad_channel", inst.getChannel(),
                "ad_type", type,
                "ad_id", adUnitId,
                "rw_goodsid", goodsId,
                "rw_goodscount", goodsCnt
        );
    }
}

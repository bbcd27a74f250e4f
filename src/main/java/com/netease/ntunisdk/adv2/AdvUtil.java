/*
 * Routes JSON ad commands to per-channel ad implementations and reports each step back to the SDK
 * and to AdvDrpf. process validates a loadAd or showAd request. load obtains an order id and
 * registers an AdUnit in sAdMap under both its order id and its adUnitId. show takes that unit out
 * of the map, optionally creates a show-time order, then shows it. createAdvReward and confirmAdv
 * talk to AdvGas unless standalone mode fakes success, and onAdCallback builds the result JSON and
 * the matching report. init must run first, because the handler, map and method set it creates are
 * used by every other path.
 */
package com.netease.ntunisdk.adv2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.ntunisdk.adv.AdvDrpf;
import com.netease.ntunisdk.adv.CreateAdvCallback;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess"})
public class AdvUtil {
    private final static String[] METHOD_IDS = {"loadAd", "showAd"};
    // Posts callbacks to the main looper; it is also the flag that makes init run only once.
    private static Handler mainHandler;
    // Each loaded unit is stored twice, keyed by order id and by adUnitId. A newer load for the
    // same adUnitId replaces only the adUnitId entry.
    private static HashMap<String, AdUnit> sAdMap;
    private static HashSet<String> sMethodSet;
    // Weak, so the context may be collected; getUserIp then falls back to a fixed loopback
    // address.
    private static WeakReference<Context> ref;

    public static final String TYPE_AD_REWARDING_VIDEO = "rewardedVideo";
    public static final String TYPE_AD_INTERSTITIAL = "interstitial";
    public static final String TYPE_AD_OFFER_WALL = "offerWall";
    public static final String TYPE_AD_OFFER_WALL_2 = "offerwall";
    public static final String TYPE_AD_REWARDING_INTERSTITIAL = "rewardedInterstitial";

    public static final String METHOD_SHOW_AD = "showAd";
    public static final String METHOD_LOAD_AD = "loadAd";

    public final static Set<String> TYPE_REWARDEDVIDEO_ONLY = new HashSet<>(Collections.singletonList(TYPE_AD_REWARDING_VIDEO));
    public final static Set<String> TYPE_INTERSTITIAL_ONLY = new HashSet<>(Collections.singletonList(TYPE_AD_INTERSTITIAL));
    public final static Set<String> TYPE_BOTH = new HashSet<>(Arrays.asList(TYPE_AD_REWARDING_VIDEO, TYPE_AD_INTERSTITIAL));
    public final static Set<String> TYPE_ALL = new HashSet<>(Arrays.asList(TYPE_AD_REWARDING_VIDEO, TYPE_AD_INTERSTITIAL, TYPE_AD_OFFER_WALL, TYPE_AD_OFFER_WALL_2, TYPE_AD_REWARDING_INTERSTITIAL));

    private static final String TAG = "AdvUtil";
    // Only the first call does anything; a context passed on a later call is ignored.
    public static void init(Context context){
        if(null == mainHandler){
            AdvDrpf.init();
            mainHandler = new Handler(Looper.getMainLooper());
            ref = new WeakReference<>(context);
            sAdMap = new HashMap<>();
            sMethodSet = new HashSet<>();
            sMethodSet.addAll(Arrays.asList(AdvUtil.METHOD_IDS));
        }
    }

    // Null or empty types mean TYPE_ALL, so process(json, inst, listener) accepts every known
    // type, both offer wall spellings included.
    public static void process(String json, SdkBase inst, NewAdListener listener, String ... typesVarArgs) {
        process(json, inst,
                typesVarArgs == null || typesVarArgs.length == 0 ? TYPE_ALL : new HashSet<>(Arrays.asList(typesVarArgs)),
                listener);
    }

    // Each rejected request just logs and returns without a callback: a foreign method or channel
    // is logged at info level, a missing adUnitId or an unaccepted type as an error. Parse errors
    // are caught and printed.
    public static void process(String json, SdkBase inst, Set<String> types, NewAdListener listener) {
        if (listener == null || inst == null || json == null) {
            UniSdkUtils.e(TAG, "invalid json/inst/listener");
            return;
        }

        try {
            JSONObject jo = new JSONObject(json);
            String methodId = jo.optString("methodId");
            String channel = jo.optString("channel");
            if (TextUtils.isEmpty(methodId) ||
                    !sMethodSet.contains(methodId) ||
                    TextUtils.isEmpty(channel) ||
                    !inst.getChannel().equals(channel)) {
                UniSdkUtils.i(TAG, "not for this: " + methodId + "/" + channel);
                return;
            }

            String id = jo.optString("adUnitId");
            if (TextUtils.isEmpty(id)) {
                UniSdkUtils.e(TAG, "adUnitId not found");
                return;
            }

            String type = jo.optString("type");
            if (TextUtils.isEmpty(type) || !types.contains(type)) {
                UniSdkUtils.e(TAG, "type invalid");
                return;
            }

            String userip = jo.optString("userip");
            // For load, a missing goodsId becomes the literal string "null", not an empty string.
            String goodsId = jo.optString("goodsId", "null");
            int goodsCnt = jo.optInt("goodsCount", 1); // defaults to 1
            boolean npa = false;
            // Only the string "1" or a Boolean true turns npa on; a number 1 or any other value
            // leaves it false.
            Object obj = jo.opt("npa");
            if (null != obj) {
                try {
                    if(obj instanceof String) {
                        npa = "1".equals(obj);
                    } else if(obj instanceof Boolean) {
                        npa = (boolean) obj;
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
            String extInfo = jo.optString("extInfo");

            if (METHOD_LOAD_AD.equals(methodId)) {
                newAdToLoad(inst, id, type, goodsId, goodsCnt, userip, npa, extInfo, listener);
            } else if (METHOD_SHOW_AD.equals(methodId)) {
                // Without a goodsId the show keeps the goods given at load.
                show(inst, jo, id, jo.optString("orderId"), type, jo.optString("goodsId"), goodsCnt, extInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // The listener picks the ad implementation for this id and type; load then ties it to an order
    // id.
    private static void newAdToLoad(SdkBase inst, String id, String type, String goodsId, int goodsCnt, String userip, boolean npa, String extInfo, NewAdListener listener) {
        UniSdkUtils.i(TAG, "newAdToLoad id:" + id + ", type:" + type);
        load(inst, id, listener.newAdv(id, type), type, goodsId, goodsCnt, userip, npa, extInfo);
    }

    // Adds a slash only when the base URL lacks one, so base "a/b" and sub "create_adv_rw" give
    // "a/b/create_adv_rw".
    private static String getJfReqUrl(String sub) {
        String base = SdkMgr.getInst().getPropStr("UNISDK_JF_GAS3_URL");
        StringBuilder sb = new StringBuilder(base);
        if (!base.endsWith("/")) { sb.append("/"); }
        return sb.append(sub).toString();
    }

    public static void createAdvReward(final SdkBase inst, final String channel, final String adsourceId, final String type, final String goodsId, final int goodsCnt, final String extInfo,
                                       final CreateAdvCallback cb) {
        createAdvReward(inst, channel, adsourceId, type, goodsId, goodsCnt, extInfo, cb, true);
    }

    /**
     * Creates a reward order. On success the order id is passed to cb,
     * otherwise a failure callback is raised through onAdCallback.
     */
    public static void createAdvReward(final SdkBase inst, final String channel, final String adsourceId, final String type, final String goodsId, final int goodsCnt, final String extInfo,
                                       final CreateAdvCallback cb, boolean isCbInMainThread) {
        // With order V2 the reward order is created at show time, so a failure here is reported as
        // onAdFailedToShow rather than onAdFailedToLoad.
        final boolean orderV2 = SdkMgr.getInst().hasFeature("ADV_MODE_ORDER_V2");
        final AdvGas.AdvGasCallback advGasCb = new AdvGas.AdvGasCallback() {
            @Override
            public void onResult(AdvGas.AdvGasCallbackResult result, String respStr) {
                UniSdkUtils.i(TAG, "onResult:" + result + "/" + respStr);
                String errDrpfMethodIdStr =orderV2 ? "onAdFailedToShow" : "onAdFailedToLoad";

                try {
                    JSONObject jo;
                    try {
                        // A body that is not JSON becomes an empty object, so a SUC result with
                        // such a body ends in FAIL_INVALID_ORDERID.
                        jo = new JSONObject(respStr);
                    } catch (Exception e) {
                        jo = new JSONObject();
                    }

                    try {
                        String orderid = jo.optString("orderid");
                        // Each non-success result maps to its own code from its enum position, for
                        // example ordinal 2 gives -102. The error name is sent as the message.
                        final int errcode = -100 - result.ordinal();
                        final String errmsg = result.name();

                        if (AdvGas.AdvGasCallbackResult.SUC == result) {
                            if(!TextUtils.isEmpty(orderid)) {
                                if (cb != null) {
                                    if(isCbInMainThread) {
                                        // Posting needs mainHandler, so init must already have
                                        // run.
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                cb.onResult(orderid);
                                            }
                                        });
                                    } else {
                                        cb.onResult(orderid);
                                    }
                                }
                            } else {
                                // Failures carry no order id and put adsourceId in the adUnitId
                                // field; cb is not called, so the caller gets only this error
                                // callback.
                                onAdCallback(inst, errDrpfMethodIdStr, null, type, adsourceId, errcode, "FAIL_INVALID_ORDERID");
                            }
                        } else {
                            // The server reply is added under "raw" so the game can inspect it.
                            onAdCallback(inst, errDrpfMethodIdStr, null, type, adsourceId, errcode, errmsg, "raw", jo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Standalone mode skips the server: a random UUID is wrapped as a successful reply and
        // passed to the same callback, so success handling is shared.
        if (SdkMgr.getInst().hasFeature("ADV_MODE_STANDALONE")) {
            String orderId = UUID.randomUUID().toString();
            advGasCb.onResult(AdvGas.AdvGasCallbackResult.SUC, "{\"orderid\": \"" + orderId + "\"}");
        } else {
            AdvGas.createAdvReward(new AdvGas.CreateParamUnit() {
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
                    return adsourceId;
                }

                @Override
                public String getReqUrl() {
                    return getJfReqUrl("create_adv_rw");
                }

                @Override
                public int getAid() {
                    // -1 is passed on when no account id is set, and 0 when no host id is set.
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
                public String getExt() {
                    return extInfo;
                }

                @Override
                public Map<String, Object> getExtras() {
                    return null;
                }
            },

                    advGasCb);
        }
    }

    public static void confirmAdv(final String channel, final String adsourceId, final AdUnit unit, final AdvGas.AdvGasCallback cb) {
        confirmAdv(channel, adsourceId, unit, cb, true);
    }

    // When isCbInMainThread is set, cb is wrapped so the result is posted to the main looper; the
    // standalone success below goes through the same wrapper.
    public static void confirmAdv(final String channel, final String adsourceId, final AdUnit unit, AdvGas.AdvGasCallback cb, boolean isCbInMainThread) {
                if(isCbInMainThread) {
                    final AdvGas.AdvGasCallback origCb = cb;
                    cb = new AdvGas.AdvGasCallback(){
                        @Override
                        public void onResult(final AdvGas.AdvGasCallbackResult result, final String respStr) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    origCb.onResult(result, respStr);
                                }
                            });
                        }
                    };
                }
        // Standalone units never contact the server; they succeed at once with an empty JSON body.
        if (unit.standAlone) {
            cb.onResult(AdvGas.AdvGasCallbackResult.SUC, "{}");
        } else {
            AdvGas.confirmAdvReward(new AdvGas.ConfirmParamUnit() {
                @Override
                public String getAdvChannel() {
                    return channel;
                }

                @Override
                public String getAdvId() {
                    return adsourceId;
                }

                @Override
                public int getClickTime() {
                    return unit.showTime;
                }

                @Override
                public int getFinishTime() {
                    // If the finish time was never marked, the first read stamps the current time
                    // and keeps it on the unit, so later reads agree.
                    if (unit.finishTime <= 0) {
                        unit.markFinishTime();
                    }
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
                    // An empty or malformed IP is replaced by one looked up with the held context;
                    // the value is written back to the unit, so the lookup happens at most once
                    // per unit.
                    if (TextUtils.isEmpty(unit.userip) ||
                            !(IpShitGetter.isIPv4Address(unit.userip) || IpShitGetter.isIPv6Address(unit.userip))) {
                        if (ref.get() != null) {
                            unit.userip = IpShitGetter.getLocalIpAddress(ref.get());
                        } else {
                            unit.userip = "127.0.0.1"; // add some default
                        }
                    }
                    // Covers a lookup that returned nothing, so the request never carries an empty
                    // IP.
                    if (TextUtils.isEmpty(unit.userip)) {
                        unit.userip = "127.0.0.1";
                    }
                    return unit.userip;
                }

                @Override
                public String getOrderId() {
                    // A show-time order id (order V2) wins over the load-time one.
                    if (!TextUtils.isEmpty(unit.jfOrderId)) {
                        return unit.jfOrderId;
                    }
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
                public String getExt() {
                    return unit.extInfo;
                }

                @Override
                public Map<String, Object> getExtras() {
                    return unit.extraMap;
                }
            }, cb);
        }
    }

    // Prepends goodsCnt and goodsId pairs to any extra pairs and uses the unit's order id and
    // type. Because of that, unit must not be null here.
    public static void onAdCallback(SdkBase inst, final String methodId, final String adUnitId, final AdUnit unit, final int errCode, final String errMsg, Object... others) {
        if (others == null || others.length == 0) {
            onAdCallback(inst, methodId, unit, unit.orderId, unit.type, adUnitId, errCode, errMsg, "goodsCnt", unit.goodsCnt, "goodsId", unit.goodsId);
        } else {
            // For example others {"raw", jo} becomes {"goodsCnt", n, "goodsId", id, "raw", jo}.
            Object[] newOthers = new Object[4 + others.length];
            System.arraycopy(new Object[]{"goodsCnt", unit.goodsCnt, "goodsId", unit.goodsId}, 0, newOthers, 0, 4);
            System.arraycopy(others, 0, newOthers, 4, others.length);
            onAdCallback(inst, methodId, unit, unit.orderId, unit.type, adUnitId, errCode, errMsg, newOthers);
        }
    }

    public static void onAdCallback(SdkBase inst, final String methodId, final String orderId, final String type, final String adUnitId, final int errCode, final String errMsg, Object... others) {
        onAdCallback(inst, methodId, null, orderId, type, adUnitId, errCode, errMsg, others);
    }

    // Sends one JSON result to the SDK through extendFuncCall and the same data as key/value pairs
    // to AdvDrpf under the methodId. Later puts override earlier ones: extraMap entries can
    // replace the standard fields, and others can replace both.
    public static void onAdCallback(SdkBase inst, final String methodId, final AdUnit unit, final String orderId, final String type, final String adUnitId, final int errCode, final String errMsg, Object... others) {
        try {
            JSONObject jo = new JSONObject();
            if (inst != null) {
                jo.putOpt("channel", inst.getChannel());
            }
            jo.putOpt("type", type);
            if (!TextUtils.isEmpty(methodId)) {
                jo.putOpt("methodId", methodId);
            }
            if (!TextUtils.isEmpty(orderId)) {
                jo.putOpt("orderId", orderId);
            }
            if (!TextUtils.isEmpty(adUnitId)) {
                jo.putOpt("adUnitId", adUnitId);
            }
            // -999 means no error code, so the field is left out of the JSON; the report still
            // gets -999.
            if (-999 != errCode) {
                jo.putOpt("errorCode", errCode);
            }
            if (!TextUtils.isEmpty(errMsg)) {
                jo.putOpt("errorMessage", errMsg);
            }
            String jfOrderId = "";
            if (unit != null) {
                if (!TextUtils.isEmpty(unit.jfOrderId)) {
                    jo.putOpt("jfOrderId", unit.jfOrderId);
                    jfOrderId = unit.jfOrderId;
                }
                if(unit.extraMap != null && !unit.extraMap.isEmpty()) {
                    for(Map.Entry<String, Object> entry : unit.extraMap.entrySet()) {
                        jo.putOpt(entry.getKey(), entry.getValue());
                    }
                }
            }
            
            // Reads pairs only. A trailing odd element is skipped, and a null others array or a
            // pair with a null key stops here without aborting the callback.
            try {
                int i = 0;
                while (i + 1 < others.length) {
                    jo.putOpt(String.valueOf(others[i]), others[i + 1]);
                    i += 2;
                }
            } catch (Exception ignored) {

            }

            if(inst != null) {
                inst.extendFuncCall(jo.toString());
            }

            // The report takes others only when its length is even. With three elements the JSON
            // gets the first pair but the report gets none of them.
            int lenOthers = others == null ? 0 : (others.length % 2) == 0 ? others.length : 0;
            int lenExtraMap = (unit == null || unit.extraMap == null || unit.extraMap.isEmpty()) ? 0 : unit.extraMap.size();
            // 14 slots hold the seven fixed pairs, then the others, then two slots per extraMap
            // entry; for example 2 others and 3 extras give 14 + 2 + 6 = 22.
            Object [] arrObj = new Object[7 * 2 + lenOthers + lenExtraMap * 2];
            arrObj[0] = "ad_channel";
            arrObj[1] = inst == null ? "" : inst.getChannel();
            arrObj[2] = "ad_type";
            arrObj[3] = type;
            arrObj[4] = "ad_id";
            arrObj[5] = adUnitId;
            arrObj[6] = "error_code";
            arrObj[7] = errCode;
            arrObj[8] = "error_message";
            arrObj[9] = errMsg;
            arrObj[10] = "order_id";
            arrObj[11] = orderId;
            arrObj[12] = "jf_order_id";
            arrObj[13] = jfOrderId;
            if(lenOthers > 0) {
                System.arraycopy(others, 0, arrObj,14, lenOthers);
            }
            if(lenExtraMap > 0) {
                int bias = 14 + lenOthers;
                for(Map.Entry<String, Object> entry : unit.extraMap.entrySet()) {
                    arrObj[bias++] = entry.getKey();
                    arrObj[bias++] = entry.getValue();
                }
            }
            // The report is keyed by methodId as written to the JSON, so it is empty when no
            // methodId was given.
            AdvDrpf.adDrpf(jo.optString("methodId"), arrObj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void load(final SdkBase inst, final String adUnitId, final AdCommonInterface adImpl, final String type, final String goodsId, final int goodsCnt, final String userip, final boolean npa, final String extInfo) {
        if (inst == null || adImpl == null) {
            UniSdkUtils.e(TAG, "null inst/AdCommonInterface");
            return;
        }

        // Runs once an order id exists. Registering the unit under both keys before adImpl.load
        // lets a later show find it by either the order id or the adUnitId.
        CreateAdvCallback cb = new CreateAdvCallback() {
            @Override
            public void onResult(String orderid) {
                UniSdkUtils.i(TAG, "onResult: " + orderid);
                AdUnit unit = new AdUnit(adImpl, orderid, userip, type);
                unit.goodsId = goodsId;
                unit.goodsCnt = goodsCnt;
                unit.npa = npa;
                unit.extInfo = extInfo;
                sAdMap.put(orderid, unit);
                sAdMap.put(adUnitId, unit);

                adImpl.load(unit);

                AdvDrpf.adDrpf(METHOD_LOAD_AD,
                        "ad_channel", inst.getChannel(),
                        "ad_type", type,
                        "ad_id", adUnitId,
                        "order_id", orderid
                );
            }
        };

        boolean orderV2 = SdkMgr.getInst().hasFeature("ADV_MODE_ORDER_V2");
        // With order V2 a local UUID stands in for the load-time order; the server order is made
        // when the ad is shown. Otherwise a server order is created now, and the unit is
        // registered only if that succeeds.
        if (orderV2) {
            cb.onResult(UUID.randomUUID().toString());
        } else {
            createAdvReward(inst, inst.getChannel(), adUnitId, type, goodsId, goodsCnt, extInfo, cb);
        }
    }

    public static void show(final SdkBase inst, final JSONObject callInfo, final String adUnitId, final String orderId, final String type, final String goodsId, final int goodsCnt, final String extInfo) {
        if (inst == null) {
            UniSdkUtils.e(TAG, "null inst");
        }

        // A one-element array lets the anonymous callback read and use the unit found here.
        final AdUnit[] passUnit = new AdUnit[]{null};
        // Lookup by order id comes first, so a specific loaded unit can be chosen; otherwise the
        // latest unit loaded for the adUnitId is used.
        if(!TextUtils.isEmpty(orderId) && sAdMap.containsKey(orderId)) {
            passUnit[0] = sAdMap.get(orderId);
        } else {
            passUnit[0] = sAdMap.get(adUnitId);
        }

        if (null != passUnit[0]) {
            // Goods count is replaced only together with a goodsId, so a show without goodsId
            // keeps both values from load.
            if(!TextUtils.isEmpty(goodsId)) {
                passUnit[0].goodsCnt = goodsCnt;
                passUnit[0].goodsId = goodsId;
            }
            if(!TextUtils.isEmpty(extInfo)) {
                passUnit[0].extInfo = extInfo;
            }

            CreateAdvCallback cb = new CreateAdvCallback() {
                @Override
                public void onResult(String jfOrderId) {
                    // Null in the non-V2 paths, so jfOrderId is then left as it was.
                    if(!TextUtils.isEmpty(jfOrderId)) {
                        passUnit[0].jfOrderId = jfOrderId;
                    }

                    // Both map entries are removed before showing, so each loaded unit can be
                    // shown only once; a newer unit loaded for the same adUnitId stays.
                    if (!TextUtils.isEmpty(passUnit[0].orderId)) {
                        sAdMap.remove(passUnit[0].orderId);
                    }

                    // Removed only when the entry still points at this unit, so a newer load for
                    // the same adUnitId stays in the map.
                    if(!TextUtils.isEmpty(adUnitId) && sAdMap.get(adUnitId) == passUnit[0]) {
                        sAdMap.remove(adUnitId);
                    }

                    // The show time is stamped before the ad starts; confirmAdv later sends it as
                    // the click time.
                    passUnit[0].markShowTime();
                    passUnit[0].ad.show(passUnit[0]);

                    try {
                        callInfo.putOpt("result", true);
                        inst.extendFuncCall(callInfo.toString());
                    } catch (JSONException e) {
                        // ignore
                    }

                    AdvDrpf.adDrpf(METHOD_SHOW_AD,
                            "ad_channel", inst.getChannel(),
                            "ad_type", type,
                            "ad_id", adUnitId,
                            "rw_goodsid", goodsId,
                            "rw_goodscount", goodsCnt
                    );
                }
            };

            boolean standAlone = SdkMgr.getInst().hasFeature("ADV_MODE_STANDALONE");
            boolean orderV2 = SdkMgr.getInst().hasFeature("ADV_MODE_ORDER_V2");
            // NOT [(standAlone) OR (!standAlone & !orderV2)]
            if (!(standAlone || (!standAlone & !orderV2))) {
                createAdvReward(inst, inst.getChannel(), adUnitId, type, passUnit[0].goodsId, passUnit[0].goodsCnt, passUnit[0].extInfo, cb);
            } else {
                cb.onResult(null);
            }
        } else {
            // No unit was loaded for this order id or adUnitId, so the call is answered with
            // result false and nothing is shown.
            try {
                callInfo.putOpt("result", false);
                inst.extendFuncCall(callInfo.toString());
            } catch (JSONException e) {
                // ignore
            }
        }
    }


}

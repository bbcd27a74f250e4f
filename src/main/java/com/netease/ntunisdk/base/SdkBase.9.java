package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;

import com.netease.ntunisdk.base.protocol.ProtocolManager;
import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.StrUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for channel SDKs. The nt* entry points hop onto the UI thread of myCtx, which must be an
 * Activity, and most fan out to child instances held in sdkInstMap.
 */
public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {

    protected Context myCtx = null;
    OnLeaveSdkListener leaveSdkListener = null;
    OnContinueListener continueListener = null;
    QueryRankListener queryRankListener = null;
    OnShareListener shareListener = null;
    OnExtendFuncListener extendFuncListener = null;
    protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
    protected Map<String, SdkBase> loginSdkInstMap = new HashMap<String, SdkBase>();
    private Map<String, String> cacheMap = new HashMap<String, String>();
    private Map<String, String> extraParams = new HashMap<String, String>();
    private ProtocolManager protocolClient;
    private OnProtocolFinishListener protocolFinishListener = null;

    public void saveLogToJFOnPay(OrderInfo orderInfo) {
        GamerInterface gamer = SdkMgr.getInst();
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("gameid", gamer.getPropStr("JF_GAMEID"));
        String channel = orderInfo.getOrderChannel();
        params.put("pay_channel", channel);
        String app_channel = gamer.getPropStr("APP_CHANNEL");
        if(TextUtils.isEmpty(app_channel)){
            StrUtil.showAlertDialog((Activity) myCtx, "", "请设置APP_CHANNEL");
            return;
        }
        params.put("app_channel", app_channel);
        params.put("udid", gamer.getUdid());
        params.put("platform", gamer.getPlatform());
        // HAS_PAY_CB defaults to 1, so isonline is "true" unless the property is set to something
        // else.
        if (1 == getPropInt("HAS_PAY_CB", 1)) {
            params.put("isonline", "true");
        } else {
            params.put("isonline", "false");
        }
        params.put("goodsid", orderInfo.getProductId());
        params.put("goodsname", orderInfo.getProductName());
        params.put("sn", orderInfo.getOrderId());
        params.put("consumesn", orderInfo.getSdkOrderId());
        // Unit price times count, stringified by Java's conversion of the product type. Price 6
        // with count 3 sends 18. paymoney repeats the same value.
        params.put("ordermoney", "" + orderInfo.getProductCurrentPrice() * orderInfo.getCount());
        params.put("currency", orderInfo.getOrderCurrency());
        params.put("paymoney", "" + orderInfo.getProductCurrentPrice() * orderInfo.getCount());
        params.put("paycurrency", orderInfo.getOrderCurrency());
        // No locale or time zone is given, so logtime is device-local time with no offset.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        params.put("logtime", dateFormat.format(new Date()));
        params.put("sdkversion", getSDKVersion(channel));

        // URL precedence, last wins: default host, then the alternate host when EB is 1, then
        // JF_PAY_LOG_URL, then JF_OVERSEA_PAY_LOG_URL.
        String url = "https://applog.matrix.netease.com/client/sdk/pay_log";
        if(SdkMgr.getInst().getPropInt("EB", -1) == 1 ){
            url = "https://applog.matrix.easebar.com/client/sdk/pay_log";
        }

        if (!TextUtils.isEmpty(gamer.getPropStr("JF_PAY_LOG_URL"))) {
            url = gamer.getPropStr("JF_PAY_LOG_URL");
        }
        if (!TextUtils.isEmpty(gamer.getPropStr("JF_OVERSEA_PAY_LOG_URL"))) {
            url = gamer.getPropStr("JF_OVERSEA_PAY_LOG_URL");
        }
        saveLogToJF(params, url);
    }

    public void saveLogToJFOnOpen() {
        GamerInterface gamer = SdkMgr.getInst();
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("gameid", gamer.getPropStr("JF_GAMEID"));

        // Falls back to getChannel when no pay channel is set. The same value also selects the
        // sdkversion.
        String channel = gamer.getPayChannel();
        if(TextUtils.isEmpty(channel)){
            channel = gamer.getChannel();
        }
        params.put("pay_channel", channel);
        String app_channel = gamer.getPropStr("APP_CHANNEL");
        if(TextUtils.isEmpty(app_channel)){
            StrUtil.showAlertDialog((Activity) myCtx, "", "请设置APP_CHANNEL");
            return;
        }
        params.put("app_channel", app_channel);
        params.put("udid", gamer.getUdid());
        params.put("platform", gamer.getPlatform());

        // An open event has no amount, so the money fields are set to JSONObject.NULL.
        params.put("ordermoney", JSONObject.NULL);
        params.put("currency", JSONObject.NULL);
        params.put("paymoney", JSONObject.NULL);
        params.put("paycurrency", JSONObject.NULL);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        params.put("logtime", dateFormat.format(new Date()));

        params.put("sdkversion", getSDKVersion(channel));

        // Same precedence as the pay log, using the open-log property names.
        String url = "https://applog.matrix.netease.com/client/sdk/open_log";
        if(SdkMgr.getInst().getPropInt("EB", -1) == 1 ){
            url = "https://applog.matrix.easebar.com/client/sdk/open_log";
        }

        if (!TextUtils.isEmpty(gamer.getPropStr("JF_OPEN_LOG_URL"))) {
            url = gamer.getPropStr("JF_OPEN_LOG_URL");
        }
        if (!TextUtils.isEmpty(gamer.getPropStr("JF_OVERSEA_OPEN_LOG_URL"))) {
            url = gamer.getPropStr("JF_OVERSEA_OPEN_LOG_URL");
        }
        saveLogToJF(params, url);
    }

    /**
     * Drops the log, with only an error line, unless gameid is a non-empty String, url is
     * non-empty and JF_LOG_KEY is set. Retries up to 50 times, unlike saveClientLog.
     */
    public void saveLogToJF(Map<String, Object> log, String url) {
        UniSdkUtils.i("UniSDK Base", "saveLogToJF, params=" + log);
        if (!log.containsKey("gameid")) {
            UniSdkUtils.e("UniSDK Base", "no JF_GAMEID");
            return;
        }
        String gameId = (String) log.get("gameid");
        if (TextUtils.isEmpty(gameId)) {
            UniSdkUtils.e("UniSDK Base", "no JF_GAMEID");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            UniSdkUtils.e("UniSDK Base", "no JF_OPEN_LOG_URL or JF_PAY_LOG_URL");
            return;
        }
        String logKey = SdkMgr.getInst().getPropStr("JF_LOG_KEY");
        if (TextUtils.isEmpty(logKey)) {
            UniSdkUtils.e("UniSDK Base", "no JF_LOG_KEY");
            return;
        }
        String strJson = StrUtil.mapToJson(log).toString();
        UniSdkUtils.d("UniSDK Base", "saveLogToJF, strJson=" + strJson);
        String secretKey = "";
        String dataAfterAES = "";
        try {
            // The AES key handed to Crypto is the Base64 text of JF_LOG_KEY's UTF-8 bytes, not the
            // raw key. Base64.DEFAULT appends a newline, which stays part of that key string.
            // Changing either encoding changes the ciphertext the receiver must decrypt.
            secretKey = Base64.encodeToString(logKey.getBytes("UTF-8"), Base64.DEFAULT);
            byte[] encrypted = Crypto.aesEncrypt(strJson.getBytes("UTF-8"), secretKey);
            // DEFAULT also wraps the payload every 76 characters, so data contains line breaks.
            dataAfterAES = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            UniSdkUtils.e("UniSDK Base", "saveLogToJF, AES encrypt error:" + e);
            return;
        }
        // Only gameid travels in clear. The whole log, including gameid again, is inside data.
        Map<String, String> bodyPairs = new TreeMap<String, String>();
        bodyPairs.put("gameid", gameId);
        bodyPairs.put("data", dataAfterAES);
        HTTPQueue.QueueItem req = HTTPQueue.NewQueueItem();
        req.method = "POST";
        req.url = url;
        req.setBody(bodyPairs);
        req.bSync = true;
        req.leftRetry = 50;
        req.transParam = "JF_PAY_LOG_URL";
        HTTPQueue.getInstance("UniSDK").checkResend();
        HTTPQueue.getInstance("UniSDK").addItem(req);
    }

    public void saveClientLog(OrderInfo info, String extras) {
        // UNISDK_LOG_STATUS defaults to 1. Only an explicit 0 turns client logs off.
        if (SdkMgr.getInst().getPropInt("UNISDK_LOG_STATUS", 1) == 0) {
            return;
        }

        // Same precedence as the pay log, using the client-log property names.
        String url = "https://applog.matrix.netease.com/client/sdk/clientlog";
        if(SdkMgr.getInst().getPropInt("EB", -1) == 1 ){
            url = "https://applog.matrix.easebar.com/client/sdk/clientlog";
        }
        if (!TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_CLIENT_LOG_URL"))) {
            url = SdkMgr.getInst().getPropStr("JF_CLIENT_LOG_URL");
        }
        if (!TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_OVERSEA_CLIENT_LOG_URL"))) {
            url = SdkMgr.getInst().getPropStr("JF_OVERSEA_CLIENT_LOG_URL");
        }
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(extras)) {
            try {
                // Invalid extras are logged and ignored, leaving the empty object. Keys put below
                // overwrite any same-named keys from extras.
                jsonObject = new JSONObject(extras);
            } catch (JSONException e) {
                UniSdkUtils.e("UniSDK Base", "new JSONObject exception:" + e.getMessage());
            }
        }
        try {
            jsonObject.put("gameid", SdkMgr.getInst().getPropStr("JF_GAMEID"));
            jsonObject.put("uid", SdkMgr.getInst().getPropStr("UIN"));
            jsonObject.put("roleid", SdkMgr.getInst().getPropStr("USERINFO_UID"));
            jsonObject.put("transid", UniSdkUtils.getTransid(myCtx));
            // Order fields are sent only with an order. sn and orderid both carry getOrderId.
            if (info != null) {
                jsonObject.put("goodsid", info.getProductId());
                jsonObject.put("goodsname", info.getProductName());
                jsonObject.put("sn", info.getOrderId());
                jsonObject.put("orderid", info.getOrderId());
                jsonObject.put("consumesn", info.getSdkOrderId());
                jsonObject.put("ordermoney", "" + info.getProductCurrentPrice() * info.getCount());
                jsonObject.put("currency", info.getOrderCurrency());
                jsonObject.put("paymoney", "" + info.getProductCurrentPrice() * info.getCount());
                jsonObject.put("paycurrency", info.getOrderCurrency());
                jsonObject.put("orderchannel", info.getOrderChannel());
                jsonObject.put("orderEtc", info.getOrderEtc());
                jsonObject.put("signature", info.getSignature());
                jsonObject.put("webpayment", info.isWebPayment());
                jsonObject.put("orderstatus", info.getOrderStatus());
            }
            jsonObject.put("channel", getChannel());
            jsonObject.put("version", getSDKVersion());
            jsonObject.put("UDID", SdkMgr.getInst().getUdid());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            jsonObject.put("logtime", dateFormat.format(new Date()));
            // logtime and timestamp read the clock separately, so they can differ by a second at a
            // boundary.
            jsonObject.put("timestamp", dateFormat.format(new Date()));
            // Only a res_code supplied through extras survives. Otherwise 200 is sent.
            if (!jsonObject.has("res_code")) {
                //如果res_code不存在，默认置为200
                jsonObject.put("res_code", 200);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UniSdkUtils.e("UniSDK Base", "saveClientLog fail, JSONException:" + e.getMessage());
            return;
        }
        UniSdkUtils.d("UniSDK Base", String.format("/saveClientLog url=%s, bodyPairs=%s", url, jsonObject.toString()));
        HTTPQueue.QueueItem req = HTTPQueue.NewQueueItem();
        req.method = "POST";
        req.url = url;
        // The body and the signature below come from the same unmodified object. Any put between
        // them would make the header disagree with the body.
        req.setBody(jsonObject.toString());
        req.bSync = true;
        // Client logs are never retried.
        req.leftRetry = 0;
        req.transParam = "JF_CLIENT_LOG_URL";
        String clientLogKey = SdkMgr.getInst().getPropStr("JF_LOG_KEY");
        if (!TextUtils.isEmpty(clientLogKey)) {
            Map<String, String> headers = new HashMap<String, String>();
            String signature = "";
            try {
                signature = Crypto.hmacSHA256Signature(clientLogKey, jsonObject.toString());
                headers.put("Gas3-Clientlog-Signature", signature);
            } catch (Exception e) {
                UniSdkUtils.d("UniSDK Base", "hmacSHA256Signature exception:" + e.getMessage());
            }
            req.setHeaders(headers);
        } else {
            UniSdkUtils.d("UniSDK Base", "JF_CLIENT_KEY empty");
        }
        HTTPQueue.getInstance("UniSDK").addItem(req);
    }

    /**
     * Mode 0 is private. myCtx must be set before either preference getter is called.
     */
    protected SharedPreferences getSharedPref() {
        return this.myCtx.getSharedPreferences("UniSDK", 0);
    }

    protected SharedPreferences getSharedPrefUniSDKServer() {
        return this.myCtx.getSharedPreferences("UniSDKServer", 0);
    }

    @Override
    public void ntShowCompactView(boolean compact) {
        // Created once, bound to the Activity current at the first call. Later context changes
        // don't reach it.
        if (protocolClient == null) {
            protocolClient = new ProtocolManager((Activity) myCtx);
        }

        String uid = getPropStr("UIN");
        // Only the expanded view substitutes "default" for a missing UIN. Compact mode passes it
        // as is, possibly empty.
        if (!compact && TextUtils.isEmpty(uid)) {
            UniSdkUtils.e("UniSDK Base", "uid is empty");
            uid = "default";
        }
        protocolClient.showCompact(uid, compact);
    }

    /**
     * hadCallback is ignored. A repeated ntChannel replaces the earlier description.
     */
    protected void setJFSauth(String ntChannel, String appChannelDesc, boolean hadCallback) {
        extraParams.put(ntChannel, appChannelDesc);
    }

    /**
     * Returns the live map, so callers see later setJFSauth entries.
     */
    public Map<String, String> getJfSauthChannelMap() {
        return extraParams;
    }

    /**
     * hadCallback is ignored. A repeated ntChannel replaces the earlier description.
     */
    protected void setJFPayMap(String ntChannel, String payChannelDesc, boolean hadCallback) {
        cacheMap.put(ntChannel, payChannelDesc);
    }

    /**
     * orderInfo is ignored. The live map from setJFPayMap is returned.
     */
    public Map<String, String> getJfPaylMap(OrderInfo orderInfo) {
        return cacheMap;
    }

    /**
     * Returns null by default, so callers must handle null.
     */
    public Map<String, String> getJfQueryOrderlMap(OrderInfo orderInfo) {
        return null;
    }

    protected void checkRealName(final RealNameUpdate.RealNameUpdateListener realNameUpdateListener) {
        String baseUrl = "https://unisdk.update.netease.com/feature/";
        if ( SdkMgr.getInst().getPropInt("EB", -1) == 1 ) {
            baseUrl = "https://unisdk.update.easebar.com/feature/";
        }
        // Only the .md5 file is fetched here. The full URL is handed to FeatureUpdateCallback.
        String fullUrl = baseUrl + "all.json";
        String md5Url = fullUrl + ".md5";
        UniSdkUtils.d( "UniSDK RealNameUpdate", "feature md5 url:" + md5Url);
        NetUtil.wgetIncludeNewLine(md5Url,
            new FeatureUpdateCallback(SdkBase.this, fullUrl, true, realNameUpdateListener) );
    }

    @Override
    public void ntOpenEchoes() {
        SDKEchoes.getInstance().ntOpenEchoes();
    }

    public void extendFunc(String json) {
    }

    public void extendFunc(String json, Object... values) {
    }

    @Override
    public void ntExtendFunc(final String json) {
        // Without a context the call is dropped after a debug log.
        if (null == myCtx) {
            UniSdkUtils.d("UniSDK Base", "call ntExtendFunc(json), myCtx null");
            return;
        }

        // The caller's thread id is kept only for the log line inside the runnable.
        final long callerThreadId = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + callerThreadId
                        + ",ui thread:" + Thread.currentThread().getId());
                extendFunc(json);
            }
        });
    }


    @Override
    public void ntExtendFunc(final String json, final Object... values) {
        if (null == myCtx) {
            UniSdkUtils.d("UniSDK Base", "call ntExtendFunc(json, objects), myCtx null");
            return;
        }
        final long callerThreadId = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + callerThreadId
                        + ",ui thread:" + Thread.currentThread().getId());
                extendFunc(json, values);
            }
        });
    }

    /**
     * Children receive the listener before this instance stores it. The caller-thread value
     * decides where extendFuncCall delivers.
     */
    @Override
    public void setExtendFuncListener(OnExtendFuncListener listener, int callerThreadId) {
        for (String key : sdkInstMap.keySet()) {
            sdkInstMap.get(key).setExtendFuncListener(listener, callerThreadId);
        }
        for (String key : loginSdkInstMap.keySet()) {
            loginSdkInstMap.get(key).setExtendFuncListener(listener, callerThreadId);
        }
        extendFuncListener = listener;
        setPropInt("EXTEND_FUNC_CALLER_THREAD", callerThreadId);
    }

    public void extendFuncCall(final String json) {
        if (extendFuncListener == null) {
            UniSdkUtils.e2("UniSDK Base", "extendFuncListener is null");
            return;
        }
        // Only 2 posts to the GL thread. The default 1 or any other value calls the listener on
        // the current thread, despite the log text.
        if (getPropInt("EXTEND_FUNC_CALLER_THREAD", 1) == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    UniSdkUtils.d2("UniSDK Base", "runOnGLThread, onExtendFuncCall: json=" + json + ", current thread=" + Thread.currentThread().getId());
                    // Re-read inside the runnable, because the listener may be replaced or cleared
                    // before the GL thread runs it.
                    if (extendFuncListener != null) {
                        extendFuncListener.onExtendFuncCall(json);
                    }
                }
            });
        } else {
            UniSdkUtils.d2("UniSDK Base", "runOnUIThread, onExtendFuncCall: json=" + json + ", current thread=" + Thread.currentThread().getId());
            if (extendFuncListener != null) {
                extendFuncListener.onExtendFuncCall(json);
            }
        }
    }

    public void removeCheckedOrders(String orderId) {
    }

    /**
     * Reaches only this instance, not the instances in sdkInstMap.
     */
    @Override
    public void ntRemoveCheckedOrders(final String orderId) {
        final long callerThreadId = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + callerThreadId
                        + ",ui thread:" + Thread.currentThread().getId());
                removeCheckedOrders(orderId);
            }
        });
    }

    public List<OrderInfo> getCheckedOrders() {
        return new ArrayList<>();
    }

    /**
     * Children's orders come first, then this instance's. Duplicates are kept, and null or empty
     * lists are skipped. Never returns null.
     */
    @Override
    public List<OrderInfo> ntGetCheckedOrders() {
        List<OrderInfo> list = new ArrayList<>();
        for (String key : sdkInstMap.keySet()) {
            SdkBase sdk = sdkInstMap.get(key);
            List<OrderInfo> checkedOrders = sdk.getCheckedOrders();
            if (null != checkedOrders && !checkedOrders.isEmpty()) {
                list.addAll(checkedOrders);
            }
        }
        List<OrderInfo> checkedOrders = getCheckedOrders();
        if (null != checkedOrders && !checkedOrders.isEmpty()) {
            list.addAll(checkedOrders);
        }
        UniSdkUtils.d("UniSDK Base", "ntGetCheckedOrders size:" + list.size());
        return list;
    }

    public void createQRCode(String content, int width, int height, String format) {
    }

    @Override
    public void ntCreateQRCode(final String content, final int width, final int height, final String format) {
        final long callerThreadId = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + callerThreadId
                        + ",ui thread:" + Thread.currentThread().getId());
                // Every child in sdkInstMap is called before this instance.
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).createQRCode(content, width, height, format);
                }
                createQRCode(content, width, height, format);
            }
        });
    }

    public void createQRCode(String content, int width, int height, String format, String extra) {
    }

    @Override
    public void ntCreateQRCode(final String content, final int width, final int height, final String format, final String extra) {
        final long callerThreadId = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + callerThreadId
                        + ",ui thread:" + Thread.currentThread().getId());
                // Every child in sdkInstMap is called before this instance.
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).createQRCode(content, width, height, format, extra);
                }
                createQRCode(content, width, height, format, extra);
            }
        });
    }

    public void scannerQRCode(String content) {
    }

    @Override
    public void ntScannerQRCode(final String content) {
        final long callerThreadId = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + callerThreadId
                        + ",ui thread:" + Thread.currentThread().getId());
                // Every child in sdkInstMap is called before this instance.
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).scannerQRCode(content);
                }
                scannerQRCode(content);
            }
        });
    }

    @Override
    public void setOnProtocolFinishListener(OnProtocolFinishListener listener, int callerThreadId) {
        protocolFinishListener = listener;
        setPropInt("PROTOCOL_FINISH_CALLER_THREAD", callerThreadId);
    }

    public void protocolFinish(final int code) {
        if (protocolFinishListener != null) {
            // Same thread rule as extendFuncCall. Without a listener the code is dropped after an
            // error log.
            if (getPropInt("PROTOCOL_FINISH_CALLER_THREAD", 1) == 2) {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        UniSdkUtils.i("UniSDK Base", "runOnGLThread, protocolFinish: code=" + code + ", current thread=" + Thread.currentThread().getId());
                        protocolFinishListener.onProtocolFinish(code);
                    }
                });
            } else {
                UniSdkUtils.i("UniSDK Base", "runOnUIThread, protocolFinish: code=" + code + ", current thread=" + Thread.currentThread().getId());
                protocolFinishListener.onProtocolFinish(code);
            }
        } else {
            UniSdkUtils.e("UniSDK Base", "OnProtocolFinishListener not set");
        }
    }

    /**
     * 游客登录状态下回调 guestNotAllow 并返回 true
     */
    final boolean rejectIfGuestLogined(String from) {
        // Returns true only after the guestNotAllow callback has been sent, so callers can return
        // at once.
        if (hasGuestLogined()) {
            guestNotAllowCallback(from);
            return true;
        }
        return false;
    }

    protected boolean hasGuestLogined() {
        return SdkMgr.getInst().hasFeature("UNISDK_GUEST_LOGIN_STATE");
    }

    protected void guestNotAllowCallback(String from) {
        // Goes through extendFuncCall, so nothing is delivered when no extend listener is set.
        extendFuncCall("{\"methodId\": \"guestNotAllow\", \"from\":\"" + from + "\"}");
    }

    public abstract void init(OnFinishInitListener listener);

    public abstract void login();

    public abstract void checkOrder(OrderInfo orderInfo);

    public abstract void logout();

    @Override
    public abstract String getChannel();

    public abstract String getLoginUid();

    public abstract String getLoginSession();

    public abstract void openManager();

    public abstract void upLoadUserInfo();
}

/*
 * Sends this SDK's requests to the order server: it loads the product table that every OrderInfo
 * reads, creates orders, and asks for order checks. createOrder first runs queryProduct and then
 * passes on to ProductQueryCallback. requestCreateOrder's answer goes to CreateOrderHttpCallback.
 * queryOrder's answer only goes into the order's client log. Each endpoint URL is built by url(),
 * and the two POSTs are built by post(). When the base URL prop is empty, nothing is sent:
 * queryProduct still calls back, requestCreateOrder fails the order, and queryOrder only logs.
 */
package com.netease.ntunisdk.base;

import android.text.TextUtils;

import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPQueue;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The order server of the UNISDK_JF_GAS3 feature, at UNISDK_JF_GAS3_URL: its product list,
 * /createorder and /queryorder, sent on the "PAY" queue and signed with JF_LOG_KEY.
 */
public class JfGas {
    private static final String TAG = "UniSDK JfGas";

    /** Takes the raw /createorder answer in place of JfGas's own handling. */
    public interface CreateOrderCallback {
        void callbackResult(String result);
    }

    /** Told when the product list has been fetched (or could not be). */
    public interface QueryProductCallback {
        /**
         * Has no arguments, so read OrderInfo.getProductList() to see what was loaded. It also
         * fires when the URL is unset, the HTTP call errs, or the answer does not parse.
         */
        void callbackResult();
    }

    /**
     * Supplies the props (URL, game id, token, key), channel and device data for each request, and
     * receives order results and client logs.
     */
    final SdkBase sdkBase;

    public JfGas(SdkBase sdkBase) {
        this.sdkBase = sdkBase;
    }

    /** Creates the order at the server once the product list is in. */
    public void createOrder(OrderInfo info, CreateOrderCallback callback) {
        // queryProduct calls back even when the URL is unset or the fetch or parse fails, so
        // ProductQueryCallback runs in those cases too.
        queryProduct(new ProductQueryCallback(this, info, callback));
    }

    /**
     * Fetches the game's products, {"products": {pid: {"name", "price", "sdkpids": {channel:
     * id}}}}, into OrderInfo's product list; callback, when given, runs after either way.
     */
    public void queryProduct(final QueryProductCallback callback) {
        // With no URL, nothing is fetched, the callback runs at once on the caller's thread, and
        // the product table keeps whatever it held.
        String url = url("query_product");
        if (url == null) {
            if (callback != null) callback.callbackResult();
            return;
        }
        Map<String, String> query = new HashMap<String, String>();
        query.put("gameid", sdkBase.getPropStr("JF_GAMEID"));
        query.put("channel", sdkBase.getChannel());
        HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
        item.url = url;
        item.setBody(query);
        // One retry here, against 0 for createorder and 3 for queryorder.
        item.leftRetry = 1;
        item.transParam = "UNISDK_JF_GAS3_QUERY_PRODUCT";
        item.callback = new HTTPQueue.OnHttpQueueListener() {
            public void httpDone(int httpCode, String response, String transParam, String url, int err) {
                // err 0 counts as success. Any other value is only logged, and the callback below
                // still runs.
                if (0 == err) {
                    try {
                        // An answer such as
                        // {"products":{"p1":{"name":"Gem","price":6,"sdkpids":{"ch":"x1"}}}} gives
                        // the entry p1 → ProductInfo("Gem", 6.0f) with sdkPids {ch: x1}.
                        JSONObject products = new JSONObject(response).getJSONObject("products");
                        for (Iterator<String> it = products.keys(); it.hasNext(); ) {
                            String pid = it.next();
                            JSONObject p = products.getJSONObject(pid);
                            // A missing name becomes "" and a missing or non-numeric price becomes
                            // 0. The double is then narrowed to float.
                            OrderInfo.ProductInfo info = new OrderInfo.ProductInfo(p.optString("name"), (float) p.optDouble("price", 0));
                            JSONObject ids = p.optJSONObject("sdkpids");
                            // With no sdkpids object the iterator is null, so the loop is skipped
                            // and the product keeps an empty channel map.
                            for (Iterator<String> c = ids == null ? null : ids.keys(); c != null && c.hasNext(); ) {
                                String channel = c.next();
                                info.sdkPids.put(channel, ids.getString(channel));
                            }
                            // Replaces any product with the same pid in the table shared by all
                            // orders. Pids the answer omits are kept, and products put before a
                            // parse error stay.
                            OrderInfo.getProductList().put(pid, info);
                        }
                    } catch (JSONException e) {
                        UniSdkUtils.e(TAG, "query_product answer: " + e.getMessage());
                    }
                } else {
                    UniSdkUtils.e(TAG, "query_product failed, err=" + err);
                }
                // Runs after success, HTTP error and parse error alike.
                if (callback != null) callback.callbackResult();
            }
        };
        HTTPQueue.getInstance("PAY").addItem(item);
    }

    /** POSTs /createorder; the answer goes to CreateOrderHttpCallback. */
    public void requestCreateOrder(OrderInfo info, CreateOrderCallback callback, String orderChannel) {
        // With no URL, the order fails at once with status 3 and checkOrderDone reports it.
        // Nothing is queued and callback goes unused.
        String url = url("createorder");
        if (url == null) {
            UniSdkUtils.e(TAG, "UNISDK_JF_GAS3_URL is empty");
            info.setOrderStatus(3);
            info.setOrderErrReason("create order fail");
            sdkBase.checkOrderDone(info);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("gameid", sdkBase.getPropStr("JF_GAMEID"));
            // uid, roleid and serverid fall back to the UIN, USERINFO_UID and USERINFO_HOSTID
            // props when the order leaves them null or empty.
            body.put("uid", TextUtils.isEmpty(info.getUid()) ? sdkBase.getPropStr("UIN") : info.getUid());
            body.put("roleid", TextUtils.isEmpty(info.getUserName()) ? sdkBase.getPropStr("USERINFO_UID") : info.getUserName());
            body.put("serverid", TextUtils.isEmpty(info.getServerId()) ? sdkBase.getPropStr("USERINFO_HOSTID") : info.getServerId());
            body.put("bid", info.getProductId());
            body.put("count", info.getCount());
            // paychannel is the orderChannel argument, while login_channel is the SDK's own
            // channel. sdk_version is looked up for the pay channel.
            body.put("paychannel", orderChannel);
            body.put("login_channel", sdkBase.getChannel());
            body.put("app_channel", sdkBase.getAppChannel());
            body.put("platform", sdkBase.getPlatform());
            body.put("udid", sdkBase.getUdid());
            body.put("sdk_version", sdkBase.getSDKVersion(orderChannel));
            body.put("privateparam", info.getJfExtInfo());
            body.put("gas_token", sdkBase.getPropStr("UNISDK_JF_GAS_TOKEN"));
        } catch (JSONException e) {
            UniSdkUtils.e(TAG, "createorder body: " + e.getMessage());
        }
        // post() signs this exact body string, so the body must not be changed after this call.
        HTTPQueue.QueueItem item = post(url, body.toString(), 0, "UNISDK_JF_GAS3_CREATEORDER");
        item.callback = new CreateOrderHttpCallback(this, info, callback);
        HTTPQueue.getInstance("PAY").addItem(item);
    }

    /** Asks the server to check the order; its answer goes to the client log. */
    public void queryOrder(final OrderInfo info) {
        // Without a URL the check is skipped, and the order's status is left unchanged.
        String url = url("queryorder");
        if (url == null) {
            UniSdkUtils.e(TAG, "UNISDK_JF_GAS3_URL is empty");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("gameid", sdkBase.getPropStr("JF_GAMEID"));
            body.put("sn", info.getOrderId());
            body.put("sdk_order_id", info.getSdkOrderId());
            body.put("paychannel", info.getOrderChannel());
            body.put("status", info.getOrderStatus());
            body.put("gas_token", sdkBase.getPropStr("UNISDK_JF_GAS_TOKEN"));
        } catch (JSONException e) {
            UniSdkUtils.e(TAG, "queryorder body: " + e.getMessage());
        }
        HTTPQueue.QueueItem item = post(url, body.toString(), 3, "UNISDK_JF_GAS3_QUERYORDER");
        item.callback = new HTTPQueue.OnHttpQueueListener() {
            // err is not checked: the HTTP code and raw response always go into the client log
            // under step queryOrder_res. Nothing in the order is updated from the answer.
            public void httpDone(int httpCode, String response, String transParam, String url, int err) {
                JSONObject log = new JSONObject();
                try {
                    log.put("step", "queryOrder_res");
                    log.put("res_code", httpCode);
                    log.put("res", response);
                } catch (JSONException e) {
                    UniSdkUtils.d(TAG, "extraJson:" + e.getMessage());
                }
                sdkBase.saveClientLog(info, log.toString());
            }
        };
        HTTPQueue.getInstance("PAY").addItem(item);
    }

    /** Shows the player the status text the server gave. */
    void showStatus(String status) {
        // Nothing is shown when the status is empty or there is no context.
        if (!TextUtils.isEmpty(status) && sdkBase.myCtx != null) {
            UniSdkUtils.showToast(sdkBase.myCtx, status);
        }
    }

    /**
     * Adds a slash only when the base lacks one, so both "gas3" and "gas3/" give
     * "gas3/createorder". Returns null rather than a partial URL when the prop is empty, and each
     * caller checks for that.
     */
    private String url(String api) {
        String base = sdkBase.getPropStr("UNISDK_JF_GAS3_URL");
        if (TextUtils.isEmpty(base)) return null;
        return base + (base.endsWith("/") ? "" : "/") + api;
    }

    private HTTPQueue.QueueItem post(String url, String body, int retry, String transParam) {
        HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
        item.method = "POST";
        item.url = url;
        item.bSync = true;
        item.leftRetry = retry;
        item.setBody(body);
        item.transParam = transParam;
        // Without JF_LOG_KEY the request is sent without the X-Client-Sign header.
        String key = sdkBase.getPropStr("JF_LOG_KEY");
        if (!TextUtils.isEmpty(key)) {
            try {
                Map<String, String> headers = new HashMap<String, String>();
                // The HMAC-SHA256 is computed over Crypto.getSignSrc of the method, the URL and
                // the exact body string, so the header only matches that body.
                headers.put("X-Client-Sign", Crypto.hmacSHA256Signature(key, Crypto.getSignSrc("POST", url, body)));
                item.setHeaders(headers);
            } catch (Exception e) {
                UniSdkUtils.d(TAG, "hmacSHA256Signature exception:" + e.getMessage());
            }
        }
        return item;
    }
}

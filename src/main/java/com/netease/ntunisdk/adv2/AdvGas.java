package com.netease.ntunisdk.adv2;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.HTTPQueue;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The ad reward orders on the game's server: create_adv_rw opens an order for an ad about to be
 * loaded or shown, and its answer holds the "orderid"; confirm_adv_rw tells that the ad was
 * watched, so that the server grants the goods. Each is a JSON POST to the unit's getReqUrl(). The
 * answer reaches the callback on the request's own thread: SUC with the body when the server
 * answered 2xx, FAIL_SERVER with the body when it answered otherwise, FAIL_NETWORK when it did not
 * answer. Under ADV_MODE_STANDALONE no server is asked: an order gets a local id and a confirmation
 * succeeds at once.
 */
public class AdvGas {
    private static final String TAG = "AdvGas";

    public enum AdvGasCallbackResult {
        SUC, FAIL_NETWORK, FAIL_SERVER
    }

    public interface AdvGasCallback {
        void onResult(AdvGasCallbackResult result, String body);
    }

    public interface CreateParamUnit {
        String getAdvChannel();
        String getAdvId();
        String getReqUrl();
        int getAid();
        String getUserName();
        int getHostId();
        String getRoleId();

        /** The goods may be named only at show time. */
        default String getGoodsId() {
            return null;
        }

        /**
         * Creation requests carry goodscount 1 unless the unit overrides it.
         */
        default int getGoodsCount() {
            return 1;
        }

        default String getExt() {
            return null;
        }

        /** Further fields of the request, each sent under its key. */
        default Map<String, Object> getExtras() {
            return null;
        }
    }

    public interface ConfirmParamUnit {
        String getAdvChannel();
        String getAdvId();
        String getReqUrl();
        /** When the ad was shown and when it was watched to its end, in seconds. */
        int getClickTime();
        int getFinishTime();
        String getLoginChannel();
        String getAppChannel();
        String getUdid();
        String getUserIp();
        String getOrderId();
        String getGoodsId();
        int getGoodsCount();

        default String getExt() {
            return null;
        }

        default Map<String, Object> getExtras() {
            return null;
        }
    }

    public static void createAdvReward(CreateParamUnit p, AdvGasCallback cb) {
        if (SdkMgr.getInst().hasFeature("ADV_MODE_STANDALONE")) {
            // The local id is a random UUID the server never sees. It uses the server's "orderid"
            // key, so a parser reads both answers alike.
            cb.onResult(AdvGasCallbackResult.SUC, "{\"orderid\":\"" + UUID.randomUUID() + "\"}");
            return;
        }
        // No retry: the game can load again, and a late order would load an ad nobody waits for.
        post(p.getReqUrl(), fields(p.getExtras(), "adv_channel", p.getAdvChannel(), "adv_id", p.getAdvId(),
                "aid", p.getAid(), "username", p.getUserName(), "hostid", p.getHostId(), "roleid", p.getRoleId(),
                "goodsid", p.getGoodsId(), "goodscount", p.getGoodsCount(), "ext", p.getExt()), 0, cb);
    }

    public static void confirmAdvReward(ConfirmParamUnit p, AdvGasCallback cb) {
        if (SdkMgr.getInst().hasFeature("ADV_MODE_STANDALONE")) {
            cb.onResult(AdvGasCallbackResult.SUC, "{}");
            return;
        }
        // leftRetry 3 lets the queue try a failed confirmation again, where creation gets 0.
        post(p.getReqUrl(), fields(p.getExtras(), "adv_channel", p.getAdvChannel(), "adv_id", p.getAdvId(),
                "orderid", p.getOrderId(), "click_time", p.getClickTime(), "finish_time", p.getFinishTime(),
                "login_channel", p.getLoginChannel(), "app_channel", p.getAppChannel(), "udid", p.getUdid(),
                "userip", p.getUserIp(), "goodsid", p.getGoodsId(), "goodscount", p.getGoodsCount(),
                "ext", p.getExt()), 3, cb);
    }

    private static JSONObject fields(Map<String, Object> extras, Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Arguments alternate key and value; a trailing key without a value is dropped, and a key
        // that is not a String throws ClassCastException.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        if (null != extras) {
            // Extras are put after the fixed fields, so an extra with the same key replaces the
            // fixed value, e.g. "goodscount" in extras overrides getGoodsCount().
            m.putAll(extras);
        }
        return new JSONObject(m);
    }

    private static void post(String url, JSONObject jo, int retries, final AdvGasCallback cb) {
        UniSdkUtils.i(TAG, url + " <- " + jo);
        HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
        item.method = "POST";
        item.url = url;
        item.bSync = false;
        item.leftRetry = retries;
        item.setBody(jo.toString());
        // Handed back to httpDone as its transParam.
        item.transParam = TAG;
        item.callback = new HTTPQueue.OnHttpQueueListener() {
            @Override
            public void httpDone(int httpCode, String response, String transParam, String url, int err) {
                UniSdkUtils.i(TAG, url + " -> " + httpCode + ": " + response);
                // err 0 gives SUC, a positive err FAIL_SERVER, and a negative err FAIL_NETWORK.
                cb.onResult(0 == err ? AdvGasCallbackResult.SUC
                        : err > 0 ? AdvGasCallbackResult.FAIL_SERVER : AdvGasCallbackResult.FAIL_NETWORK,
                        null == response ? "" : response);
            }
        };
        HTTPQueue.getInstance("UniSDK").addItem(item);
    }
}

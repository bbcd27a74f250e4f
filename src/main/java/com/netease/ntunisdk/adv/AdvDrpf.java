/*
 * Reports ad events as JSON over HTTP without blocking the caller. init creates a handler on a
 * shared worker thread once, and it must run before adDrpf, which otherwise logs and drops the
 * event. Each event is built on that thread from fixed game and device properties plus the
 * caller's key/value pairs, then queued as a POST.
 */
package com.netease.ntunisdk.adv;

import android.os.Handler;
import android.text.TextUtils;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.HTTPQueue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;

public class AdvDrpf {

    private static final String TAG = "AdvDrpf";
    private static Handler handler;

    public static void init() {
        if (null == handler) {
            handler = new Handler(HandlerThreadUtil.getWorkerThread().getLooper());
        }
    }

    /**
     * otherParams are alternating keys and values, and the keys must be Strings.
     */
    public static void adDrpf(final String type, final Object ... otherParams) {
        if (null == handler) {
            UniSdkUtils.e(TAG, "call AdvDrpf.init() first");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(type)) {
                    UniSdkUtils.e(TAG, "adDrpf: invalid type");
                    return;
                }
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("type", type);
                    jo.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(new Date()));
                    jo.put("project", SdkMgr.getInst().getPropStr("JF_GAMEID"));
                    jo.put("jf_gameid", SdkMgr.getInst().getPropStr("JF_GAMEID"));
                    jo.put("yy_gameid", SdkMgr.getInst().getPropStr("YY_GAMEID"));
                    jo.put("udid", SdkMgr.getInst().getUdid());
                    jo.put("os_name", "ad");

                    UniSdkUtils.i(TAG, "otherParams:" + (otherParams != null ? Arrays.toString(otherParams) : "null"));
                    // Pairs apply only when the count is even, so an odd list such as ("a", 1,
                    // "b") adds nothing; a pair whose key matches a base field such as type
                    // overwrites it.
                    if (otherParams != null && otherParams.length > 0 && (otherParams.length & 0x01) == 0) {
                        for (int i = 0; i < otherParams.length; i += 2) {
                            jo.put((String) otherParams[i], otherParams[i + 1]);
                        }
                    }
                    // optInt yields 0 when the key is absent, so only an explicit -999 is
                    // stripped.
                    if (-999 == jo.optInt("error_code")) {//-999认为没有错误码
                        jo.remove("error_code");
                    }

                    String url = "https://omega-monetization-spring.proxima.nie.netease.com";
                    // The EB feature swaps one domain segment of the endpoint.
                    if (SdkMgr.getInst().hasFeature("EB")) {
                        url = url.replace(".netease.", ".easebar.");
                    }
                    String jsonToSend = jo.toString();
                    UniSdkUtils.i(TAG, "url=" + url);
                    UniSdkUtils.i(TAG, "jsonToSend=" + jsonToSend);
                    HTTPQueue.QueueItem qi = HTTPQueue.NewQueueItem();
                    qi.method = "POST";
                    qi.url = url;
                    qi.bSync = true;
                    qi.setBody(jsonToSend);
                    qi.transParam = "adDrpf";
                    // The shared UniSDK queue sends the request; this thread only enqueues it.
                    HTTPQueue.getInstance("UniSDK").addItem(qi);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

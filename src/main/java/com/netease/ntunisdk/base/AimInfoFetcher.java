/*
 * Builds a JSON object of client location hints and publishes it as the JF_AIM_INFO property on
 * the shared SdkBase. The local time zone is written first. A GET to a lookup host then merges the
 * response fields into the same object, and the property is overwritten with the fuller version.
 */
package com.netease.ntunisdk.base;

import android.text.TextUtils;

import com.netease.ntunisdk.base.utils.NetUtil;

import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

final class AimInfoFetcher implements Runnable {
    final SdkBase base;

    AimInfoFetcher(SdkBase sdkBase) {
        this.base = sdkBase;
    }

    public final void run() {
        JSONObject aimInfoJson = new JSONObject();
        String tzOffset = "";
        String tzId = "";
        try {
            TimeZone tz = TimeZone.getDefault();
            // The short standard-time name is used, so a zone shown as GMT+08:00 becomes +0800
            // once the prefixes and colon are stripped; names without those parts pass through as
            // they are.
            tzOffset = tz.getDisplayName(false, TimeZone.SHORT);
            tzOffset = tzOffset.replace("GMT", "").replace("UTC", "").replace(":", "");
            tzId = tz.getID();
            aimInfoJson.put("tz", tzOffset);
            aimInfoJson.put("tzid", tzId);
        }
        catch (JSONException e) {
            UniSdkUtils.d("UniSDK Base", "get timeZone exception:" + e.getMessage());
        }

        // Stored before the network call, so the property holds at least the time zone even if the
        // lookup fails or returns nothing.
        base.setPropStr("JF_AIM_INFO", aimInfoJson.toString());
        int isEb = SdkMgr.getInst().getPropInt("EB", 0);

        String fetchUrl = "https://who.nie.netease.com/";
        // When the EB property is 1, the second host is queried instead.
        if(isEb == 1) {
        	fetchUrl = "https://who.nie.easebar.com/";
        }

        String fetchStr = NetUtil.doGetOnce(fetchUrl);
        if (!TextUtils.isEmpty(fetchStr)) {
            try {
                JSONObject aimInfo = new JSONObject(fetchStr);
                Iterator<String> aimKeyIter = aimInfo.keys();

                while (aimKeyIter.hasNext()) {
                    String aimKey = aimKeyIter.next();
                    // the "ip" field is stored under the "aim" key
                    if ("ip".equalsIgnoreCase(aimKey)) {
                        aimInfoJson.put("aim", aimInfo.opt(aimKey));
                    } else {
                        // A response key of tz or tzid replaces the locally computed value,
                        // because put overwrites.
                        aimInfoJson.put(aimKey, aimInfo.opt(aimKey));
                    }
                }
                base.setPropStr("JF_AIM_INFO", aimInfoJson.toString());
            }
            catch (JSONException e) {
                UniSdkUtils.d("UniSDK Base", "sauth aim info exception:" + e.getMessage());
            }
        }
    }
}

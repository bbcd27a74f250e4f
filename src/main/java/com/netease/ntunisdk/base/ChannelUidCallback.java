/*
 * Handles the HTTP reply that turns a channel login into SDK credentials. It stores the returned
 * uid, token and decoded login fields as SdkMgr properties, then reports the login outcome on
 * SdkBase. The work is posted to the UI thread of the Activity held in myCtx, so onLoginDone runs
 * there.
 */
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.ntunisdk.base.utils.HTTPCallback;

import org.json.JSONObject;

final class ChannelUidCallback implements HTTPCallback {
    final int channelType;
    final SdkBase base;
    ChannelUidCallback(SdkBase sdkBase, int channelType) {
        this.base = sdkBase;
        this.channelType = channelType;
    }

    public final boolean processResult(String result, String transParam) {
        // With no context nothing is posted, so no login result is reported for this reply.
        if(base.myCtx != null) {
            Activity activity = (Activity)base.myCtx;
            Runnable r = new Runnable() {
                public final void run() {
                    UniSdkUtils.d("UniSDK Base", "handleChannelSdkUid result:" + result);
                    String expiresIn, token, sdkuid, jsonStr;
                    JSONObject json;
                    try {
                        // An empty result skips the block and falls through to onLoginDone(10),
                        // the same outcome as a non-200 code or any exception.
                        if(!TextUtils.isEmpty(result)) {
                            json = new JSONObject(result);
                            int code = json.optInt("code");
                            if(200 == code) {
                                sdkuid = json.optString("sdkuid");
                                // Each value is stored only when it is non-empty, so a missing
                                // field keeps whatever the property held before.
                                if(!TextUtils.isEmpty(sdkuid)) {
                                    SdkMgr.getInst().setPropStr("UIN", sdkuid);
                                }

                                token = json.optString("gas_token");
                                if(!TextUtils.isEmpty(token)) {
                                    SdkMgr.getInst().setPropStr("UNISDK_JF_GAS_TOKEN", token);
                                }

                                jsonStr = json.optString("unisdk_login_json");
                                if(!TextUtils.isEmpty(jsonStr)) {
                                    // The login json arrives Base64 encoded, and the text is read as UTF-8.
                                    String loginJson = new String(Base64.decode(jsonStr, Base64.DEFAULT), "UTF-8");
                                    // The decoded text goes to channelSpecialParams before its own
                                    // fields are read; an exception there or in parsing skips the
                                    // token fields and ends in onLoginDone(10).
                                    base.channelSpecialParams(loginJson);

                                    JSONObject loginInfo = new JSONObject(loginJson);
                                    String accessToken = loginInfo.optString("access_token");
                                    expiresIn = loginInfo.optString("expires_in");
                                    String refreshToken = loginInfo.optString("refresh_token");

                                    // Both tokens are masked as *** in the log; only expires_in is
                                    // printed as it is.
                                    UniSdkUtils.d("UniSDK Base", "access_token = " + (TextUtils.isEmpty(accessToken) ? "" : "***")
                                            + ", expires_in = " + expiresIn
                                            + ", refresh_token=" + (TextUtils.isEmpty(refreshToken) ? "" : "***"));
                                    if(!TextUtils.isEmpty(accessToken)) {
                                        SdkMgr.getInst().setPropStr("SESSION", accessToken);
                                    }

                                    if(!TextUtils.isEmpty(expiresIn)) {
                                        SdkMgr.getInst().setPropStr("TIMESTAMP", expiresIn);
                                    }

                                    if(!TextUtils.isEmpty(refreshToken)) {
                                        SdkMgr.getInst().setPropStr("REFRESH_TOKEN", refreshToken);
                                    }
                                }

                                // Success reports the channel type given at construction; code 10
                                // is used on every failure path.
                                base.onLoginDone(channelType);
                            } else {
                                base.onLoginDone(10);
                            }
                            // Returning here keeps the fallback call below from reporting a
                            // second, failed login.
                            return;
                        }
                    }
                    catch (Exception ex) {
                        UniSdkUtils.d("UniSDK Base", "channelSpecialParams exception:" + ex.getMessage());
                    }

                    base.onLoginDone(10);
                }
            };
            activity.runOnUiThread(r);
        }

        // The return value is false whether or not the reply succeeded.
        return false;
    }

}

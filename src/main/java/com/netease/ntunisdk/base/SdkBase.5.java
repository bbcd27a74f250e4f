package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.NetConnectivity;
import com.netease.ntunisdk.base.utils.StrUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {
    String channelName;
    protected Context myCtx = null;
    OnLoginDoneListener loginListener = null;
    OnLoginDoneListener loginDoneListener = null;
    OnOrderCheckListener orderListener = null;
    OnOrderCheckListener extraOrderListener = null;
    OnLogoutDoneListener logoutListener = null;
    OnLeaveSdkListener leaveSdkListener = null;
    OnContinueListener continueListener = null;
    OnExitListener exitListener = null;
    QueryFriendListener queryFriendListener = null;
    QueryRankListener queryRankListener = null;
    OnQuestListener questListener = null;
    OnShareListener shareListener = null;
    OnPushListener pushListener = null;
    OnQuerySkuDetailsListener querySkuDetailsListener = null;
    OnControllerListener controllerListener = null;
    OnVerifyListener verifyListener = null;

    OnExtendFuncListener extendFuncListener = null;
    protected long uiThreadId = 0;

    private GLSurfaceView glSurfaceView = null;	// the glsurface for (OpenGL)sdk's main window;
    private BlockingQueue<Runnable> glRunnableQueue = new LinkedBlockingQueue<Runnable>();

    private boolean exitFlag = false;

    Map<String, String> extraProps = new HashMap<String, String>();

    protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
    protected Map<String, SdkBase> loginSdkInstMap = new HashMap<String, SdkBase>();
    // the sdks which will call lifecycle event after init stage
    private List<String> lifecycleChannels = new ArrayList<String>();

    private Hashtable<String, String> configTable = new Hashtable<String, String>();

    // record if sdk has already inited
    protected boolean hasInit = false;

    private Hashtable<String, String> cachedProps = new Hashtable<String, String>();

    public void leaveSdk(final int type) {
        if (leaveSdkListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnLeaveSdkListener not set");
            return;
        }
        // Value 2 posts the callback to the GL thread. Any other value, including the default 1,
        // calls the listener synchronously on the caller's thread.
        if (getPropInt("LEAVE_SDK_CALLER_THREAD", 1) == 2) {
            runOnGLThread(new LeaveSdkTask(this, type));
        } else {
            UniSdkUtils.i("UniSDK Base", "leave sdk : current thread:" + Thread.currentThread().getId());
            // just leave here.
            leaveSdkListener.leaveSdk(type);
        }
    }

    @Override
    public void exit(){
        // The shared queues are closed before sub SDKs exit. Each sub's exit also resets its
        // fields, and resetFields below then resets them again before clearing the map.
        HTTPQueue.getInstance("UniSDK").close();
        HTTPQueue.getInstance("PAY").close();
        for (String key : sdkInstMap.keySet()) {
            sdkInstMap.get(key).exit();
        }
        // then: clear all the properties
        resetFields();
    }

    protected void resetFields() {
        hasInit = false;
        exitFlag = false;
        uiThreadId = 0;
        myCtx = null;
        loginListener = null;
        orderListener = null;
        logoutListener = null;
        leaveSdkListener = null;
        continueListener = null;
        exitListener = null;
        controllerListener = null;
        queryFriendListener = null;
        querySkuDetailsListener = null;
        shareListener = null;
        pushListener = null;
        queryRankListener = null;
        questListener = null;
        verifyListener = null;
        extendFuncListener = null;
        glSurfaceView = null;

        if (glRunnableQueue != null) {
            glRunnableQueue.clear();
        }

        if (configTable != null) {
            configTable.clear();
        }

        if (cachedProps != null) {
            cachedProps.clear();
        }

        if (extraProps != null) {
            extraProps.clear();
        }

        // Sub SDKs are reset before the map is cleared. Otherwise their listeners and config would
        // outlive this instance.
        if (sdkInstMap != null) {
            for (String key : sdkInstMap.keySet()) {
                sdkInstMap.get(key).resetFields();
            }
            sdkInstMap.clear();
        }
    }

    @Override
    public void ntOpenManager() {
        if (rejectIfGuestLogined("ntOpenManager")) return;

        // myCtx must be an Activity, because the cast throws otherwise. The task is only posted
        // when some SDK in the tree declares the feature.
        if (hasFeature("FEATURE_HAS_MANAGER")) {
            ((Activity)myCtx).runOnUiThread(new OpenManagerTask(this));
        }
    }

    public void switchAccount() {
    }

    @Override
    public void ntSwitchAccount() {
        if (rejectIfGuestLogined("ntSwitchAccount")) return;

        if (hasFeature("FEATURE_HAS_SWITCH_ACCOUNT")) {
            ((Activity)myCtx).runOnUiThread(new SwitchAccountTask(this));
        }
    }

    public void openNearby() {
    }

    @Override
    public void ntOpenNearby() {
        if (hasFeature("FEATURE_HAS_NEARBY")) {
            ((Activity)myCtx).runOnUiThread(new OpenNearbyTask(this));
        }
    }

    public void openPauseView() {
    }

    @Override
    public void ntOpenPauseView() {
        if (hasFeature("FEATURE_HAS_PAUSE_VIEW")) {
            ((Activity)myCtx).runOnUiThread(new OpenPauseViewTask(this));
        }
    }

    public String getDeviceId() {
        String ret = getPropStr("DEVICE_ID");
        // Only a missing id is replaced. An empty stored id is returned as is.
        return ret == null ? "unknown_device" : ret;
    }

    // 属性名称迁移，需要向旧名称做兼容
    private static String dbgmsgKey(String key) {
        // Maps the caller-facing names to the names actually stored in configTable, so get and set
        // must both pass through here. Only the first matching branch applies, which is why the
        // specific "MODE_HAS_CC_RECORD" case sits above the generic "MODE_" rule. The FF/JF-style
        // keys match case-insensitively; the rest are exact. Example: "NT_SESSION" is stored as
        // "SESSION".
        if ("UID".equals(key))
            key = "UIN";
        else if ("FULL_UID".equals(key))
            key = "FULL_UIN";

        else if ("USERINFO_REGION_ID".equals(key))
            key = "region_id";
        else if ("USERINFO_REGION_NAME".equals(key))
            key = "region_name";

        else if ("CURRENCY".equals(key))
            key = "currency";
        else if ("RATE".equals(key))
            key = "rate";
        else if ("APP_DATA".equals(key))
            key = "app_data";
        else if ("JF_OVERSEA_FF_LOG_URL".equalsIgnoreCase(key))
            key = "JF_OVERSEA_PAY_LOG_URL";
        else if ("JF_FF_LOG_URL".equalsIgnoreCase(key))
            key = "JF_PAY_LOG_URL";
        else if ("HAS_FF_CB".equalsIgnoreCase(key))
            key = "HAS_PAY_CB";
        else if ("FF_CB_URL".equalsIgnoreCase(key))
            key = "PAY_CB_URL";
        else if ("JF_CLIENT_KEY".equalsIgnoreCase(key))
            key = "JF_LOG_KEY";
        else if ("X_LBS_TOKEN".equals(key))
            key = "X-LBS-TOKEN";
        // 修改属性名称由 MODE_ 修改为 FEATURE_
        else if ("MODE_HAS_CC_RECORD".equals(key))
            key = "FEATURE_HAS_CCRECORD";
        else if (key != null && key.startsWith("MODE_")) {
            // replace() swaps every "MODE_" in the key, not just the prefix, so "MODE_A_MODE_B"
            // becomes "FEATURE_A_FEATURE_B". A key like "INNER_MODE_NO_PAY" is left alone because
            // it does not start with "MODE_".
            key = key.replace("MODE_", "FEATURE_");
        } else if (key != null && key.startsWith("NT_")) {
            key = key.substring(3);
        }
        return key;
    }

    @Override
    public String getPropStr(String key) {
        // key must not be null: dbgmsgKey passes null through and the equals call below would
        // throw.
        key = dbgmsgKey(key);
        String rstr = null;

        if (key.equals("FULL_UIN") && configTable.containsKey("UIN")) {
            rstr = configTable.get("UIN") + "@" + getPlatform() + "." + getChannel() + ".win.163.com";
        } else if (key.startsWith("SDC_LOG")) {
            rstr = ("SDC_LOG_DEVICE_WIDTH".equals(key)) ? Integer.toString(UniSdkUtils.getDisplayPixels(myCtx)[0]) :  // width
                    ("SDC_LOG_DEVICE_HEIGHT".equals(key)) ? Integer.toString(UniSdkUtils.getDisplayPixels(myCtx)[1]) : // height
                            ("SDC_LOG_OS_NAME".equals(key)) ? "android" : // android
                                    ("SDC_LOG_OS_VER".equals(key)) ? UniSdkUtils.getMobileVersion() : // android version
                                            ("SDC_LOG_MAC_ADDR".equals(key)) ? UniSdkUtils.getMacAddress(myCtx) : // mac address
                                                    ("SDC_LOG_DEVICE_MODEL".equals(key)) ? UniSdkUtils.getMobileModel2() : // mobile model
                                                            ("SDC_LOG_UDID".equals(key)) ? getUdid() : // udid of this game
                                                                    ("SDC_LOG_APP_CHANNEL".equals(key)) ? getAppChannel() : // app channel
                                                                            ("SDC_LOG_APP_NETWORK".equals(key)) ? NetConnectivity.getNetworkType(myCtx) : // net work
                                                                                    ("SDC_LOG_APP_ISP".equals(key)) ? UniSdkUtils.getMobileIMSI(myCtx) : // app isp
                                                                                            ("SDC_LOG_APP_VER".equals(key)) ? UniSdkUtils.getAppVersionName(myCtx) : // app version
                                                                                                    "";
        } else if ("SAUTH_STR".equals(key) && configTable.containsKey(key)) {
            // AUTH_STR add step and gas_token
            rstr = configTable.get(key) + "&step=" + UniSdkUtils.getAuthStep(myCtx);
            // The token is URL-encoded here because it goes into a query string. If encoding
            // throws, the raw token is appended instead.
            if (configTable.containsKey("UNISDK_JF_GAS_TOKEN")) {
                String gas_token = configTable.get("UNISDK_JF_GAS_TOKEN");
                if (!TextUtils.isEmpty(gas_token)) {
                    try {
                        gas_token = URLEncoder.encode(gas_token, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        UniSdkUtils.d("UniSDK Base", "UnsupportedEncodingException" + e.getMessage());
                    }
                    rstr += "&gas_token=" + gas_token;
                }
            }
        } else if ("SAUTH_JSON".equals(key) && configTable.containsKey(key)) {
            // add step and gas_token
            String[] sfix, dat;
            // Unlike SAUTH_STR, the token is passed to the JSON builder without URL encoding.
            String gas_token = configTable.get("UNISDK_JF_GAS_TOKEN");
            if (!TextUtils.isEmpty(gas_token)) {
                sfix = new String[]{"step", "gas_token"};
                dat = new String[]{UniSdkUtils.getAuthStep(myCtx), gas_token};
            } else {
                sfix = new String[]{"step"};
                dat = new String[]{UniSdkUtils.getAuthStep(myCtx)};
            }
            rstr = StrUtil.getAppendedJsonStr(configTable.get(key), sfix, dat);
        }

        else if ("DCTOOL_DEVICEINFO".equals(key)) {
            // Built fresh on every call and returned directly, bypassing configTable. A
            // JSONException leaves the fields put so far and still returns them.
            JSONObject json = new JSONObject();
            String nets = UniSdkUtils.ntGetNetworktype(myCtx);
            String[] mems = UniSdkUtils.getRamMemory(myCtx);
            String cpus = UniSdkUtils.ntGetCpuName();
            String hzs = UniSdkUtils.getCurCpuFreq();
            String udid2 = UniSdkUtils.getDeviceUDID(myCtx);
            try {
                json.put("network_type", nets);
                json.put("mem_total", mems[0]);
                json.put("mem_idle", mems[1]);
                json.put("cpu_model", cpus);
                json.put("cpu_clockspeed", hzs);
                json.put("device_id", udid2);
                json.put("mobile_type", UniSdkUtils.getMobildBrand() + " " + UniSdkUtils.getMobileModel());
                json.put("os", "Android");
                json.put("os_version", UniSdkUtils.getMobileVersion());
                json.put("transid", UniSdkUtils.getTransid(myCtx));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UniSdkUtils.i("UniSDK Base", "SdkBase [getPropStr] json=" + json.toString());
            return json.toString();
        }

        else if ("UNISDK_DEVICE_ID".equals(key)) {
            rstr = UniSdkUtils.getUnisdkDeviceId(myCtx);
        }

        else if (configTable.containsKey(key)) {
            rstr = configTable.get(key);
        }

        return rstr;
    }

    @Override
    public String getPropStr(String key, String dflt) {
        String prop = getPropStr(key);
        // An empty stored value also falls back to dflt, not just a missing one.
        return !TextUtils.isEmpty(prop) ? prop : dflt;
    }

    @Override
    public void setPropStr(String key, String value) {
        key = dbgmsgKey(key);
        // the value may hold login credentials, so only the key is logged
        UniSdkUtils.d("UniSDK Base", "key:" + key);
        if (value == null) {
            configTable.remove(key);
        } else {
            if ("FULL_UIN".equals(key)) {
                String uin = value.substring(0, value.lastIndexOf("@"));
                setPropStr("UIN", uin);
            }

            configTable.put(key, value);

            // GAS3_UID only follows non-empty UINs, so clearing UIN (null or "") keeps the last
            // logged-in user.
            if (!"".equals(value)) {
                // 记录最后一次登录用户
                if ("UIN".equals(key)) {
                    configTable.put("GAS3_UID", value);
                }
            }
        }

        // Logs the account id for one game id only. An empty value is logged as the word "empty".
        if ("USERINFO_AID".equals(key)) {
            if ("g18".equals(getPropStr("JF_GAMEID"))) {
                JSONObject extraJson = new JSONObject();
                try {
                    extraJson.putOpt("step", "setPropStr_" + key);
                    if (TextUtils.isEmpty(value)) {
                        extraJson.putOpt(key, "empty");
                    } else {
                        extraJson.putOpt(key, value);
                    }
                } catch (JSONException e) {
                    UniSdkUtils.d("UniSDK Base", "extraJson:" + e.getMessage());
                }
                saveClientLog(null, extraJson.toString());
            }
        }
    }

    @Override
    public int getPropInt(String key, int defaultVal) {
        String val =  getPropStr(key);
        // A missing value or one that is not a plain integer (e.g. "1.0" or " 1") returns
        // defaultVal.
        if (val != null) {
            try {
                int ret = Integer.parseInt(val);
                return ret;
            } catch(Exception e) {
            }
        }

        return defaultVal;
    }

    @Override
    public void setPropInt(String key, int val) {
        setPropStr(key, Integer.toString(val));
    }

    // 是否支持某功能
    // true if any sub sdk or this sdk has the prop set to non-zero value
    @Override
    public boolean hasFeature(String key) {
        // True if any sub SDK or this SDK reports a non-zero value. Sub SDKs are checked through
        // their own getPropInt, so they answer from their own configTable.
        boolean ret = false;
        for (String pkey : sdkInstMap.keySet()) {
            ret = sdkInstMap.get(pkey).getPropInt(key, 0) != 0;
            if (ret) break;
        }

        return ret || getPropInt(key, 0) != 0;
    }

    // 设置属性
    public void setFeature(String key, boolean hasF) {
        // Stored as 1 or 0, which is the non-zero test hasFeature reads.
        setPropInt(key, hasF ? 1 : 0);
    }

    /**
     * Only LOGIN_STAT is reset here. hasLogin can still return true afterwards if a guest is
     * logged in. GAS3_UID survives because UIN is cleared with null.
     */
    public void resetCommonProp() {
        // 设置登录状态为未登录状态
        setPropInt("LOGIN_STAT", 0);
        // 清除UIN/SESSION
        setPropStr("UIN", null);
        setPropStr("SESSION", null);
        // extraJson
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.putOpt("step", "resetCommonProp");
        } catch (JSONException e) {
            UniSdkUtils.d("UniSDK Base", "extraJson:" + e.getMessage());
        }
        saveClientLog(null, extraJson.toString());
    }

    @Override
    public boolean hasLogin() {
        // LOGIN_STAT == 1, or a guest has logged in
        return getPropInt("LOGIN_STAT", 0) == 1 || hasGuestLogined();
    }

    public void setLoginStat(int stat) {
        setPropInt("LOGIN_STAT", stat);
    }

    protected GLSurfaceView getGlView() {
        return glSurfaceView;
    }

    @Override
    public void setGlView(GLSurfaceView view) {
        for (String key : sdkInstMap.keySet()) {
            sdkInstMap.get(key).setGlView(view);
        }
        for (String key : loginSdkInstMap.keySet()) {
            loginSdkInstMap.get(key).setGlView(view);
        }
        glSurfaceView = view;
        // view must not be null. Sub SDKs get it first, then this instance registers itself as the
        // surface callback.
        glSurfaceView.getHolder().addCallback(this);
    }

    @Override
    public String getAppChannel() {
        // The property is read twice, once for the log and once for the result.
        UniSdkUtils.i("UniSDK Base","APP_CHANNEL:"+getPropStr("APP_CHANNEL"));
        return getPropStr("APP_CHANNEL");
    }

    @Override
    public String getPayChannel() {
        // Joins the channels of sub SDKs that can pay, e.g. "a+b". Subs with INNER_MODE_NO_PAY set
        // to 1 are skipped. The order follows HashMap iteration, and the result is "" when none
        // qualify.
        StringBuilder payChannels = new StringBuilder();
        for (String key : sdkInstMap.keySet()) {
            SdkBase sub = sdkInstMap.get(key);
            if (1 != sub.getPropInt("INNER_MODE_NO_PAY", 0)) {
                if (payChannels.length() > 0) {
                    payChannels.append("+");
                }
                payChannels.append(sub.getChannel());
            }
        }
        return payChannels.toString();
    }

    @Override
    public String getFFChannelByPid(String pid) {
        return getPayChannelByPid(pid);
    }

    @Override
    public String getPayChannelByPid(String pid) {
        String channel = "";
        // An unknown pid yields "".
        if (!OrderInfo.hasProduct(pid)) {
        } else {
            OrderInfo oinfo = new OrderInfo(pid);
            channel = oinfo.getOrderChannel();
            // When that pay option is enabled, the two carrier channels are reported as this SDK's
            // own channel.
            if (this.isCmccPayEnabled() && (channel.equals("g_10086") || channel.equals("mm_10086"))) {
                channel = this.channelName;
            }
        }
        return channel;
    }

    @Override
    public String getPlatform() {
        return "ad";
    }

    public boolean openExitView() {
        return false;
    }

    @Override
    public void ntOpenExitView() {
        if (hasFeature("FEATURE_EXIT_VIEW")) {
            ((Activity) myCtx).runOnUiThread(new OpenExitViewTask(this));
        }
    }

    // 调用周期函数
    @Override
    public void handleOnStart() {
        try {
            // 遍历子Module, 依次调用其周期函数
            for (String key : sdkInstMap.keySet()) {
                // A sub SDK with CALL_LIFECYCLE_AFTER_INIT = 0 always gets the callback. Otherwise
                // it needs its channel in lifecycleChannels. The order is sub SDKs, then login
                // SDKs, then this instance. If a map changes during iteration, the remaining
                // callbacks are silently skipped.
                SdkBase sub = sdkInstMap.get(key);
                // check if we need to call lifecycle of this sub sdk
                if (sub.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sub.getChannel()))
                    sub.sdkOnStart();
            }
            // 遍历子Module, 依次调用其周期函数
            for (String key : loginSdkInstMap.keySet()) {
                SdkBase sub = loginSdkInstMap.get(key);
                // check if we need to call lifecycle of this sub sdk
                if (sub.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sub.getChannel()))
                    sub.sdkOnStart();
            }
            // 调用本SdkBase的周期函数
            if (getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(getChannel())) {
                sdkOnStart();
            }
        } catch (ConcurrentModificationException ex) {}
    }

    public void sdkOnStart() {
        return ;
    }

    public void sdkOnUserLeaveHint() {
        return ;
    }

    @Override
    public void handleOnUserLeaveHint() {
        try {
            // 遍历子Module, 依次调用其周期函数
            for (String key : sdkInstMap.keySet()) {
                // Same gating and order as handleOnStart.
                SdkBase sub = sdkInstMap.get(key);
                // check if we need to call lifecycle of this sub sdk
                if (sub.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sub.getChannel()))
                    sub.sdkOnUserLeaveHint();
            }
            // 遍历子Module, 依次调用其周期函数
            for (String key : loginSdkInstMap.keySet()) {
                SdkBase sub = loginSdkInstMap.get(key);
                // check if we need to call lifecycle of this sub sdk
                if (sub.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sub.getChannel()))
                    sub.sdkOnUserLeaveHint();
            }
            // 调用本SdkBase的周期函数
            if (getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(getChannel())) {
                sdkOnUserLeaveHint();
            }
        } catch (ConcurrentModificationException ex) {}
    }

    @Override
    public void handleOnPause() {
        try {
            // 遍历子Module, 依次调用其周期函数
            for (String key : sdkInstMap.keySet()) {
                // Same gating and order as handleOnStart.
                SdkBase sub = sdkInstMap.get(key);
                // check if we need to call lifecycle of this sub sdk
                if (sub.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sub.getChannel()))
                    sub.sdkOnPause();
            }
            // 遍历子Module, 依次调用其周期函数
            for (String key : loginSdkInstMap.keySet()) {
                SdkBase sub = loginSdkInstMap.get(key);
                // check if we need to call lifecycle of this sub sdk
                if (sub.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sub.getChannel()))
                    sub.sdkOnPause();
            }
            // 调用本SdkBase的周期函数
            if (getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(getChannel())) {
                sdkOnPause();
            }
        } catch (ConcurrentModificationException ex) {}
    }

    public void sdkOnPause() {
    }

    @Override
    public void handleOnBackPressed() {
        try {
            // 遍历子Module, 依次调用其周期函数
            for (String key : sdkInstMap.keySet()) {
                // Same gating and order as handleOnStart.
                SdkBase sub = sdkInstMap.get(key);
                // check if we need to call lifecycle of this sub sdk
                if (sub.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sub.getChannel()))
                    sub.sdkOnBackPressed();
            }
            // 遍历子Module, 依次调用其周期函数
            for (String key : loginSdkInstMap.keySet()) {
                SdkBase sub = loginSdkInstMap.get(key);
                // check if we need to call lifecycle of this sub sdk
                if (sub.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sub.getChannel()))
                    sub.sdkOnBackPressed();
            }
            // 调用本SdkBase的周期函数
            if (getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(getChannel())) {
                sdkOnBackPressed();
            }
        } catch (ConcurrentModificationException ex) {}
    }

    public void sdkOnBackPressed() {
    }

    @Override
    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // 遍历子Module, 依次调用其周期函数
            for (String key : sdkInstMap.keySet()) {
                // Same gating and order as handleOnStart. The arrays are passed through unchanged
                // to every SDK.
                SdkBase sub = sdkInstMap.get(key);
                // check if we need to call lifecycle of this sub sdk
                if (sub.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sub.getChannel()))
                    sub.sdkOnRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            // 遍历子Module, 依次调用其周期函数
            for (String key : loginSdkInstMap.keySet()) {
                SdkBase sub = loginSdkInstMap.get(key);
                // check if we need to call lifecycle of this sub sdk
                if (sub.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sub.getChannel()))
                    sub.sdkOnRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            // 调用本SdkBase的周期函数
            if (getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(getChannel())) {
                sdkOnRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (ConcurrentModificationException ex) {}
    }

    public void sdkOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return ;
    }
}

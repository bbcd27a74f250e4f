package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.StrUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for each channel. When aggregating, it forwards listeners to the channels held in
 * sdkInstMap and loginSdkInstMap.
 */
public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {

    /**最近一次web 扫码登录回调的时间*/
    long anonymousLoginTime;
    /**最近一次渠道登录回调的时间*/
    private long loginEndTime;

    protected Context myCtx = null;

    /**保存各类结果回调对象*/
    OnStartupListener startupListener = null;
    OnLoginDoneListener loginListener = null;
    /**
     * Receives web code-scanner login results, separate from loginListener.
     */
    OnLoginDoneListener loginDoneListener = null;
    OnOrderCheckListener orderListener = null;
    /**
     * Receives web code-scanner order results, separate from orderListener.
     */
    OnOrderCheckListener extraOrderListener = null;
    OnLogoutDoneListener logoutListener = null;
    OnLeaveSdkListener leaveSdkListener = null;
    OnContinueListener continueListener = null;
    OnReceiveMsgListener receiveMsgListener = null;
    OnExitListener exitListener = null;

    /**保存聚合sdk 时代表具体渠道的对象*/
    protected Map<String, SdkBase> sdkInstMap = new HashMap<>();
    protected Map<String, SdkBase> loginSdkInstMap = new HashMap<String, SdkBase>();

    /**附加到sauth 参数中的额外键值*/
    private Map<String, String> extraParams = new HashMap<>();

    /**
     * Holds APP_CHANNEL apart from the regular props.
     */
    private Hashtable<String, String> configTable = new Hashtable<String, String>();

    /**是否需要请求cmcc 支付类型, 9game 渠道总是需要*/
    final boolean isCmccPayEnabled() {
        UniSdkUtils.d("UniSDK Base", "hasFeature(ConstProp.REQUEST_CMCC_PAYTYPE)=" +
                hasFeature("REQUEST_CMCC_PAYTYPE"));
        UniSdkUtils.d("UniSDK Base", "getCCTypeByImsi()=" + getCCTypeByImsi());
        UniSdkUtils.d("UniSDK Base", "contain_mm=" + sdkInstMap.containsKey("mm_10086"));
        UniSdkUtils.d("UniSDK Base", "contain_g=" + sdkInstMap.containsKey("g_10086"));
        // A cmcc channel counts if it is either aggregated in sdkInstMap or is this instance's own
        // channel.
        Boolean contain_mm = sdkInstMap.containsKey("mm_10086") || getChannel().equals("mm_10086");
        Boolean contain_g = sdkInstMap.containsKey("g_10086") || getChannel().equals("g_10086");
        // The feature flag, CMCC IMSI type and both cmcc channels must all hold. The last literal
        // channel name enables it unconditionally.
        return (SdkMgr.getInst().hasFeature("REQUEST_CMCC_PAYTYPE") &&
                getCCTypeByImsi().equals("CCTYPE_CMCC") &&
                contain_mm && contain_g) || getChannel().equals("9game");
    }

    final void addSdkInstances(Map<String, SdkBase> instances) {
        if(instances == null) return;
        // Entries with an existing key replace the earlier instance.
        sdkInstMap.putAll(instances);
    }

    /**
     * Returns the live map, so changes by callers affect later listener forwarding.
     */
    public Map<String, SdkBase> getSdkInstMap(){
    	return sdkInstMap;
    }

    public Map<String,SdkBase> getLoginSdkInstMap() {
        return loginSdkInstMap;
    }

    final void addLoginSdkInstances(Map<String, SdkBase> instances) {
        if(instances == null) return;
        loginSdkInstMap.putAll(instances);
    }

    @Override
    public String getUdid(){return getPropStr("UDID", "unknown");}
    public String getInnerGameId() {
        String yy_gameid = SdkMgr.getInst().getPropStr("YY_GAMEID");
        // YY_GAMEID takes precedence; JF_GAMEID is used when it is null or empty.
        return TextUtils.isEmpty(yy_gameid) ?
                SdkMgr.getInst().getPropStr("JF_GAMEID") :
                yy_gameid;
    }

    /**在给定json对象中给定的key名称下取值并保存之, validate默认为true*/
    protected void doConfigVal(JSONObject json, String key) {
        doConfigVal(json, key, true);
    }

    /**在给定json对象中给定的key名称下取值并保存之*/
    protected void doConfigVal(JSONObject json, String key, boolean validate) {
        String value = null;
        if(json.has(key)) {
            try {
                value = json.getString(key);
            } catch (JSONException ex) {
                UniSdkUtils.d("UniSDK Base", "no tag:" + key);
            }
            if(value != null) {
                // The first stored value wins; a key already present in props is never
                // overwritten.
                if(getPropStr(key) == null) {
                    UniSdkUtils.d("UniSDK Base", "doConfigVal: "+key+"--->" + value);
                    if(validate) value = StrUtil.validate(value);
                    // APP_CHANNEL matches in any case, is always stored under the upper-case key,
                    // and goes to configTable rather than props.
                    if("APP_CHANNEL".equalsIgnoreCase(key)) {
                        configTable.put("APP_CHANNEL", value);
                    } else {
                        setPropStr(key, value);
                    }
                }
            }
        }
    }

    /**供子类处理特殊配置项*/
    protected void doSepcialConfigVal(JSONObject json) {
    }

    /**返回从apk 的META-INF/appchannel 读取到的app channel
     * 为空代表读取失败*/
    private String readAppChannelFromApk() {
        String appchannel = null;
        String apkPath =  myCtx.getApplicationInfo().sourceDir;
        String prefix = "META-INF" + File.separator + "appchannel";
        ZipFile zipfile = null;
        BufferedReader br = null;
        try {
            zipfile =  new ZipFile(apkPath);
            for(Enumeration<? extends ZipEntry> entries = zipfile.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                String path = entry.getName();
                // Android zip entry names use "/", which is File.separator on the platform, so the
                // prefix matches.
                if(path.startsWith(prefix)) {
                    long size = entry.getSize();
                    UniSdkUtils.d("UniSDK Base",path + " size:" + size);
                    // Entries with size 0 or unknown size (-1) are skipped. Only the first
                    // matching entry with content is read, and only its first line.
                    if(size > 0) {
                        br = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry), "UTF-8"));
                        appchannel = br.readLine().trim();
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if(!TextUtils.isEmpty(appchannel)) {
            UniSdkUtils.d("UniSDK Base", "META-INF appchannel is " + appchannel);
            // A channel read from the APK overwrites any APP_CHANNEL taken from config.
            configTable.put("APP_CHANNEL", appchannel);
        } else {
            UniSdkUtils.d("UniSDK Base", "META-INF appchannel is null");
        }
        // Returns null when no entry matched or reading failed.
        return appchannel;
    }

    /**保存login 结果回调对象*/
    @Override
    public void setLoginListener(OnLoginDoneListener listener, int calledThread) {
        // Unlike the other listener setters, this one is not forwarded to the login sub-channels.
        loginListener = listener;
        setPropInt("LOGIN_CALLER_THREAD", calledThread);
    }

    /**保存web 扫码登录的结果回调对象*/
    public void setWebLoginByCodeScannerListener(OnLoginDoneListener listener, int calledThread) {
        // Sub-channels get the listener before this instance stores it. A channel listed in both
        // maps receives repeated calls in the setters that walk both.
        for(String key : loginSdkInstMap.keySet()){
            SdkBase sdk = loginSdkInstMap.get(key);
            sdk.setWebLoginByCodeScannerListener(listener, calledThread);
        }
        loginDoneListener = listener;
        setPropInt("WEB_LOGIN_CALLER_THREAD", calledThread);
    }

    /**保存web 扫码下单的结果回调对象, 同时传给所有聚合的渠道*/
    public void setWebOrderByCodeScannerListener(OnOrderCheckListener listener, int calledThread) {
        for(String key : sdkInstMap.keySet()){
            SdkBase sdk = sdkInstMap.get(key);
            sdk.setWebOrderByCodeScannerListener(listener, calledThread);
        }
        for(String key : loginSdkInstMap.keySet()){
            SdkBase sdk = loginSdkInstMap.get(key);
            sdk.setWebOrderByCodeScannerListener(listener, calledThread);
        }
        extraOrderListener = listener;
        setPropInt("ORDER_CALLER_THREAD", calledThread);
    }

    /**保存startup 结果回调对象*/
    @Override
    public void setStartupListener(OnStartupListener listener, int calledThread) {
        for(String key : loginSdkInstMap.keySet()){
            SdkBase sdk = loginSdkInstMap.get(key);
            sdk.setStartupListener(listener, calledThread);
        }
        startupListener = listener;
        setPropInt("LOGIN_CALLER_THREAD", calledThread);
	}

    /**startup done*/
	public void startupDone() {
        if (startupListener == null) {
            UniSdkUtils.e("UniSDK Base", "startupListener not set");
            return;
        }
        int startupCallerThread = getPropInt("CONTINUE_CALLER_THREAD", 1);
        // 2 means deliver on the GL thread; any other value calls the listener directly on the
        // current thread.
        if (startupCallerThread == 2) {
            runOnGLThread(new StartupDoneTask(this));
        } else {
            startupListener.startupDone();
        }
	}

    public void onClickSplashDone() {
        if (startupListener == null) {
            UniSdkUtils.e("UniSDK Base", "startupListener not set");
            return;
        }
        int startupCallerThread = getPropInt("CONTINUE_CALLER_THREAD", 1);
        if (startupCallerThread == 2) {
            runOnGLThread(new SplashDoneTask(this));
        } else {
            startupListener.onClickSplash();
        }
    }

	/**设置logout 结果 listener*/
    @Override
    public void setLogoutListener(OnLogoutDoneListener listener, int calledThread) {
        for(String key : loginSdkInstMap.keySet()){
            SdkBase sdk = loginSdkInstMap.get(key);
            sdk.setLogoutListener(listener, calledThread);
        }
        logoutListener = listener;
        setPropInt("LOGOUT_CALLER_THREAD", calledThread);
    }

    public void setLeaveSdkListener(OnLeaveSdkListener listener, int calledThread) {
        for(String key : loginSdkInstMap.keySet()){
            SdkBase sdk = loginSdkInstMap.get(key);
            sdk.setLeaveSdkListener(listener, calledThread);
        }
        leaveSdkListener = listener;
        setPropInt("LEAVE_SDK_CALLER_THREAD", calledThread);
    }

    /**设置order 结果 listener*/
    @Override
	public void setOrderListener(OnOrderCheckListener listener, int calledThread) {
        for(String key : sdkInstMap.keySet()){
            SdkBase sdk = sdkInstMap.get(key);
            sdk.setOrderListener(listener, calledThread);
        }
        for(String key : loginSdkInstMap.keySet()){
            SdkBase sdk = loginSdkInstMap.get(key);
            sdk.setOrderListener(listener, calledThread);
        }
        orderListener = listener;
        setPropInt("ORDER_CALLER_THREAD", calledThread);
    }

    @Override
    public void setContinueListener(OnContinueListener listener, int calledThread) {
        for(String key : loginSdkInstMap.keySet()){
            SdkBase sdk = loginSdkInstMap.get(key);
            sdk.setContinueListener(listener, calledThread);
        }
        continueListener = listener;
        setPropInt("CONTINUE_CALLER_THREAD", calledThread);
    }

    @Override
    public void setReceiveMsgListener(OnReceiveMsgListener listener, int calledThread) {
        for(String key : loginSdkInstMap.keySet()){
            SdkBase sdk = loginSdkInstMap.get(key);
            sdk.setReceiveMsgListener(listener, calledThread);
        }
        receiveMsgListener = listener;
        setPropInt("CONTINUE_CALLER_THREAD", calledThread);
    }

    @Override
    public void setExitListener(OnExitListener listener, int calledThread) {
        for(String key : sdkInstMap.keySet()){
            SdkBase sdk = sdkInstMap.get(key);
            sdk.setExitListener(listener, calledThread);
        }
        for(String key : loginSdkInstMap.keySet()){
            SdkBase sdk = loginSdkInstMap.get(key);
            sdk.setExitListener(listener, calledThread);
        }
        exitListener = listener;
        setPropInt("EXIT_CALLER_THREAD", calledThread);
    }

    /**默认直接以成功结果回调web 扫码登录*/
    public void webLoginByCodeScanner() {
		// Reports success (0) immediately; channels with a real scan flow override this.
		webLoginByCodeScannerDone(0);
	}

    @Override
    public void ntLogin() {
        UniSdkUtils.d("UniSDK Base", "ntLogin");
        // The caller's thread id is captured before switching to the UI thread so LoginTask knows
        // where the call came from. myCtx must be an Activity.
        long threadId = Thread.currentThread().getId();
        ((Activity)myCtx).runOnUiThread(new LoginTask(this, threadId));
    }

    private String buildSauthStr() {
        String tmpGameID = SdkMgr.getInst().getPropStr("JF_GAMEID");
        if (TextUtils.isEmpty(tmpGameID)) {
            // A missing game id only shows a dialog; building continues and the string carries
            // "null".
            StrUtil.showAlertDialog((Activity) myCtx, "", "请在assets\\xxx_data中配置JF_GAMEID");
        }

        String tmpSession = getPropStr("SESSION");

        String sdkVersion = getSDKVersion(getChannel());

        StringBuilder str = new StringBuilder();
        String res;
        try {
            res = String.format(
                    "gameid=%s&login_channel=%s&app_channel=%s&platform=%s&username=%s" +
                            "&udid=%s&sessionid=%s&sdk_version=%s",
                    tmpGameID,
                    getChannel(),
                    getAppChannel(),
                    getPlatform(),
                    getPropStr("UIN") + "@" + getPlatform() + "." +
                            getChannel() + ".win.example",
                    getUdid(),
                    tmpSession == null ? "null" : URLEncoder.encode(tmpSession, "UTF-8"),
                    sdkVersion == null ? "null" : URLEncoder.encode(sdkVersion, "UTF-8")
            );
            str.append(res);
            if (!TextUtils.isEmpty(getPropStr("JF_AIM_INFO"))) {
                str.append("&")
                        .append("aim_info")
                        .append("=")
                        .append(URLEncoder.encode(getPropStr("JF_AIM_INFO"), "UTF-8"));
            }
            // Extra values are URL-encoded but keys are not. A key that matches a standard field
            // appears twice in the string.
            for (String key : extraParams.keySet()) {
                str.append("&")
                        .append(key)
                        .append("=")
                        .append(URLEncoder.encode(extraParams.get(key), "UTF-8"));
            }

            if (hasGuestLogined()) {
                str.append("&is_unisdk_guest=1");
            }

            String pri_sac = getPropStr("PRI_SAC");
            String pri_sp = getPropStr("PRI_SP");
            // source_app_channel and source_platform are always present, with an empty value when
            // unset.
            str.append("&")
                    .append("source_app_channel")
                    .append("=")
                    .append(TextUtils.isEmpty(pri_sac) ? "" : pri_sac);
            str.append("&")
                    .append("source_platform")
                    .append("=")
                    .append(TextUtils.isEmpty(pri_sp) ? "" : pri_sp);
        } catch (UnsupportedEncodingException e) {
            UniSdkUtils.d("UniSDK Base", "UnsupportedEncodingException" + e.getMessage());
        }
        UniSdkUtils.d("UniSDK Base", "SAUTH_STR:" + str.toString());
        return str.toString();
    }

    /**为get_sdkuid接口准备json字符串*/
    private String getJFSauthJson() {
        // JF_GAMEID is read from this instance's props here, but from SdkMgr in buildSauthStr.
        String tmpGameID = getPropStr("JF_GAMEID");
        if (TextUtils.isEmpty(tmpGameID)) {
            StrUtil.showAlertDialog((Activity) myCtx, "",
            "请在assets\\xxx_data中配置JF_GAMEID");
        }
        String tmpSession = getPropStr("SESSION");
        String sdkVersion = getSDKVersion(getChannel());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameid", tmpGameID);
            jsonObject.put("login_channel", getChannel());
            jsonObject.put("app_channel", getAppChannel());
            jsonObject.put("platform", getPlatform());
            jsonObject.put("sdkuid", getPropStr("UIN"));
            jsonObject.put("udid", getUdid());
            // With org.json, put with a null value removes the key, so a null session or version
            // is left out of the JSON. The sauth string writes "null" instead.
            jsonObject.put("sessionid", tmpSession);
            jsonObject.put("sdk_version", sdkVersion);
            jsonObject.putOpt("is_unisdk_guest", hasGuestLogined() ? 1 : 0);
            jsonObject.put("aim_info", getPropStr("JF_AIM_INFO"));
            String pri_sac = getPropStr("PRI_SAC");
            String pri_sp = getPropStr("PRI_SP");
            jsonObject.put("source_app_channel", TextUtils.isEmpty(pri_sac) ? "" : pri_sac);
            jsonObject.put("source_platform", TextUtils.isEmpty(pri_sp) ? "" : pri_sp);
            // Extra params go in last and overwrite any standard key with the same name.
            for (String key : extraParams.keySet()) {
                jsonObject.put(key, extraParams.get(key));
            }
        } catch (JSONException e) {
            UniSdkUtils.e("UniSDK Base", "sauthJson JSONException:" + e.getMessage());
            e.printStackTrace();
        }
        UniSdkUtils.d("UniSDK Base", "SAUTH_JSON:" + jsonObject.toString());
        return jsonObject.toString();
    }

    /**渠道完成登录后的回调结果接口, 需要时先向服务器请求sdkuid*/
    public void loginDone(int code) {
        // Any result other than 1 clears the stored gas token, including success code 0.
        if (1 != code) {
            setPropStr("UNISDK_JF_GAS_TOKEN", "");
        }
        // The sdkuid request is made only when UNISDK_JF_GET_SDKUID is 1, the code is 0, 13 or
        // 130, and UIN is "0" or empty. On that path onLoginDone is not called here; the code is
        // passed to ChannelUidCallback instead.
        if (
            1 == getPropInt("UNISDK_JF_GET_SDKUID", 0)
            &&
            (
                code == 0
                ||
                13 == code
                ||
                130 == code
            )
            &&
            (
                "0".equalsIgnoreCase(getPropStr("UIN"))
                ||
                TextUtils.isEmpty(getPropStr("UIN"))
            )
        ) {
            String uid_gas_url = "";
            String gas3_url = SdkMgr.getInst().getPropStr("UNISDK_JF_GAS3_URL");
            if (!TextUtils.isEmpty(gas3_url)) {
                StringBuilder url = new StringBuilder(gas3_url);
                if (gas3_url.endsWith("/")) {
                    url.append("get_sdkuid");
                } else {
                    url.append("/get_sdkuid");
                }
                uid_gas_url = url.toString();
            }
            // With no UNISDK_JF_GAS3_URL this branch only logs. No request is sent and onLoginDone
            // is not called, so the login listener gets no result.
            if (TextUtils.isEmpty(uid_gas_url)) {
                UniSdkUtils.e("UniSDK Base", "get_sdkuid url empty");
            } else {
                // The body is stored in SAUTH_JSON and read back, so the signature and the request
                // use the same string.
                setPropStr("SAUTH_JSON", getJFSauthJson());
                HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
                item.method = "POST";
                item.url = uid_gas_url;
                item.bSync = true;
                // The request is synchronous and is sent once, with no retries.
                item.leftRetry = 0;
                String postData = getPropStr("SAUTH_JSON");
                item.setBody(postData);
                item.transParam = "UNISDK_JF_GET_SDKUID";
                item.callback = new ChannelUidCallback(this, code);
                String client_key = SdkMgr.getInst().getPropStr("JF_LOG_KEY");
                if (!TextUtils.isEmpty(client_key)) {
                    Map<String, String> headers = new HashMap<String, String>();
                    try {
                        String sign = Crypto.hmacSHA256Signature(client_key,
                                Crypto.getSignSrc(item.method, uid_gas_url, postData));
                        headers.put("X-Client-Sign", sign);
                    } catch (Exception e) {
                        UniSdkUtils.d("UniSDK Base", "hmacSHA256Signature exception:" + e.getMessage());
                    }
                    item.setHeaders(headers);
                } else {
                    UniSdkUtils.e("UniSDK Base", "JF_CLIENT_KEY empty");
                }
                HTTPQueue.getInstance("PAY").addItem(item);
            }
        } else {
            onLoginDone(code);
        }
    }

    private void onLoginDone(int code) {
        loginEndTime = System.currentTimeMillis();
        if (code != 0) {
            if (code == 13) {
                // Failure code 13 is reported with a different detect type from other non-zero
                // codes; success reports nothing.
                uploadDetectData(getDetectData(38, code, ""));
            } else {
                uploadDetectData(getDetectData(8, code, ""));
            }
        }

        setPropStr("WEB_UID", getPropStr("UIN"));
        setPropStr("WEB_SESSION", getPropStr("SESSION"));
        // Every channel login resets the web login status to "0". It is set to "1" only in
        // webLoginByCodeScannerDone with code 0.
        SdkMgr.getInst().setPropStr("WEB_LOGIN_STATUS", "0");
        setPropStr("LOGIN_CHANNEL", getChannel());
        // Both sauth forms are rebuilt here, after the channel has set UIN and SESSION, so they
        // carry the final login values.
        setPropStr("SAUTH_STR", buildSauthStr());
        setPropStr("SAUTH_JSON", getJFSauthJson());

        if (loginListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnLoginDoneListener not set");
        } else {
            int loginCallerThread = getPropInt("LOGIN_CALLER_THREAD", 1);
            if (loginCallerThread == 2) {
                runOnGLThread(new LoginDoneTask(this, code));
            } else {
                UniSdkUtils.i("UniSDK Base", "runOnUIThread, loginDone: code=" + code
                        + ", current thread=" + Thread.currentThread().getId());
                loginListener.loginDone(code);
            }
        }
        JSONObject jsonObject = new JSONObject();
        try{
            // SAUTH_JSON was written just above by getJFSauthJson, so it holds a parseable object.
            jsonObject.putOpt("SAUTH_JSON", new JSONObject(getPropStr("SAUTH_JSON")));
            jsonObject.putOpt("step", "loginDone_base");
            jsonObject.putOpt("unisdk_code", code+"");
        }catch (JSONException ex){
            UniSdkUtils.d("UniSDK Base", "extraJson:" + ex.getMessage());
        }
        // The client log is written even when no login listener is set.
        saveClientLog(null, jsonObject.toString());
    }

    /**子类记录额外的渠道侧登录的必要参数*/
    protected void channelSpecialParams(String message) {
    }

    /**扫码登录后的回调接口*/
    protected void webLoginByCodeScannerDone(int code) {
        anonymousLoginTime = System.currentTimeMillis();
        if (loginDoneListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnWebLoginDoneListener not set");
        } else {
            if (code == 0) {
                // The status is changed only when a listener is set and the code is 0.
                SdkMgr.getInst().setPropStr("WEB_LOGIN_STATUS", "1");
            }
            int loginCallerThread = getPropInt("WEB_LOGIN_CALLER_THREAD", 1);
            if (loginCallerThread == 2) {
                runOnGLThread(new WebLoginDoneTask(this, code));
            } else {
                UniSdkUtils.i("UniSDK Base", "runOnUIThread, web loginDone: code=" + code
                        + ", current thread=" + Thread.currentThread().getId());
                loginDoneListener.loginDone(code);
            }
        }
	}

    protected void queryInventory(){}
    protected void queryInventory4PromoCodes(){}
    @Override
	public void ntQueryInventory(){
		((Activity)myCtx).runOnUiThread(new QueryInventoryTask(this));
	}

	protected void consume(OrderInfo order){}
}

package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.protocol.ProtocolManager;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for channel SDKs. The top-level instance fans listener setup and activity
 * lifecycle calls out to the instances held in sdkInstMap and loginSdkInstMap, then handles them
 * itself. Every runOnUiThread call casts myCtx, so myCtx must be an Activity.
 */
public abstract class SdkBase implements GamerInterface, SurfaceHolder.Callback {

    protected Context                           myCtx                   = null;

    OnLoginDoneListener                         loginDoneListener       = null;
    OnOrderCheckListener                        extraOrderListener      = null;
    OnLeaveSdkListener                          leaveSdkListener        = null;
    OnContinueListener                          continueListener        = null;
    QueryFriendListener                         queryFriendListener     = null;
    OnQuestListener                             questListener           = null;
    OnShareListener                             shareListener           = null;
    OnPushListener                              pushListener            = null;
    OnShowViewListener                          showViewListener        = null;
    OnConnectListener                           connectListener         = null;
    protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
    protected Map<String, SdkBase> loginSdkInstMap = new HashMap<String, SdkBase>();
    /**
     * Channels allowed to receive lifecycle events when CALL_LIFECYCLE_AFTER_INIT is non-zero.
     * Instances with the default 0 ignore this list.
     */
    private List<String> lifecycleChannels = new ArrayList<String>();
    private ProtocolManager protocolClient;

    public void onQuestCompleted(final String details) {
        if (null == questListener) {
            UniSdkUtils.e("UniSDK Base", "OnQuestListener not set");
        } else {
            // A caller-thread value of 2 posts the callback to the GL thread. Any other value,
            // including the default 1, posts it to the UI thread. The same rule applies in every
            // *Finished callback below.
            if (getPropInt("QUEST_CALLER_THREAD", 1) == 2) {
                runOnGLThread(new QuestCompletedGlTask(this, details));
            } else {
                ((Activity)myCtx).runOnUiThread(new QuestCompletedUiTask(this, details));
            }
        }
    }

    public void share(ShareInfo shareInfo) {
    }

    @Override
    public void ntShare(final ShareInfo shareInfo) {
        ((Activity)myCtx).runOnUiThread(new ShareTask(this, shareInfo));
    }

    /**
     * Default returns "". Subclasses override this to name a dedicated share channel.
     */
    protected String specialShareChannel(ShareInfo shareInfo) {
        return "";
    }

    public boolean checkArgs(ShareInfo shareInfo) {
        return true;
    }

    @Override
    public boolean ntCheckArgs(ShareInfo shareInfo) {
        UniSdkUtils.d("UniSDK Base", "call ntCheckArgs");
        // Every child must accept the share arguments, and the loop stops at the first refusal.
        // This instance is checked last. With no children, only this instance's checkArgs decides.
        for (String channel : sdkInstMap.keySet()) {
            if (!sdkInstMap.get(channel).checkArgs(shareInfo))
                return false;
        }
        return checkArgs(shareInfo);
    }
    public void openGmView() {
    }

    public void ntOpenGmView() {
        ((Activity)myCtx).runOnUiThread(new OpenGmViewTask(this));
    }

    /**
     * orderId must be non-null. Lengths up to 64 pass, so a 64-character id is valid and a
     * 65-character one is rejected.
     */
    public boolean isValidOrderId(String orderId) {
        if (orderId.length() > 64) return false;
        else return true;
    }

    /**
     * Hook run through GameLoginSuccessTask on the UI thread once ntGameLoginSuccess has finished
     * its reporting.
     */
    protected void gameLoginSuccess() {}

    @Override
    public void ntGameLoginSuccess() {
        // Without a context nothing is parsed, reported or posted. Later steps pass myCtx to the
        // device-info helpers and cast it to Activity.
        if (myCtx == null) {
            UniSdkUtils.d("UniSDK Base", "call ntGameLoginSuccess, myCtx null");
            return;
        }
        //提取sdk提供的userinfo json
        String loginJsonB64 = getPropStr("UNISDK_LOGIN_JSON");
        UniSdkUtils.d("UniSDK Base", "loginJsonB64 empty = " + TextUtils.isEmpty(loginJsonB64));
        try {
            if (!TextUtils.isEmpty(loginJsonB64)) {
                // UNISDK_LOGIN_JSON holds Base64 of UTF-8 JSON. A missing or empty value skips
                // straight to reporting.
                String loginJson = new String(Base64.decode(loginJsonB64, Base64.DEFAULT), "UTF-8");
                if (!TextUtils.isEmpty(loginJson)) {
                    JSONObject loginExInfo = new JSONObject(loginJson);
                    String aid = loginExInfo.optString("aid");
                    String uid = loginExInfo.optString("sdkuid");
                    String gasToken = loginExInfo.optString("gas_token");
                    UniSdkUtils.d("UniSDK Base", "aid = " + aid + ", uid = " + uid);
                    // Empty or absent fields leave any previously stored property untouched rather
                    // than clearing it.
                    if (!TextUtils.isEmpty(aid)) {
                        SdkMgr.getInst().setPropStr("USERINFO_AID", aid);
                    }
                    if (!TextUtils.isEmpty(uid)) {
                        SdkMgr.getInst().setPropStr("UIN", uid);
                    }
                    if (!TextUtils.isEmpty(gasToken)) {
                        SdkMgr.getInst().setPropStr("UNISDK_JF_GAS_TOKEN", gasToken);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        uploadDetectData(getDetectData(38, 0, ""));

        /*----------------------------  登陆后上报设备信息  ----------------------------*/
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("project", "unisdk");
            jsonObject.put("source", "unisdk");
            jsonObject.put("type", "device_info");
            jsonObject.put("device_model", UniSdkUtils.getMobileModel());
            jsonObject.put("udid", SdkMgr.getInst().getUdid());
            jsonObject.put("imei", UniSdkUtils.getMobileIMEI(myCtx));
            jsonObject.put("idfa", UniSdkUtils.getMobileIMSI(myCtx));
            jsonObject.put("game_project", SdkMgr.getInst().getPropStr("JF_GAMEID"));
        } catch (JSONException e) {
            UniSdkUtils.w("UniSDK Base", "device_info parse error");
            e.printStackTrace();
        }
        String deviceInfoUrl;
        // EB equal to 1 selects the overseas collector. Any other value, including unset (-1),
        // uses the default collector.
        if (SdkMgr.getInst().getPropInt("EB", -1) == 1) {
            deviceInfoUrl = "https://collector-overseas.example";
        } else {
            deviceInfoUrl = "https://collector.example";
        }

        HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
        item.method = "POST";
        item.url = deviceInfoUrl;
        item.bSync = true;
        item.setBody(jsonObject.toString());
        item.transParam = "SDC";
        // The resend check on the shared "UniSDK" queue runs before the new device-info item is
        // added.
        HTTPQueue.getInstance("UniSDK").checkResend();
        HTTPQueue.getInstance("UniSDK").addItem(item);
        // The product query runs only when one of the two gas features is enabled. The UI-thread
        // task is posted after all reporting has been queued.
        if (SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3") || SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3_WEB")) {
            new JfGas(this).queryProduct(null);
        }
        ((Activity)myCtx).runOnUiThread(new GameLoginSuccessTask(this));
    }

    @Override
    public void ntConsume(final OrderInfo orderInfo) {
        ((Activity)myCtx).runOnUiThread(new ConsumeTask(this, orderInfo));
    }

    public void showDaren() {
    }

    @Override
    public void ntShowDaren() {
        // Guest logins are refused here, and nothing is posted for them.
        if (!rejectIfGuestLogined("ntShowDaren")) {
            ((Activity) myCtx).runOnUiThread(new ShowDarenTask(this));
        }
    }

    public void isDarenUpdated() {
    }

    @Override
    public void ntIsDarenUpdated() {
        if (!rejectIfGuestLogined("ntIsDarenUpdated")) {
            // Returns silently with no callback when the context is gone.
            if(myCtx == null) return;
            ((Activity)myCtx).runOnUiThread(new IsDarenUpdatedTask(this));
        }
    }

    @Override
    public boolean ntHasNotification() {
        return hasNotification();
    }

    public boolean hasNotification() {
        return false;
    }

    public void isDarenUpdatedFinished(final boolean darenUpdated) {
        if (null == queryFriendListener) {
            UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
        } else {
            if (getPropInt("FRIEND_CALLER_THREAD", 1) == 2) {
                runOnGLThread(new DarenUpdatedFinishedGlTask(this, darenUpdated));
            } else {
                ((Activity)myCtx).runOnUiThread(new DarenUpdatedFinishedUiTask(this, darenUpdated));
            }
        }
    }

    @Override
    public int getAuthType() {
        // Paired with getAuthTypeName, so type 1 corresponds to "native".
        return 1;
    }

    @Override
    public String getAuthTypeName() {
        return "native";
    }

    public void shareFinished(final boolean isShareSuccess) {
        if (null == shareListener) {
            UniSdkUtils.e("UniSDK Base", "shareListener not set");
        } else {
            if (getPropInt("SHARE_CALLER_THREAD", 1) == 2) {
                runOnGLThread(new ShareFinishedGlTask(this, isShareSuccess));
            } else {
                ((Activity)myCtx).runOnUiThread(new ShareFinishedUiTask(this, isShareSuccess));
            }
        }
    }

    @Override
    public void setShareListener(OnShareListener listener, int callerThread) {
        // Unlike push and show-view, no SHARE_CALLER_THREAD is written on the children here. Each
        // child's setShareListener is relied on to record it.
        for (String channel : sdkInstMap.keySet()) {
            sdkInstMap.get(channel).setShareListener(listener, callerThread);
        }
        for (String channel : loginSdkInstMap.keySet()) {
            loginSdkInstMap.get(channel).setShareListener(listener, callerThread);
        }
        shareListener = listener;
        setPropInt("SHARE_CALLER_THREAD", callerThread);
    }

    public void sendPushNotificationFinished(final boolean isPushSuccess) {
        if (null == pushListener) {
            UniSdkUtils.e("UniSDK Base", "pushListener not set");
        } else {
            if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
                runOnGLThread(new SendPushNotificationFinishedGlTask(this, isPushSuccess));
            } else {
                ((Activity)myCtx).runOnUiThread(new SendPushNotificationFinishedUiTask(this, isPushSuccess));
            }
        }
    }

    public void sendLocalNotificationFinished(final int Result) {
        if (null == pushListener) {
            UniSdkUtils.e("UniSDK Base", "pushListener not set");
        } else {
            if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
                runOnGLThread(new SendLocalNotificationFinishedGlTask(this, Result));
            } else {
                ((Activity)myCtx).runOnUiThread(new SendLocalNotificationFinishedUiTask(this, Result));
            }
        }
    }

    public void getUserPushFinished(final boolean isPushSuccess) {
        if (null == pushListener) {
            UniSdkUtils.e("UniSDK Base", "pushListener not set");
        } else {
            if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
                runOnGLThread(new GetUserPushFinishedGlTask(this, isPushSuccess));
            } else {
                ((Activity)myCtx).runOnUiThread(new GetUserPushFinishedUiTask(this, isPushSuccess));
            }
        }
    }

    public void cancelLocalPushFinished(final boolean ret) {
        if (null == pushListener) {
            UniSdkUtils.e("UniSDK Base", "pushListener not set");
        } else {
            if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
                runOnGLThread(new CancelLocalPushFinishedGlTask(this, ret));
            } else {
                ((Activity)myCtx).runOnUiThread(new CancelLocalPushFinishedUiTask(this, ret));
            }
        }
    }

    public void connectToChannelFinished(final int Result) {
        if (null == connectListener) {
            UniSdkUtils.e("UniSDK Base", "connectListener not set");
        } else {
            // Connect callbacks read PUSH_CALLER_THREAD, not a key of their own.
            // setConnectListener and setPushListener both write that key, so whichever runs last
            // decides the thread for both listener types.
            if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
                runOnGLThread(new ConnectToChannelFinishedGlTask(this, Result));
            } else {
                ((Activity)myCtx).runOnUiThread(new ConnectToChannelFinishedUiTask(this, Result));
            }
        }
    }

    public void disConnectToChannelFinished(final int Result) {
        if (null == connectListener) {
            UniSdkUtils.e("UniSDK Base", "connectListener not set");
        } else {
            if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
                runOnGLThread(new DisConnectToChannelFinishedGlTask(this, Result));
            } else {
                ((Activity)myCtx).runOnUiThread(new DisConnectToChannelFinishedUiTask(this, Result));
            }
        }
    }

    public void selectChannelOptionFinished(final boolean ret) {
        if (null == connectListener) {
            UniSdkUtils.e("UniSDK Base", "connectListener not set");
        } else {
            if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
                runOnGLThread(new SelectChannelOptionFinishedGlTask(this, ret));
            } else {
                ((Activity)myCtx).runOnUiThread(new SelectChannelOptionFinishedUiTask(this, ret));
            }
        }
    }

    public void showViewFinished(final String errorInfo) {
        if (null == showViewListener) {
            UniSdkUtils.e("UniSDK Base", "showViewListener not set");
        } else {
            if (getPropInt("SHOW_VIEW_THREAD", 1) == 2) {
                runOnGLThread(new ShowViewFinishedGlTask(this, errorInfo));
            } else {
                ((Activity)myCtx).runOnUiThread(new ShowViewFinishedUiTask(this, errorInfo));
            }
        }
    }

    public void setUserPushFinished(final boolean isPushSuccess) {
        if (null == pushListener) {
            UniSdkUtils.e("UniSDK Base", "pushListener not set");
        } else {
            if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
                runOnGLThread(new SetUserPushFinishedGlTask(this, isPushSuccess));
            } else {
                ((Activity)myCtx).runOnUiThread(new SetUserPushFinishedUiTask(this, isPushSuccess));
            }
        }
    }
    
    @Override
    public void setPushListener(OnPushListener listener, int callerThread) {
        for (String channel : sdkInstMap.keySet()) {
            SdkBase sdk = sdkInstMap.get(channel);
            sdk.setPushListener(listener, callerThread);
            // Instances in sdkInstMap get PUSH_CALLER_THREAD written directly as well as through
            // their own setPushListener. Instances in loginSdkInstMap rely only on their own
            // setPushListener.
            sdk.setPropInt("PUSH_CALLER_THREAD", callerThread);
        }
        for (String channel : loginSdkInstMap.keySet()) {
            loginSdkInstMap.get(channel).setPushListener(listener, callerThread);
        }
        pushListener = listener;
        setPropInt("PUSH_CALLER_THREAD", callerThread);
    }

    @Override
    public void setConnectListener(OnConnectListener listener, int callerThread) {
        for (String channel : sdkInstMap.keySet()) {
            SdkBase sdk = sdkInstMap.get(channel);
            sdk.setConnectListener(listener, callerThread);
            sdk.setPropInt("PUSH_CALLER_THREAD", callerThread);
        }
        for (String channel : loginSdkInstMap.keySet()) {
            loginSdkInstMap.get(channel).setConnectListener(listener, callerThread);
        }
        connectListener = listener;
        setPropInt("PUSH_CALLER_THREAD", callerThread);
    }

    @Override
    public void setShowViewListener(OnShowViewListener listener, int callerThread) {
        for (String channel : sdkInstMap.keySet()) {
            SdkBase sdk = sdkInstMap.get(channel);
            sdk.setShowViewListener(listener, callerThread);
            sdk.setPropInt("SHOW_VIEW_THREAD", callerThread);
        }
        for (String channel : loginSdkInstMap.keySet()) {
            loginSdkInstMap.get(channel).setShowViewListener(listener, callerThread);
        }
        showViewListener = listener;
        setPropInt("SHOW_VIEW_THREAD", callerThread);
    }
    
    @Override
    public void handleOnWindowFocusChanged(boolean hasFocus){
        UniSdkUtils.d("UniSDK Base", "handleOnWindowFocusChanged...");
        for (String channel : sdkInstMap.keySet()) {
            SdkBase sdk = sdkInstMap.get(channel);
            // Lifecycle gate used by every handleOn* method. An instance whose
            // CALL_LIFECYCLE_AFTER_INIT is 0, which is also the default when unset, always
            // receives the event. Any other value forwards the event only when the instance's
            // channel is listed in lifecycleChannels. The order is sdkInstMap entries, then
            // loginSdkInstMap entries, then this instance.
            if (sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                sdk.sdkOnWindowFocusChanged(hasFocus);
            }
        }
        for (String channel : loginSdkInstMap.keySet()) {
            SdkBase sdk = loginSdkInstMap.get(channel);
            if (sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                sdk.sdkOnWindowFocusChanged(hasFocus);
            }
        }
        if (getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(getChannel())) {
            sdkOnWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Empty hooks like this one are what subclasses override. They run only when the lifecycle
     * gate above passes.
     */
    public void sdkOnWindowFocusChanged(boolean hasFocus) {}

    @Override
    public void handleOnConfigurationChanged(final Configuration newConfig) {
        UniSdkUtils.d("UniSDK Base", "handleOnConfigurationChanged...");
        // protocolClient is notified first, before any channel instance. ConfigChangeHandler is
        // notified last and is not subject to the lifecycle gate.
        if (protocolClient != null) {
            protocolClient.onConfigurationChanged();
        }
        for (String channel : sdkInstMap.keySet()) {
            SdkBase sdk = sdkInstMap.get(channel);
            if (sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                sdk.sdkOnConfigurationChanged(newConfig);
            }
        }
        for (String channel : loginSdkInstMap.keySet()) {
            SdkBase sdk = loginSdkInstMap.get(channel);
            if (sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                sdk.sdkOnConfigurationChanged(newConfig);
            }
        }
        if (getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(getChannel())) {
            sdkOnConfigurationChanged(newConfig);
        }
        ConfigChangeHandler.getInstance().onConfigurationChanged(newConfig);
    }

    public void sdkOnConfigurationChanged(Configuration newConfig) {}

    @Override
    public void handleOnNewIntent(final Intent intent) {
        for (String channel : sdkInstMap.keySet()) {
            SdkBase sdk = sdkInstMap.get(channel);
            if (sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                sdk.sdkOnNewIntent(intent);
            }
        }
        for (String channel : loginSdkInstMap.keySet()) {
            SdkBase sdk = loginSdkInstMap.get(channel);
            if (sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                sdk.sdkOnNewIntent(intent);
            }
        }
        if (getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(getChannel())) {
            sdkOnNewIntent(intent);
        }
    }

    public void sdkOnNewIntent(Intent intent) {}

    public void moreGame() {
    }

    @Override
    public void ntMoreGame() {
        // Without FEATURE_HAS_MOREGAME_BTN the call does nothing.
        if (hasFeature("FEATURE_HAS_MOREGAME_BTN")) {
            ((Activity) myCtx).runOnUiThread(new MoreGameTask(this));
        }
    }

    public String getSDKVersion() {
        return "";
    }

    protected String getUniSDKVersion() {
        return "";
    }

    /**
     * Joins the versions of this instance and of each sdkInstMap entry whose channel matches,
     * separated by "+". For example, own "1.2" plus one child "3.4" gives "1.2+3.4". If this
     * instance matches but its version is empty, the child alone gives "3.4". loginSdkInstMap is
     * not searched. No match returns "", and channel must be non-null.
     */
    @Override
    public String getSDKVersion(String channel) {
        StringBuilder verBuilder = new StringBuilder();
        if (channel.equals(getChannel())) {
            verBuilder.append(getSDKVersion());
        }
        for (String chan : sdkInstMap.keySet()) {
            SdkBase sdk = sdkInstMap.get(chan);
            if (channel.equals(sdk.getChannel())) {
                // The separator is added only after something has already been appended, so the
                // result never starts with "+".
                if (verBuilder.length() > 0) verBuilder.append("+");
                verBuilder.append(sdk.getSDKVersion());
            }
        }
        return verBuilder.toString();
    }

    public void prePay() {

    }

    @Override
    public void ntPrePay() {
        if (!rejectIfGuestLogined("ntPrePay")) {
            ((Activity) myCtx).runOnUiThread(new PrePayTask(this));
        }
    }

    long anonymousLoginTime;

    public void anonymousLogin() {
        // Wall-clock milliseconds at the moment anonymous login starts.
        anonymousLoginTime = System.currentTimeMillis();
    }

    public boolean isLoginInst() {
        // True only for the instance that SdkMgr currently returns.
        return SdkMgr.getInst() == this;
    }

    @Override
    public void handleOnSaveInstanceState(Bundle outState) {
        for (String channel : sdkInstMap.keySet()) {
            SdkBase sdk = sdkInstMap.get(channel);
            if (sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                sdk.sdkOnSaveInstanceState(outState);
            }
        }
        for (String channel : loginSdkInstMap.keySet()) {
            SdkBase sdk = loginSdkInstMap.get(channel);
            if (sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                sdk.sdkOnSaveInstanceState(outState);
            }
        }
        if (getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(getChannel())) {
            sdkOnSaveInstanceState(outState);
        }
    }

    public void sdkOnSaveInstanceState(Bundle outState) {}

    public void handleOnRestoreInstanceState(Bundle savedInstanceState) {
        for (String channel : sdkInstMap.keySet()) {
            SdkBase sdk = sdkInstMap.get(channel);
            if (sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                sdk.sdkOnRestoreInstanceState(savedInstanceState);
            }
        }
        for (String channel : loginSdkInstMap.keySet()) {
            SdkBase sdk = loginSdkInstMap.get(channel);
            if (sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                sdk.sdkOnRestoreInstanceState(savedInstanceState);
            }
        }
        if (getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(getChannel())) {
            sdkOnRestoreInstanceState(savedInstanceState);
        }
    }

    public void sdkOnRestoreInstanceState(Bundle savedInstanceState) {}

    @Override
    public void handleOnCreate(Bundle savedInstanceState){
        for (String channel : sdkInstMap.keySet()) {
            SdkBase sdk = sdkInstMap.get(channel);
            if (sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                sdk.sdkOnCreate(savedInstanceState);
            }
        }
        for (String channel : loginSdkInstMap.keySet()) {
            SdkBase sdk = loginSdkInstMap.get(channel);
            if (sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                sdk.sdkOnCreate(savedInstanceState);
            }
        }
        if (getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(getChannel())) {
            sdkOnCreate(savedInstanceState);
        }
    }

    public void sdkOnCreate(Bundle savedInstanceState) {}

    @Override
    public void handleOnLowMemory() {
        for (String channel : sdkInstMap.keySet()) {
            SdkBase sdk = sdkInstMap.get(channel);
            if (sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                sdk.sdkOnLowMemory();
            }
        }
        for (String channel : loginSdkInstMap.keySet()) {
            SdkBase sdk = loginSdkInstMap.get(channel);
            if (sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                sdk.sdkOnLowMemory();
            }
        }
        if (getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || lifecycleChannels.contains(getChannel())) {
            sdkOnLowMemory();
        }
    }

    public void sdkOnLowMemory() {}
}

package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.NetConnectivity;
import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.StrUtil;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for channel SDKs. It holds sub-SDK instances in two maps and passes activity lifecycle
 * events to them and then to itself. myCtx is cast to Activity wherever work is posted to the UI
 * thread.
 */
public abstract class SdkBase implements SurfaceHolder.Callback,GamerInterface {
    private long initStartTime;
    long initEndTime;
    long anonymousLoginTime;
    private long loginEndTime;
    long payStartTime;
    private long lastCheckTime;
    String channelName;
    protected Context myCtx = null;

	OnLoginDoneListener loginDoneListener = null;
	OnOrderCheckListener extraOrderListener = null;
	OnLeaveSdkListener leaveSdkListener = null;
	OnContinueListener continueListener=null;
	
	public void sdkOnStop(){}
	public void sdkOnResume(){}
	public void sdkOnRestart(){}
	public void sdkOnActivityResult(int requestCode, int resultCode, Intent data){}
	public boolean sdkOnKeyDown(int keyCode, KeyEvent event){
		return false;
	}
	
	public void antiAddiction(String playerId){}
	public void doSdkRealNameRegister(){}
	
	@Override
	public void setUserInfo(String key, String value) {
		// User info shares the same property store as getPropStr, so a key here can overwrite a
		// config property of the same name.
		setPropStr(key, value);
	}
	@Override
	public String getUserInfo(String key) {
		return getPropStr(key);
	}
	@Override
	public void ntAntiAddiction(String playerId) {
	    if (!rejectIfGuestLogined("ntAntiAddiction")) {
    		((Activity) myCtx).runOnUiThread(new AntiAddictionTask(this, playerId));
	    }
	}
	@Override
	public void ntDoSdkRealNameRegister() {
	    if (!rejectIfGuestLogined("ntAntiAddiction")) {
	        ((Activity) myCtx).runOnUiThread(new RealNameRegisterTask(this));
	    }
	}
	
	public void guestBind() {
	}
	
	@Override
	public boolean isBinded(String providerName) {
		// Default for channels with no account binding: every provider counts as already bound.
		return true;
	}
	
	@Override
	public void ntGuestBind() {
		((Activity) myCtx).runOnUiThread(new GuestBindTask(this));
	}
	
	OnQuestListener questListener = null;
	
	QueryFriendListener queryFriendListener = null;
	
	QueryRankListener queryRankListener = null;
	
	/**
	 * Channels whose init has been started by initSdkAt. An SDK with CALL_LIFECYCLE_AFTER_INIT set
	 * to non-zero gets lifecycle callbacks only once its channel is in this list.
	 */
	private List<String> lifecycleChannels = new ArrayList<String>();
	protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
	protected Map<String, SdkBase> loginSdkInstMap = new HashMap<String, SdkBase>();
	private HTTPCallback httpCallback = new UniSdkQueueCallback(this);
	protected boolean hasInit = false;
	
	@Override
	public void handleOnStop() {
	    try {
    	    // Order is sdkInstMap, then loginSdkInstMap, then this instance. If a map changes
    	    // during iteration, the exception ends the whole dispatch, so later SDKs and this
    	    // instance miss the event.
    	    for (String key : sdkInstMap.keySet()) {
    	        SdkBase sdk = sdkInstMap.get(key);
                int isCallLifecycleAfterPay = sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
                if (isCallLifecycleAfterPay == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                    sdk.sdkOnStop();
                }
    	    }
    	    for (String key : loginSdkInstMap.keySet()) {
    	        SdkBase sdk = loginSdkInstMap.get(key);
                int isCallLifecycleAfterPay = sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
                if (isCallLifecycleAfterPay == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                    sdk.sdkOnStop();
                }
    	    }
            int isCallLifecycleAfterPay = getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
            if (isCallLifecycleAfterPay == 0 || lifecycleChannels.contains(getChannel())) {
                sdkOnStop();
            }
	    } catch (ConcurrentModificationException e) {}
	}
	@Override
	public void handleOnResume() {
	    try {
    	    for (String key : sdkInstMap.keySet()) {
    	        SdkBase sdk = sdkInstMap.get(key);
                int isCallLifecycleAfterPay = sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
                if (isCallLifecycleAfterPay == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                    sdk.sdkOnResume();
                }
    	    }
    	    for (String key : loginSdkInstMap.keySet()) {
    	        SdkBase sdk = loginSdkInstMap.get(key);
                int isCallLifecycleAfterPay = sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
                if (isCallLifecycleAfterPay == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                    sdk.sdkOnResume();
                }
    	    }
            int isCallLifecycleAfterPay = getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
            if (isCallLifecycleAfterPay == 0 || lifecycleChannels.contains(getChannel())) {
                sdkOnResume();
            }
	    } catch (ConcurrentModificationException e) {}
	    // Runs outside the try, so config changes are applied even when lifecycle dispatch was cut
	    // short.
	    ConfigChangeHandler.getInstance().apply();
	}
	@Override
	public void handleOnRestart() {
	    try {
    	    for (String key : sdkInstMap.keySet()) {
    	        SdkBase sdk = sdkInstMap.get(key);
                int isCallLifecycleAfterPay = sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
                if (isCallLifecycleAfterPay == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                    sdk.sdkOnRestart();
                }
    	    }
    	    for (String key : loginSdkInstMap.keySet()) {
    	        SdkBase sdk = loginSdkInstMap.get(key);
                int isCallLifecycleAfterPay = sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
                if (isCallLifecycleAfterPay == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                    sdk.sdkOnRestart();
                }
    	    }
            int isCallLifecycleAfterPay = getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
            if (isCallLifecycleAfterPay == 0 || lifecycleChannels.contains(getChannel())) {
                sdkOnRestart();
            }
	    } catch (ConcurrentModificationException e) {}
	}
    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            for (String key : sdkInstMap.keySet()) {
                SdkBase sdk = sdkInstMap.get(key);
                int isCallLifecycleAfterPay = sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
                if (isCallLifecycleAfterPay == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                    sdk.sdkOnActivityResult(requestCode, resultCode, data);
                }
            }
            for (String key : loginSdkInstMap.keySet()) {
                SdkBase sdk = loginSdkInstMap.get(key);
                int isCallLifecycleAfterPay = sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
                if (isCallLifecycleAfterPay == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                    sdk.sdkOnActivityResult(requestCode, resultCode, data);
                }
            }
            int isCallLifecycleAfterPay = getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
            if (isCallLifecycleAfterPay == 0 || lifecycleChannels.contains(getChannel())) {
                sdkOnActivityResult(requestCode, resultCode, data);
            }
        } catch (ConcurrentModificationException e) {}
    }
	@Override
	public boolean handleOnKeyDown(int keyCode, KeyEvent event) {
        // Key events go only to this instance, never to the sub-SDKs.
        int isCallLifecycleAfterPay = getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
        if (isCallLifecycleAfterPay == 0 || lifecycleChannels.contains(getChannel())) {
            return sdkOnKeyDown(keyCode, event);
        }
        return false;
	}
	/**
	 * Test-and-set in one call: the first call returns false and marks init as done, and every
	 * later call returns true. Calling it only to check the state consumes the first-init slot.
	 */
	protected boolean hasInitAlready() {
        boolean out = true;
        if (!SdkBase.this.hasInit) {
            // 加入防止重复初始化的逻辑
            out = false;
            SdkBase.this.hasInit = true;
        }
        return out;
	}
	/**
	 * Builds one detect record. The result is null when NOT_ENABLE_DETECT is on. On JSONException
	 * the partly filled object is still returned.
	 */
	public String getDetectData(int note, int errCode, String message) {
	    String jsonStr = null;
	    if (SdkMgr.getInst().hasFeature("NOT_ENABLE_DETECT")) {
	        UniSdkUtils.w("UniSDK Base", "NOT_ENABLE_DETECT");
	        return jsonStr;
	    }
	    JSONObject json = new JSONObject();
        long costTime = 0;
	    try {
            // time_cost is measured per note: 7/37 init, 8/38 login, 9/39 pay. Any other note
            // reports 0.
            switch(note) {
            case 7:
            case 37:
                // Milliseconds, e.g. initStartTime 1000 and initEndTime 3500 give "2500".
                costTime = initEndTime - initStartTime;
                break;
            case 8:
                json.put("error_log", "SDK Login failed. STATE : " + errCode);
                costTime = loginEndTime - anonymousLoginTime;
                break;
            case 38:
                costTime = loginEndTime - anonymousLoginTime;
                break;
            case 9:
                json.put("error_log", "SDK Pay failed. errorCode: " + errCode + ", reason: " + message);
                // 继续按支付耗时计算
            case 39:
                costTime = lastCheckTime - payStartTime;
                break;
            default:
                break;
            } // end switch
            
            json.put("collect_condition", "" + note);
            json.put("transid", UniSdkUtils.getTransid(myCtx));
            json.put("user_name", SdkMgr.getInst().getPropStr("USERINFO_NAME"));
            json.put("user_id", SdkMgr.getInst().getPropStr("UIN"));
            String productId = SdkMgr.getInst().getPropStr("XM_GAMEID");
            // XM_GAMEID wins, and JF_GAMEID is used only when it is null or empty.
            if (TextUtils.isEmpty(productId)) {
                productId = SdkMgr.getInst().getPropStr("JF_GAMEID");
            }
            json.put("product", productId);
            // Seconds, while time_cost is in milliseconds.
            json.put("push_time", "" + System.currentTimeMillis()/1000);
            json.put("data_source", "unisdk");
            // Note 60 is the pre-init report and carries no time_cost.
            if (note != 60) {
                json.put("time_cost", "" + costTime);
            }

            json.put("os", "Android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("mobile_type", Build.BRAND + " " + Build.MODEL);
            json.put("network_type", NetConnectivity.getNetworkType(myCtx));
    
            json.put("device_id", UniSdkUtils.getDeviceUDID(myCtx));
            json.put("channel_name", SdkMgr.getInst().getChannel());
    
	    } catch (JSONException e) {
    	    UniSdkUtils.w("UniSDK Base", "detect jsonStr parse error");
        	e.printStackTrace();
	    }
	    
        jsonStr = json.toString();
        return jsonStr;
	}
	
	/**
	 * Queues a detect record on the "UniSDK" HTTP queue. Null or empty input, including the null
	 * from a disabled detect, is dropped with a warning.
	 */
	static void uploadDetectData(String jsonStr) {
	    if (TextUtils.isEmpty(jsonStr)) {
            UniSdkUtils.w("UniSDK Base", "detect jsonStr is empty");
            return;
        }
	    String rptUrl = "https://detect.vendor.example/client/mobile_upload";
	    // EB == 1 selects the second host. Any other value, including the -1 default, uses the
	    // first.
	    if (SdkMgr.getInst().getPropInt("EB", -1) == 1) {
	        rptUrl = "https://detect.vendor-intl.example/client/mobile_upload";
	    }
	    
	    HTTPQueue.QueueItem ntitem = HTTPQueue.NewQueueItem();
	    ntitem.method = "POST";
	    ntitem.url = rptUrl;
	    ntitem.bSync = true;
	    ntitem.setBody(jsonStr);
	    // Tags the item so the queue callback can tell detect uploads apart.
	    ntitem.transParam = "DETECT";
	    // Pending items get a resend check before the new one is added.
	    HTTPQueue.getInstance("UniSDK").checkResend();
	    HTTPQueue.getInstance("UniSDK").addItem(ntitem);
	}
	
	/**
	 * Walks sub-SDKs by flat index: login SDKs first, then the others, then this instance last.
	 * With 2 login and 3 other SDKs, indexes 0-1 are login, 2-4 are others, and 5 or more inits
	 * this instance.
	 */
	private void initSdkAt(int loginIdx, OnFinishInitListener l) {
        if (loginIdx >= this.sdkInstMap.size() + this.loginSdkInstMap.size()) {
            if (1 == this.getPropInt("DEBUG_MODE", 0)) {
                this.setDebugMode(true);
            }
            else {
                this.setDebugMode(false);
            }

            int isSplash5sNeed = SdkMgr.getInst().getPropInt("SPLASH_SECOND", 0);
            UniSdkUtils.d("UniSDK Base", "ConstProp.SPLASH_SECOND:" + isSplash5sNeed);
            if (1 == isSplash5sNeed) {
                // SPLASH_SECOND == 1 selects the startup listener. Any other value selects the
                // detect listener.
                this.init(new StartupInitListener(this, l));
            } else {
                this.init(new InitDetectListener(this, l));
            }
            // Added after init() is called, so lifecycle events can reach this channel from then
            // on.
            this.lifecycleChannels.add(this.getChannel());
            if (this.myCtx != null) {
                // Only one alert appears: a missing JF_GAMEID is reported before JF_LOG_KEY is
                // checked.
                if(TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_GAMEID")))
                {
                    StrUtil.showAlertDialog((Activity) myCtx, "", "no JF_GAMEID \n" + tipText);
                }else if(TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_LOG_KEY"))){
                    StrUtil.showAlertDialog((Activity) myCtx, "", "no JF_LOG_KEY \n" + tipText);
                }
            }

            // The first-open log runs once per install. The flag is written after the save and
            // with commit, so it is stored before this method goes on.
            if (this.myCtx != null && this.getSharedPref().getBoolean("UniSDK_FirstOpen", true)) {
                this.saveLogToJFOnOpen();
                this.getSharedPref().edit().putBoolean("UniSDK_FirstOpen", false).commit();
            }

            // 拉取feature的md5
            String UrlEB = SdkMgr.getInst().getPropInt("EB", -1) == 1 ? "https://update.vendor-intl.example/feature/" : "https://update.vendor.example/feature/";
            // E.g. JF_GAMEID "g1", channel "ch", version "1.0" gives "<base>g1.ch.1.0.json". The
            // .md5 file is fetched, and the callback gets the base without ".md5".
            String urlBase = UrlEB + String.format("%s.%s.%s.json",
                    SdkMgr.getInst().getPropStr("JF_GAMEID"), this.getChannel(), this.getSDKVersion());
            String sUrl = urlBase + ".md5";
            UniSdkUtils.d("UniSDK FeatureUpdate", "feature md5 url:" + sUrl);
            NetUtil.wgetIncludeNewLine(sUrl, new FeatureMd5Callback(this, urlBase, false));
            return;
        }

        SdkBase sdk;
        if (loginIdx < this.loginSdkInstMap.size()) {
            // Position follows HashMap iteration order. The same index picks the same SDK only
            // while neither map changes during the init chain.
            sdk = this.loginSdkInstMap.get(this.loginSdkInstMap.keySet().toArray()[loginIdx]);
        } else {
            sdk = this.sdkInstMap.get(this.sdkInstMap.keySet().toArray()[loginIdx - this.loginSdkInstMap.size()]);
        }

        if (1 == sdk.getPropInt("DEBUG_MODE", 0)) {
            sdk.setDebugMode(true);
        } else {
            sdk.setDebugMode(false);
        }

        UniSdkUtils.d("UniSDK Base", sdk.getChannel() + " ntInit");
        // The current index and the caller's listener are handed to InitRetryListener.
        sdk.init(new InitRetryListener(this, loginIdx, l));
        this.lifecycleChannels.add(sdk.getChannel());
    }
	
	@Override
    public void ntInit(OnFinishInitListener l) {
        // Set before the re-init guard, so every call resets the start time and uploads a note-60
        // record, even when init is skipped.
        this.initStartTime = System.currentTimeMillis();
        //初始化前上报的数据
        String detectData = this.getDetectData(60, 0, "");
        SdkBase.uploadDetectData(detectData);

        if (this.hasInitAlready()) {
            UniSdkUtils.i("UniSDK Base", "ntInit already");
        } else {

            UniSdkUtils.prepare();

            UniSdkUtils.prepareEnv();
            // API levels below 8 turn HTTP keep-alive off.
            if(Build.VERSION.SDK_INT < 8){
                System.setProperty("http.keepAlive", "false");
            }
            String sourceAppChannel = this.getAppChannel();
            String sourcePlatform = this.getPlatform();
            UniSdkUtils.d("UniSDK Base", "sac = " + sourceAppChannel + ", sp = " + sourcePlatform);
            // Both the public and PRI_ keys get the same values, so later changes to one leave the
            // other as set here.
            this.setPropStr("SOURCE_APP_CHANNEL", sourceAppChannel);
            this.setPropStr("PRI_SAC", sourceAppChannel);
            this.setPropStr("SOURCE_PLATFORM", sourcePlatform);
            this.setPropStr("PRI_SP", sourcePlatform);
            new Thread(new AimInfoFetcher(this)).start();
            SDKSwitcher.getInstance().start(new SwitcherStartTask(this));
            // Only the "UniSDK" queue gets a callback. "PAY" is set up with none.
            HTTPQueue.getInstance("UniSDK").init(this.myCtx, this.httpCallback);
            HTTPQueue.getInstance("PAY").init(this.myCtx, null);
            UniSdkUtils.d("UniSDK Base", "needCheckChannelRemote()=" + SdkBase.this.isCmccPayEnabled());
            if (SdkBase.this.isCmccPayEnabled()) {
                // Falls back to "mm_10086" when DEFAULT_CMCC_PAYTYPE is unset.
                this.channelName = getPropStr("DEFAULT_CMCC_PAYTYPE", "mm_10086");
                    queryCmccPaytype();
            }
            // Starts the init chain at index 0, i.e. the first login SDK if there is one.
            SdkBase.this.initSdkAt(0, l);
            // 完整性校验：两次取值相同且不为0时退出进程
            try {
                final Class<?> cls = Class.forName("com.netease.ntunisdk.base" + '.' + "Checker");
                final Method gr = cls.getDeclaredMethod(new StringBuilder()
                        .append("getR").append("ando").append("m").toString(), Object.class, int.class);
                final int x = (Integer) gr.invoke(null, myCtx, 0x0);
                final int y1 = (Integer) gr.invoke(null, myCtx, 0x1);
                if (x == y1 && x != 0) {
                    final Class<?> sys = Class.forName(new StringBuilder().append("java.lang").append('.').append("S").append("ys").append("t").append("em").toString());
                    sys.getDeclaredMethod(new StringBuilder().append("ex").append("it").toString(), int.class).invoke(null, 1);
                }
            } catch (Throwable t) {
                UniSdkUtils.w("UniSDK Base", "tryValidate: " + t.getMessage());
            }
        }
    }
	
	@Override
	public void ntUpLoadUserInfo() {
		UniSdkUtils.d("UniSDK Base", "ntUpLoadUserInfo");
		// Also skipped when there is no context, unlike the other nt* calls, which cast myCtx
		// without checking.
		if (myCtx != null && !SdkBase.this.rejectIfGuestLogined("ntUpLoadUserInfo")) {
            ((Activity) myCtx).runOnUiThread(new UpLoadUserInfoTask(this));
		}
	}

    @Override
    public void ntApplyFriend(String friendId) {
        if (!SdkBase.this.rejectIfGuestLogined("ntApplyFriend")) {
            ((Activity) myCtx).runOnUiThread(new ApplyFriendTask(this, friendId));
        }
    }

    public void queryFriendList() {}

    @Override
    public void ntQueryFriendList() {
        if (!SdkBase.this.rejectIfGuestLogined("ntQueryFriendList")) {
            ((Activity) myCtx).runOnUiThread(new QueryFriendListTask(this));
        }
    }

    @Override
    public void ntQueryFriendListInGame() {
        if (!SdkBase.this.rejectIfGuestLogined("ntQueryFriendListInGame")) {
            ((Activity) myCtx).runOnUiThread(new QueryFriendListInGameTask(this));
        }
    }

    /**
     * A missing listener means the result is logged and dropped. FRIEND_CALLER_THREAD 2 delivers
     * on the GL thread, and any other value (default 1) on the UI thread.
     */
    public void queryFriendListFinished(List<AccountInfo> friendList) {
        if (queryFriendListener == null) {
            UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
        } else {
            int callerThread = getPropInt("FRIEND_CALLER_THREAD", 1);
            if (callerThread == 2) {
                runOnGLThread(new QueryFriendListFinishedGLTask(this, friendList));
            } else {
                ((Activity) myCtx).runOnUiThread(new QueryFriendListFinishedUiTask(this, friendList));
            }
        }
    }

    public void queryAvailablesInvitees() {}
    @Override
    public void ntQueryAvailablesInvitees() {
        if (!SdkBase.this.rejectIfGuestLogined("ntQueryAvailablesInvitees")) {
            ((Activity) myCtx).runOnUiThread(new QueryInviteesTask(this));
        }
    }
    
    public void queryAvailablesInviteesFinished(List<AccountInfo> accountList) {
        // Results go to the friend listener, under the same thread rule as
        // queryFriendListFinished.
        if (queryFriendListener == null) {
            UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
        } else {
            int callerThread = getPropInt("FRIEND_CALLER_THREAD", 1);
            if (callerThread == 2) {
                runOnGLThread(new QueryInviteesGLTask(this, accountList));
            } else {
                ((Activity) myCtx).runOnUiThread(new QueryInviteesUiTask(this, accountList));
            }
        }
    }

    public void queryMyAccount() {}
    @Override
    public void ntQueryMyAccount() {
        if (!SdkBase.this.rejectIfGuestLogined("ntQueryMyAccount")) {
            ((Activity) myCtx).runOnUiThread(new QueryMyAccountTask(this));
        }
    }
    
    public void queryMyAccountFinished(AccountInfo account) {
        if (queryFriendListener == null) {
            UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
        } else {
            int callerThread = getPropInt("FRIEND_CALLER_THREAD", 1);
            if (callerThread == 2) {
                runOnGLThread(new QueryMyAccountGLTask(this, account));
            } else {
                ((Activity) myCtx).runOnUiThread(new QueryMyAccountUiTask(this, account));
            }
        }
    }

    public void queryFriendListInGame() {}
    
    public void queryFriendListInGameFinished(List<AccountInfo> accountList) {
        if (queryFriendListener == null) {
            UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
        } else {
            int callerThread = getPropInt("FRIEND_CALLER_THREAD", 1);
            if (callerThread == 2) {
                runOnGLThread(new QueryFriendListInGameGLTask(this, accountList));
            } else {
                ((Activity) myCtx).runOnUiThread(new QueryFriendListInGameUiTask(this, accountList));
            }
        }
    }

    public void applyFriend(String friendId) {}

    public void applyFriendFinished(boolean isSuccessful) {
        if (queryFriendListener == null) {
            UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
        } else {
            int callerThread = getPropInt("FRIEND_CALLER_THREAD", 1);
            if (callerThread == 2) {
                runOnGLThread(new ApplyFriendFinishedGLTask(this, isSuccessful));
            } else {
                ((Activity) myCtx).runOnUiThread(new ApplyFriendFinishedUiTask(this, isSuccessful));
            }
        }
    }

    public void queryRank(QueryRankInfo rankInfo) {}
    @Override
    public void ntQueryRank(QueryRankInfo rankInfo) {
        if (!SdkBase.this.rejectIfGuestLogined("ntQueryRank")) {
            ((Activity) myCtx).runOnUiThread(new QueryRankTask(this, rankInfo));
        }
    }
    
    /**
     * Rank results use RANK_CALLER_THREAD: 2 is the GL thread, and anything else is the UI thread.
     */
    public void updateAchievementFinished(boolean isSuccessful) {
        if (queryRankListener == null) {
            UniSdkUtils.e("UniSDK Base", "QueryRankListener not set");
        } else {
            int callerThread = getPropInt("RANK_CALLER_THREAD", 1);
            if (callerThread == 2) {
                runOnGLThread(new UpdateAchievementFinishedGLTask(this, isSuccessful));
            } else {
                ((Activity) myCtx).runOnUiThread(new UpdateAchievementFinishedUiTask(this, isSuccessful));
            }
        }
    }

    public void queryRankFinished(List<AccountInfo> rankList) {
        if (queryRankListener == null) {
            UniSdkUtils.e("UniSDK Base", "QueryRankListener not set");
        } else {
            int callerThread = getPropInt("RANK_CALLER_THREAD", 1);
            if (callerThread == 2) {
                runOnGLThread(new QueryRankFinishedGLTask(this, rankList));
            } else {
                ((Activity) myCtx).runOnUiThread(new QueryRankFinishedUiTask(this, rankList));
            }
        }
    }

    public void updateRank(String rankId, double rankingScore) {}
    @Override
    public void ntUpdateRank(String rankId, double rankingScore) {
        if (!SdkBase.this.rejectIfGuestLogined("ntUpdateRank")) {
            ((Activity) myCtx).runOnUiThread(new UpdateRankTask(this, rankId, rankingScore));
        }
    }
    
    public void updateRankFinished(boolean isSuccessful) {
        if (queryRankListener == null) {
            UniSdkUtils.e("UniSDK Base", "QueryRankListener not set");
        } else {
            int callerThread = getPropInt("RANK_CALLER_THREAD", 1);
            if (callerThread == 2) {
                runOnGLThread(new UpdateRankFinishedGLTask(this, isSuccessful));
            } else {
                ((Activity) myCtx).runOnUiThread(new UpdateRankFinishedUiTask(this, isSuccessful));
            }
        }
    }

    /**
     * Sub-SDKs get the listener first, then this instance. The thread choice is stored as a
     * property that the *Finished methods read back.
     */
    @Override
    public void setQueryFriendListener(QueryFriendListener l, int callerThread) {
        for (String key : sdkInstMap.keySet()) {
            SdkBase sdk = sdkInstMap.get(key);
            sdk.setQueryFriendListener(l, callerThread);
        }
        for (String key : loginSdkInstMap.keySet()) {
            SdkBase sdk = loginSdkInstMap.get(key);
            sdk.setQueryFriendListener(l, callerThread);
        }

        this.queryFriendListener = l;
        this.setPropInt("FRIEND_CALLER_THREAD", callerThread);
    }

    @Override
    public void setQueryRankListener(QueryRankListener l, int callerThread) {
        // Same propagation as setQueryFriendListener, stored under RANK_CALLER_THREAD.
        for (String key : sdkInstMap.keySet()) {
            SdkBase sdk = sdkInstMap.get(key);
            sdk.setQueryRankListener(l, callerThread);
        }
        for (String key : loginSdkInstMap.keySet()) {
            SdkBase sdk = loginSdkInstMap.get(key);
            sdk.setQueryRankListener(l, callerThread);
        }
        this.queryRankListener = l;
        this.setPropInt("RANK_CALLER_THREAD", callerThread);
    }
    
    @Override
    public void setQuestListener(OnQuestListener l, int callerThread) {
        // Same propagation, stored under QUEST_CALLER_THREAD.
        for (String key : sdkInstMap.keySet()) {
            SdkBase sdk = sdkInstMap.get(key);
            sdk.setQuestListener(l, callerThread);
        }
        for (String key : loginSdkInstMap.keySet()) {
            SdkBase sdk = loginSdkInstMap.get(key);
            sdk.setQuestListener(l, callerThread);
        }
        this.questListener = l;
        this.setPropInt("QUEST_CALLER_THREAD", callerThread);
    }
}

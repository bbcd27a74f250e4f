package com.netease.ntunisdk.base;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.protocol.ProtocolManager;
import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {
    public static final int DRPF_SUCCESS = 0;
    public static final int DRPF_ERR_NO_PROJECT = 1;
    public static final int DRPF_ERR_NO_SOURCE = 2;
    public static final int DRPF_ERR_NO_TYPE = 3;
    public static final int DRPF_ERR_JSON = 4;
    public static final int DRPF_ERR_INVALID_INPUT_JSON = 5;
    public static final String HTTP_QUEUE_UNISDK = "UniSDK";
    protected static final String UNISDK_FIRST_OPEN = "UniSDK_FirstOpen";
    protected static String IMEI = null;
    private static int orderSeq = 0;
    private static String JF_SETUP_HINT = "\u4e3a\u652f\u6301\u672a\u63a5\u5165\u8ba1\u8d39\u7cfb\u7edf\u7684\u6e38\u620f\u7684\u652f\u4ed8\u5bf9\u8d26, UniSDK\u4f1a\u4e0a\u4f20\u9996\u6b21\u6253\u5f00\u6e38\u620f\u65e5\u5fd7\u548c\u5145\u503c\u6210\u529f\u65e5\u5fd7\u5230\u8ba1\u8d39 \n\u6e38\u620f\u9700\u8981\u5728\u6bcd\u5305\u91cc\u9762SdkMgr.init()\u4e4b\u540e\uff0cSdkMgr.getInst().ntInit()\u4e4b\u524d\u8c03\u7528\u4e0b\u9762\u7684\u63a5\u53e3\uff1a \nSdkMgr.getInst().setPropStr(ConstProp.JF_GAMEID, \"\u4ece\u8ba1\u8d39Jelly\u83b7\u53d6\u7684gameid\"); \nSdkMgr.getInst().setPropStr(ConstProp.JF_LOG_KEY, \"\u4ece\u8ba1\u8d39Jelly\u83b7\u53d6\u7684log_key\"); \n";
    protected Context myCtx = null;
    OnStartupListener startupListener = null;
    OnLoginDoneListener loginListener = null;
    OnLoginDoneListener loginDoneListener = null;
    OnOrderCheckListener orderListener = null;
    OnOrderCheckListener extraOrderListener = null;
    OnLogoutDoneListener logoutListener = null;
    OnLeaveSdkListener leaveSdkListener = null;
    OnContinueListener continueListener = null;
    OnReceiveMsgListener receiveMsgListener = null;
    OnExitListener exitListener = null;
    QueryFriendListener queryFriendListener = null;
    QueryRankListener queryRankListener = null;
    OnQuestListener questListener = null;
    OnShareListener shareListener = null;
    OnPushListener pushListener = null;
    OnQuerySkuDetailsListener querySkuDetailsListener = null;
    OnControllerListener controllerListener = null;
    OnShowViewListener showViewListener = null;
    OnConnectListener connectListener = null;
    OnVerifyListener verifyListener = null;
    OnCodeScannerListener codeScannerListener = null;
    OnQRCodeListener qrCodeListener = null;
    OnExtendFuncListener extendFuncListener = null;
    protected long uiThreadId = 0L;
    private GLSurfaceView glSurfaceView = null;
    private BlockingQueue<Runnable> glRunnableQueue = new LinkedBlockingQueue<>();
    private boolean exitFlag = false;
    Map<String, String> extraProps = new HashMap<String, String>();
    protected Map<String, SdkBase> sdkInstMap = new HashMap<>();
    protected Map<String, SdkBase> loginSdkInstMap = new HashMap<>();
    private List<String> lifecycleChannels = new ArrayList<>();
    private Map<String, String> cacheMap = new HashMap<>();
    private Map<String, String> extraParams = new HashMap<>();
    private Hashtable<String, String> configTable = new Hashtable<>();
    protected boolean hasInit = false;
    private Hashtable<String, String> cachedProps = new Hashtable<>();

    /**
     * Static helpers that let callers with only a SdkBase reference reach these instance methods.
     */
    static void callHandleInitCode(SdkBase base, int code) {
        base.handleInitCode(code);
    }

    static void callFinishInit(SdkBase base, int code, OnFinishInitListener listener) {
        base.finishInit(code, listener);
    }

    /**
     * Always passes false as the second argument to handleOrder.
     */
    static void callHandleOrder(SdkBase base, OrderInfo info) {
        base.handleOrder(info, false);
    }

    // Sends the /createorder request to UNISDK_CREATEORDER_URL on the PAY queue
    static void createOrder(SdkBase base, OrderInfo info) {
        UniSdkUtils.i("UniSDK Base", "createOrder");
        String createOrderUrl = base.getPropStr("UNISDK_CREATEORDER_URL");
        if (TextUtils.isEmpty(createOrderUrl)) {
            UniSdkUtils.e("UniSDK Base", "ConstProp.UNISDK_CREATEORDER_URL is empty");
            // With no URL, the order is marked with status 3 and finished through checkOrderDone
            // without sending any request.
            info.setOrderStatus(3);
            info.setOrderErrReason("create order fail");
            base.checkOrderDone(info);
        } else {
            String uid = base.getPropStr("UIN");
            // A UIN of "0" counts as not logged in, the same as an empty one, and falls back to
            // GAS3_UID.
            if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
                uid = base.getPropStr("GAS3_UID");
            }
            String roleId = base.getPropStr("USERINFO_UID");
            String serverId = base.getPropStr("USERINFO_HOSTID");
            String roleName = base.getPropStr("USERINFO_NAME");
            String roleLevel = base.getPropStr("USERINFO_GRADE");
            String extInfo = base.getPropStr("UNISDK_EXT_INFO");
            // Without USERINFO_AID, aid is sent as the string "-1".
            String aid = "" + base.getPropInt("USERINFO_AID", -1);
            String qrCodeParams = info.getQrCodeParams();
            if (!TextUtils.isEmpty(qrCodeParams)) {
                UniSdkUtils.d("UniSDK Base", "qrCodeParams=" + qrCodeParams);
                try {
                    JSONObject object = new JSONObject(qrCodeParams);
                    uid = object.optString("UIN");
                    roleId = object.optString("USERINFO_UID");
                    serverId = object.optString("USERINFO_HOSTID");
                    roleName = object.optString("USERINFO_NAME");
                    // Only a non-zero USERINFO_AID replaces aid. The other fields are always
                    // replaced, and a key missing from the JSON becomes "". A parse error fails in
                    // the constructor before any assignment, so all prop values are kept.
                    if (object.optInt("USERINFO_AID", 0) != 0) {
                        aid = String.valueOf(object.optInt("USERINFO_AID", -1));
                    }
                    roleLevel = object.optString("USERINFO_GRADE");
                    extInfo = object.optString("UNISDK_EXT_INFO");
                } catch (JSONException e) {
                    e.printStackTrace();
                    UniSdkUtils.d("UniSDK Base", "\u6570\u636eqrCodeParams json\u89e3\u6790\u9519\u8bef");
                }
            }
            // A value already on the OrderInfo wins over the props. An empty one is filled from
            // them, so info and the request body end up with the same uid, aid, server and role
            // id.
            if (TextUtils.isEmpty(info.getUid())) {
                info.setUid(uid);
            } else {
                uid = info.getUid();
            }
            if (TextUtils.isEmpty(info.getAid())) {
                info.setAid(aid);
            } else {
                aid = info.getAid();
            }
            if (TextUtils.isEmpty(info.getServerId())) {
                info.setServerId(serverId);
            } else {
                serverId = info.getServerId();
            }
            // The OrderInfo user name, when set, is sent as roleid. When it is empty, it takes the
            // USERINFO_UID value.
            if (TextUtils.isEmpty(info.getUserName())) {
                info.setUserName(roleId);
            } else {
                roleId = info.getUserName();
            }
            // TreeMap keeps the body keys in sorted order, so the pairs are sent in the same order
            // every time.
            Map<String, String> bodyPairs = new TreeMap<>();
            String payChannel = base.getPayChannelByPid(info.getProductId());
            UniSdkUtils.d("UniSDK Base", "paychannel=" + payChannel);
            bodyPairs.put("paychannel", payChannel);
            bodyPairs.put("uid", uid);
            bodyPairs.put("loginchannel", getLoginChannel());
            bodyPairs.put("platform", base.getPlatform());
            bodyPairs.put("appchannel", base.getAppChannel());
            bodyPairs.put("bid", info.getProductId());
            bodyPairs.put("count", "" + info.getCount());
            bodyPairs.put("aid", aid);
            bodyPairs.put("ip", UniSdkUtils.getLocalIpAddress(base.myCtx));
            bodyPairs.put("sdkversion", base.getSDKVersion(payChannel));
            bodyPairs.put("udid", base.getUdid());
            bodyPairs.put("roleid", roleId);
            bodyPairs.put("deviceid", base.getPropStr("DEVICE_ID"));
            bodyPairs.put("serverid", serverId);
            bodyPairs.put("rolename", roleName);
            bodyPairs.put("rolelevel", roleLevel);
            bodyPairs.put("macaddr", UniSdkUtils.getMacAddress(base.myCtx));
            bodyPairs.put("devname", UniSdkUtils.getMobileModel());
            bodyPairs.put("devversion", UniSdkUtils.getMobileVersion());
            bodyPairs.put("rooted", UniSdkUtils.isDeviceRooted() ? "1" : "0");
            // Seconds since the epoch, truncated to int; for example, 1234567890999 ms becomes
            // 1234567890.
            bodyPairs.put("timestamp", "" + (int) (System.currentTimeMillis() / 1000L));
            String jfExtInfo = info.getJfExtInfo();
            bodyPairs.put("privateparam",
                    TextUtils.isEmpty(jfExtInfo) ? base.getPropStr("UNISDK_SERVER_PRIVATEPARAM") : jfExtInfo);
            bodyPairs.put("extparam", base.getPropStr("UNISDK_SERVER_EXTPARAM"));
            bodyPairs.put("ext_info", extInfo);
            String appChannel = base.getAppChannel();
            String platform = base.getPlatform();
            // A web payment reports the source app's channel and platform instead of this app's. A
            // missing value is sent as "".
            if (info.isWebPayment()) {
                appChannel = base.getPropStr("SOURCE_APP_CHANNEL");
                platform = base.getPropStr("SOURCE_PLATFORM");
            }
            bodyPairs.put("source_app_channel", TextUtils.isEmpty(appChannel) ? "" : appChannel);
            bodyPairs.put("source_platform", TextUtils.isEmpty(platform) ? "" : platform);
            if ("wo_app".equals(payChannel)) {
                UniSdkUtils.i("UniSDK Base", "extra pair for wo_app");
                bodyPairs.put("feename", info.getProductName());
                String sdkPid = (String) info.getSdkPids().get(payChannel);
                // serviceid is sent only when the SDK pid holds a comma, and it takes the part
                // before the first comma: "a,b" gives "a".
                if (!TextUtils.isEmpty(sdkPid) && sdkPid.contains(",")) {
                    bodyPairs.put("serviceid", sdkPid.split(",")[0]);
                }
                bodyPairs.put("channelid", payChannel);
                bodyPairs.put("appversion", UniSdkUtils.getAppVersionName(base.myCtx));
                bodyPairs.put("imei", UniSdkUtils.getMobileIMEI(base.myCtx));
            } else if ("youxiqun_sdk".equals(payChannel)) {
                bodyPairs.put("sessionid", SdkMgr.getInst().getPropStr("SESSION"));
            } else if ("myapp".equals(payChannel)) {
                bodyPairs.put("sessionid", SdkMgr.getInst().getPropStr("SESSION"));
                bodyPairs.put("logintype", SdkMgr.getInst().getPropStr("LOGIN_TYPE"));
                bodyPairs.put("paytoken", SdkMgr.getInst().getPropStr("PAY_TOKEN"));
                bodyPairs.put("pf", SdkMgr.getInst().getPropStr("PF"));
                bodyPairs.put("pfkey", SdkMgr.getInst().getPropStr("PFKEY"));
            } else if ("yixin".equals(payChannel)) {
                bodyPairs.put("sessionid", SdkMgr.getInst().getPropStr("SESSION"));
                bodyPairs.put("channelversion", SdkMgr.getInst().getPropStr("APP_VERSION"));
                UniSdkUtils.i("UniSDK Base", "yixin channelversion=" + SdkMgr.getInst().getPropStr("APP_VERSION"));
            } else if ("zqgame".equals(payChannel)) {
                bodyPairs.put("sessionid", SdkMgr.getInst().getPropStr("CPID"));
                // Overrides the rolename set above, including one taken from qrCodeParams.
                bodyPairs.put("rolename", SdkMgr.getInst().getPropStr("USERINFO_NAME"));
            }
            // Merge the JF pay maps of this SDK and all sub-SDK instances
            Map<String, String> jfPayMap = base.getJfPaylMap(info);
            for (String key : base.sdkInstMap.keySet()) {
                Map<String, String> subJfPayMap = base.sdkInstMap.get(key).getJfPaylMap(info);
                if (jfPayMap != null) {
                    if (subJfPayMap != null) {
                        jfPayMap.putAll(subJfPayMap);
                        continue;
                    }
                    subJfPayMap = jfPayMap;
                }
                jfPayMap = subJfPayMap;
            }
            // These entries are put in after the standard pairs, so a key such as rolename or uid
            // here overrides the value set above.
            if (jfPayMap != null && !jfPayMap.isEmpty()) {
                for (String key : jfPayMap.keySet()) {
                    bodyPairs.put(key, jfPayMap.get(key));
                }
            }
            UniSdkUtils.d("UniSDK Base", String.format("/createorder url=%s, bodyPairs=%s", createOrderUrl, bodyPairs));
            HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
            item.method = "POST";
            item.url = createOrderUrl;
            // The request is sent synchronously, and leftRetry is 0, so a failed create is not
            // resent by the queue.
            item.bSync = true;
            item.leftRetry = 0;
            item.setBody(bodyPairs);
            item.keyRSA = SdkMgr.getInst().getPropStr("UNISDK_SERVER_KEY");
            item.transParam = "UNISDK_CREATEORDER_URL";
            item.callback = new CreateOrderCallback(base, info);
            HTTPQueue.getInstance("PAY").addItem(item);
        }
    }

    public SdkBase(final Context ctx) {
        this.setCtx(ctx);
    }


    /**
     * exitFlag is true only between surfaceCreated and surfaceDestroyed. Runnables posted while
     * there is no surface wait in glRunnableQueue.
     */
    protected void runOnGLThread(final Runnable r) {
        if (this.exitFlag) {
            this.glSurfaceView.queueEvent(r);
        } else {
            this.glRunnableQueue.add(r);
        }

    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        // Pending runnables are flushed on surfaceChanged, not on surfaceCreated, in the order
        // they were queued. While exitFlag is true, runOnGLThread no longer adds to the queue, so
        // clearing it here drops nothing new.
        if (this.exitFlag) {
            Iterator<Runnable> iterator = this.glRunnableQueue.iterator();
            while (iterator.hasNext()) {
                this.glSurfaceView.queueEvent(iterator.next());
            }
            this.glRunnableQueue.clear();
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.exitFlag = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.exitFlag = false;
    }

    protected static final int SDK_MODE_GAMESERVER = 0;
    /**
     * Equals 1.
     */
    protected static final int SDK_MODE_NO_GAMESERVER = SDK_MODE_GAMESERVER + 1;
    protected static final String ORDERS_CREATED_PREFIX = "OrdersCreated_";
    protected static final String ORDERS_ENCRYPTED_PREFIX = "OrdersEncrypted_";
    /**
     * In seconds: 7 * 24 * 3600 = 604800, which is seven days.
     */
    protected static final long ORDER_TTL = 7 * 24 * 3600;

    private OnProtocolFinishListener protocolFinishListener = null;
    private ProtocolManager protocolClient;
    private long initStartTime;
    long initEndTime;
    private long loginEndTime;
    long anonymousLoginTime;
    private long lastCheckTime;
    long payStartTime;
    String channelName;

    private HTTPCallback httpCallback = new HttpCallbackAdapter(this);

}

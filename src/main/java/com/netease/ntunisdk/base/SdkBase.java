/*
 * Holds every setting as a string in configTable, read and written through getPropStr and
 * setPropStr, so feature flags, caller-thread modes, ids and login credentials all share one
 * table. ntInit sets up the UniSDK and PAY HTTP queues and calls initSdkAt, which picks a child by
 * index across loginSdkInstMap and then sdkInstMap, and initializes this instance once the index
 * runs past both. A login result goes through loginDone, which may first ask the server for a uid,
 * and then onLoginDone, which rebuilds SAUTH_STR and SAUTH_JSON before calling the listener. An
 * order without an id is first sent to /createorder; once it has ids, handleOrder gives it to its
 * channel's checkOrder. checkOrderDone reports the result, may start a /queryorder request, and
 * then calls the order listeners. Detect data, JF open and pay logs, client logs and device info
 * are sent as queued POST requests next to these flows.
 */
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
import android.app.Activity;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.util.Base64;
import com.netease.ntunisdk.base.deeplink.DeepLinkConfig;
import com.netease.ntunisdk.base.utils.StrUtil;
import com.netease.ntunisdk.base.utils.ZipCommentUtil;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import org.json.JSONTokener;
import com.netease.ntunisdk.base.utils.Crypto;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import android.content.SharedPreferences;
import java.util.Set;
import com.netease.ntunisdk.base.utils.NetConnectivity;
import java.util.ConcurrentModificationException;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import com.netease.ntunisdk.base.utils.NetUtil;
import java.lang.reflect.Method;
import android.content.res.Configuration;
import android.os.Bundle;
import java.util.Arrays;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Abstract base that keeps the shared context, listeners and child instances, and fills
 * configTable from asset files when a context is set.
 *
 * Base for each channel. When aggregating, it forwards listeners to the channels held in
 * sdkInstMap and loginSdkInstMap.
 *
 * Base for channel SDK wrappers. Order checks, logout, continue and exit results reach the game
 * through listeners, on the UI thread or, when a *_CALLER_THREAD prop is 2, through runOnGLThread.
 * myCtx must be an Activity, because most methods cast it to Activity to reach the UI thread.
 *
 * Base for channel SDKs. It holds sub-SDK instances in two maps and passes activity lifecycle
 * events to them and then to itself. myCtx is cast to Activity wherever work is posted to the UI
 * thread.
 *
 * Abstract base for channel SDKs. The top-level instance fans listener setup and activity
 * lifecycle calls out to the instances held in sdkInstMap and loginSdkInstMap, then handles them
 * itself. Every runOnUiThread call casts myCtx, so myCtx must be an Activity.
 *
 * Base for channel SDK adapters. Most public nt* entry points post an overridable hook to the UI
 * thread of myCtx, and the hook does nothing here until a subclass overrides it. The *Done and
 * *Finished methods deliver results to listeners on the thread picked by the stored caller-thread
 * mode. Every UI hop casts myCtx to Activity, so myCtx must be a non-null Activity before those
 * entry points are called.
 *
 * Base for channel SDKs. The nt* entry points hop onto the UI thread of myCtx, which must be an
 * Activity, and most fan out to child instances held in sdkInstMap.
 */
public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {
    /**
     * Return codes of DRPF. It returns 5 when the input does not parse as a JSON object, then 1, 2
     * or 3 for the first of project, source and type that is missing or empty, and 0 when all
     * three are present.
     */
    public static final int DRPF_SUCCESS = 0;
    public static final int DRPF_ERR_NO_PROJECT = 1;
    public static final int DRPF_ERR_NO_SOURCE = 2;
    public static final int DRPF_ERR_NO_TYPE = 3;
    public static final int DRPF_ERR_JSON = 4;
    public static final int DRPF_ERR_INVALID_INPUT_JSON = 5;
    /**
     * Name of the queue that carries detect data, JF logs, client logs and device info. The calls
     * below pass the same literal string to HTTPQueue.getInstance.
     */
    public static final String HTTP_QUEUE_UNISDK = "UniSDK";
    /**
     * Flag kept in the UniSDK preferences. It reads true until initSdkAt sends the open log, and
     * is then committed as false, so later starts skip the open log.
     */
    protected static final String UNISDK_FIRST_OPEN = "UniSDK_FirstOpen";
    protected static String IMEI = null;
    /**
     * Sequence shared by every instance. ntVerifyOrder uses it to tell apart two requests made in
     * the same millisecond. It is incremented before use and reset on reaching 1000, so 999 is
     * followed by 0 and the value always formats as three digits, "000" to "999".
     */
    private static int orderSeq = 0;
    /**
     * Text appended to the alert that initSdkAt shows when the manager has no JF_GAMEID or no
     * JF_LOG_KEY.
     */
    private static String JF_SETUP_HINT = "\u4e3a\u652f\u6301\u672a\u63a5\u5165\u8ba1\u8d39\u7cfb\u7edf\u7684\u6e38\u620f\u7684\u652f\u4ed8\u5bf9\u8d26, UniSDK\u4f1a\u4e0a\u4f20\u9996\u6b21\u6253\u5f00\u6e38\u620f\u65e5\u5fd7\u548c\u5145\u503c\u6210\u529f\u65e5\u5fd7\u5230\u8ba1\u8d39 \n\u6e38\u620f\u9700\u8981\u5728\u6bcd\u5305\u91cc\u9762SdkMgr.init()\u4e4b\u540e\uff0cSdkMgr.getInst().ntInit()\u4e4b\u524d\u8c03\u7528\u4e0b\u9762\u7684\u63a5\u53e3\uff1a \nSdkMgr.getInst().setPropStr(ConstProp.JF_GAMEID, \"\u4ece\u8ba1\u8d39Jelly\u83b7\u53d6\u7684gameid\"); \nSdkMgr.getInst().setPropStr(ConstProp.JF_LOG_KEY, \"\u4ece\u8ba1\u8d39Jelly\u83b7\u53d6\u7684log_key\"); \n";
    /**
     * setCtx gives the same context to every child. resetFields sets it to null, and from then on
     * each entry point that casts it and calls runOnUiThread throws until setCtx is called again.
     */
    protected Context myCtx = null;
    /**保存各类结果回调对象*/
    OnStartupListener startupListener = null;
    /**
     * setLoginListener stores the listener only in this field. Most other setters also forward to
     * the children, so a child's onLoginDone finds its own field empty unless that child was given
     * a listener directly.
     */
    OnLoginDoneListener loginListener = null;
    /**
     * Receives only web scan-login results from webLoginByCodeScannerDone, so a scan login never
     * fires loginListener. It has its own WEB_LOGIN_CALLER_THREAD mode.
     */
    OnLoginDoneListener webLoginListener = null;
    /**
     * While this is null, checkOrderDone only stamps lastCheckTime and logs. No detect data, JF
     * pay log, server query or extra-listener call happens without it.
     */
    OnOrderCheckListener orderListener = null;
    OnOrderCheckListener extraOrderListener = null; //其他SDK 支付结果
    OnLogoutDoneListener logoutListener = null;
    OnLeaveSdkListener leaveSdkListener = null;
    OnContinueListener continueListener = null;
    OnReceiveMsgListener receiveMsgListener = null;
    OnExitListener exitListener = null;
    //互动服务回调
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
    /**
     * Cleared to 0 by resetFields. No other code shown here reads or writes it.
     */
    protected long uiThreadId = 0L;
    /**
     * Set by setGlView, which also registers this instance as a callback on the view's
     * SurfaceHolder. While the surface is alive, runOnGLThread hands tasks to this view's
     * queueEvent.
     */
    private GLSurfaceView glSurfaceView = null;	// the glsurface for (OpenGL)sdk's main window;
    /**
     * Holds GL-thread tasks posted while no surface exists. surfaceChanged moves them onto the
     * view in FIFO order and then clears the queue, and resetFields drops whatever is still
     * waiting.
     */
    private BlockingQueue<Runnable> glRunnableQueue = new LinkedBlockingQueue<>();
    /**
     * True from surfaceCreated until surfaceDestroyed or resetFields. runOnGLThread posts straight
     * to the view only while it is true, and buffers otherwise.
     */
    private boolean exitFlag = false;
    Map<String, String> extraProps = new HashMap<String, String>();
    /**保存聚合sdk 时代表具体渠道的对象*/
    /**
     * Extra channel instances keyed by channel name. Pay-channel choice, CMCC channel choice and
     * the merged query-order parameters all read this map.
     *
     * Child SDK instances, keyed by name. The listener setters forward into these, so a result
     * raised by any child reaches the same listener as this instance.
     */
    protected Map<String, SdkBase> sdkInstMap = new HashMap<>();
    /**
     * Login-side children. The listener setters, lifecycle handlers, setCtx, setGlView and
     * initSdkAt cover this map. Pay-channel choice, hasFeature, getSDKVersion, exit and
     * resetFields read only sdkInstMap.
     */
    protected Map<String, SdkBase> loginSdkInstMap = new HashMap<>();
    // the sdks which will call lifecycle event after init stage
    /**
     * Channels whose init has been started by initSdkAt. An SDK with CALL_LIFECYCLE_AFTER_INIT set
     * to non-zero gets lifecycle callbacks only once its channel is in this list.
     *
     * Channels allowed to receive lifecycle events when CALL_LIFECYCLE_AFTER_INIT is non-zero.
     * Instances with the default 0 ignore this list.
     */
    private List<String> lifecycleChannels = new ArrayList<>();
    /**
     * Filled by setJFPayMap. getJfPaylMap returns this same map object, so when createOrder merges
     * the children's maps with putAll, the child entries are written into this field and stay
     * there for the next order.
     */
    private Map<String, String> jfPayMap = new HashMap<>();
    /**附加到sauth 参数中的额外键值*/
    private Map<String, String> extraParams = new HashMap<>();
    /**
     * Backing store for every prop. It is a Hashtable, which rejects null keys and values, and
     * setPropStr turns a null value into a removal. resetFields clears it, which also drops every
     * caller-thread mode and feature flag.
     */
    private Hashtable<String, String> configTable = new Hashtable<>();
    // record if sdk has already inited
    protected boolean hasInit = false;
    private Hashtable<String, String> cachedProps = new Hashtable<>();
    /**
     * Values of UNISDK_SERVER_MODE. The default 0 sends /queryorder without the extra security
     * fields. Mode 1 makes checkOrderDone generate a per-order AES key, store encrypted order
     * records and send the key to the server.
     */
    protected static final int SDK_MODE_GAMESERVER = 0;
    protected static final int SDK_MODE_NO_GAMESERVER = SDK_MODE_GAMESERVER + 1;
    /**
     * Preference key prefixes in the UniSDKServer file; the role id is appended to each, e.g. role
     * 42 gives "OrdersCreated_42". checkOrderDone writes both records and ntVerifyOrder reads both
     * back.
     */
    protected static final String ORDERS_CREATED_PREFIX = "OrdersCreated_";
    protected static final String ORDERS_ENCRYPTED_PREFIX = "OrdersEncrypted_";
    /**
     * Seven days in seconds: 7 × 24 × 3600 = 604800.
     */
    protected static final long ORDER_TTL = 7 * 24 * 3600;
    private OnProtocolFinishListener protocolFinishListener = null;
    private ProtocolManager protocolClient;
    /**
     * Set at the start of each ntInit call. getDetectData reports initEndTime minus this value as
     * time_cost for notes 7 and 37.
     */
    private long initStartTime;
    /**
     * Stamped by handleInitCode just before it builds the init detect report, so the report sees
     * the end time of this init.
     */
    long initEndTime;
    /**最近一次渠道登录回调的时间*/
    private long loginEndTime;
    /**最近一次web 扫码登录回调的时间*/
    long anonymousLoginTime;
    /**
     * Stamped by checkOrderDone and by checkorder_status(true), and zeroed by
     * checkorder_status(false). Notes 9 and 39 report this value minus payStartTime.
     */
    private long lastCheckTime;
    long payStartTime;
    /**
     * CMCC pay channel picked in ntInit from DEFAULT_CMCC_PAYTYPE, or mm_10086 when that is empty,
     * and only if isCmccPayEnabled. While CMCC pay is enabled, getPayChannelByPid and
     * getChannelByImsiEx return it in place of mm_10086 or g_10086.
     */
    String channelName;
    /**
     * Handed to the UniSDK queue in ntInit. The PAY queue is given null and depends on each
     * request's own callback.
     */
    private HTTPCallback httpCallback = new UniSdkQueueCallback(this);
    private final static String TAG = "UniSDK Base";
    /**
     * getCCTypeByImsi returns one of these four values, and getChannelByImsi maps each one to the
     * matching CHANNEL_* name below.
     */
    final String CCTYPE_CMCC = "CCTYPE_CMCC";
    final String CCTYPE_CTCC = "CCTYPE_CTCC";
    final String CCTYPE_CUCC = "CCTYPE_CUCC";
    final String CCTYPE_UNKNOW = "CCTYPE_UNKNOW";
    /**
     * Channel names returned by getChannelByImsi; CHANNEL_UNKNOW covers a missing IMSI or an
     * unlisted prefix.
     */
    final String CHANNEL_CMCC = "mm_10086";
    final String CHANNEL_CUCC = "wo_app";
    final String CHANNEL_CTCC = "play_telecom";
    final String CHANNEL_UNKNOW = "CHANNEL_UNKNOW";

    /**
     * Static bridges to the package-private instance methods below; each one forwards to the given
     * instance.
     */
    static void callHandleInitCode(SdkBase base, int code) {
        base.handleInitCode(code);
    }

    static void callFinishInit(SdkBase base, int code, OnFinishInitListener listener) {
        base.finishInit(code, listener);
    }

    /**
     * create is fixed to false here, so the order skips /createorder and goes straight to its
     * channel's checkOrder.
     */
    static void callHandleOrder(SdkBase base, OrderInfo info) {
        base.handleOrder(info, false);
    }

    /**
     * Stamps the end of init and reports it: 0 and 2 are success (detect note 37), the rest
     * failures (note 7).
     */
    void handleInitCode(int code) {
        // initEndTime must be written before getDetectData runs, because the report's time_cost
        // for notes 7 and 37 is initEndTime minus initStartTime.
        initEndTime = System.currentTimeMillis();
        uploadDetectData(getDetectData(code == 0 || code == 2 ? 37 : 7, code, ""));
    }

    /**
     * Reports the code to detect data first and only then calls the listener. A null listener
     * throws after the report has already been queued.
     */
    void finishInit(int code, OnFinishInitListener listener) {
        handleInitCode(code);
        listener.finishInit(code);
    }

    /**
     * Has the order created on the order server first when create is set; otherwise hands it to
     * the instance of its pay channel, or this one, to be paid and checked.
     */
    void handleOrder(OrderInfo info, boolean create) {
        // create=true only sends the order to the server. Its channel is reached later through
        // onOrderCreated, once the order has ids.
        if (create) {
            // as checkOrderDone queries it: under UNISDK_JF_GAS3 the order is JfGas's
            if (SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3")) {
                new JfGas(this).createOrder(info, null);
            } else {
                createOrder(this, info);
            }
            return;
        }
        // HashMap.get returns null for a channel with no child, including a null channel name. In
        // that case this instance's own checkOrder handles the order.
        SdkBase sdk = sdkInstMap.get(info.getOrderChannel());
        (sdk != null ? sdk : this).checkOrder(info);
    }

    /** /createorder gave the order its ids: it goes on to the channel. */
    void onOrderCreated(OrderInfo info) {
        handleOrder(info, false);
    }

    /** checking false: the query is done and the check timer is reset. */
    void checkorder_status(boolean checking) {
        lastCheckTime = checking ? System.currentTimeMillis() : 0;
    }

    // Sends the /createorder request to UNISDK_CREATEORDER_URL on the PAY queue
    static void createOrder(SdkBase base, OrderInfo info) {
        // Builds and queues the /createorder POST. Fields already on the order take precedence,
        // then values from the QR-code parameters, then props. The CreateOrderHttpCallback carries
        // the order onward.
        UniSdkUtils.i("UniSDK Base", "createOrder");
        String createOrderUrl = base.getPropStr("UNISDK_CREATEORDER_URL");
        // With no URL, the order is failed at once with status 3 and reported through
        // checkOrderDone, so the game still gets an order callback. No request is made.
        if (TextUtils.isEmpty(createOrderUrl)) {
            UniSdkUtils.e("UniSDK Base", "ConstProp.UNISDK_CREATEORDER_URL is empty");
            info.setOrderStatus(3);
            info.setOrderErrReason("create order fail");
            base.checkOrderDone(info);
        } else {
            String uid = base.getPropStr("UIN");
            // A UIN that is empty or "0" means the channel gave no uid. GAS3_UID holds the last
            // non-empty UIN that setPropStr stored, so the previous login's uid is sent instead.
            if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
                uid = base.getPropStr("GAS3_UID");
            }
            String roleId = base.getPropStr("USERINFO_UID");
            String serverId = base.getPropStr("USERINFO_HOSTID");
            String roleName = base.getPropStr("USERINFO_NAME");
            String roleLevel = base.getPropStr("USERINFO_GRADE");
            String extInfo = base.getPropStr("UNISDK_EXT_INFO");
            // getPropInt returns -1 when USERINFO_AID is missing or not an integer, so aid becomes
            // the string "-1" in that case.
            String aid = "" + base.getPropInt("USERINFO_AID", -1);
            String qrCodeParams = info.getQrCodeParams();
            // QR-code parameters on the order replace the role fields read from props. optString
            // returns "" for a missing key, so a field absent from the JSON blanks the value
            // rather than keeping the prop. Only the JSONObject constructor can throw here, so
            // either every field is replaced or none is.
            if (!TextUtils.isEmpty(qrCodeParams)) {
                UniSdkUtils.d("UniSDK Base", "qrCodeParams=" + qrCodeParams);
                try {
                    JSONObject object = new JSONObject(qrCodeParams);
                    uid = object.optString("UIN");
                    roleId = object.optString("USERINFO_UID");
                    serverId = object.optString("USERINFO_HOSTID");
                    roleName = object.optString("USERINFO_NAME");
                    // optInt returns 0 for a missing or non-numeric USERINFO_AID, and 0 keeps the
                    // prop-derived aid. Only a non-zero value replaces it.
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
            // Non-empty fields already on the order win over the values gathered above, and empty
            // ones are filled in. The order and the request body therefore agree. The order's user
            // name carries the role id.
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
            if (TextUtils.isEmpty(info.getUserName())) {
                info.setUserName(roleId);
            } else {
                roleId = info.getUserName();
            }
            // A TreeMap keeps the body keys sorted, so the body's field order does not depend on
            // the order of the put calls below.
            Map<String, String> bodyPairs = new TreeMap<>();
            // getPayChannelByPid returns "" for an unknown product, and may swap in the chosen
            // CMCC channel.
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
            // Epoch seconds cast to int. The cast stays positive only up to 2147483647 seconds.
            bodyPairs.put("timestamp", "" + (int) (System.currentTimeMillis() / 1000L));
            String jfExtInfo = info.getJfExtInfo();
            // A JF ext info set on the order is sent as privateparam; otherwise the
            // UNISDK_SERVER_PRIVATEPARAM prop is sent.
            bodyPairs.put("privateparam",
                    TextUtils.isEmpty(jfExtInfo) ? base.getPropStr("UNISDK_SERVER_PRIVATEPARAM") : jfExtInfo);
            bodyPairs.put("extparam", base.getPropStr("UNISDK_SERVER_EXTPARAM"));
            bodyPairs.put("ext_info", extInfo);
            String appChannel = base.getAppChannel();
            String platform = base.getPlatform();
            // Web payments report SOURCE_APP_CHANNEL and SOURCE_PLATFORM, which ntInit saved from
            // this app's values. Other orders report the current getAppChannel and getPlatform. An
            // empty result is sent as "".
            if (info.isWebPayment()) {
                appChannel = base.getPropStr("SOURCE_APP_CHANNEL");
                platform = base.getPropStr("SOURCE_PLATFORM");
            }
            bodyPairs.put("source_app_channel", TextUtils.isEmpty(appChannel) ? "" : appChannel);
            bodyPairs.put("source_platform", TextUtils.isEmpty(platform) ? "" : platform);
            // A few named pay channels add fields read from the manager's props. wo_app also sends
            // as serviceid the part of its SDK product id before the first comma, e.g. "a,b" gives
            // "a". A product id without a comma sends no serviceid.
            if ("wo_app".equals(payChannel)) {
                UniSdkUtils.i("UniSDK Base", "extra pair for wo_app");
                bodyPairs.put("feename", info.getProductName());
                String sdkPid = info.getSdkPids().get(payChannel);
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
                bodyPairs.put("rolename", SdkMgr.getInst().getPropStr("USERINFO_NAME"));
            }
            // Merge the JF pay maps of this SDK and all sub-SDK instances
            Map<String, String> jfPayMap = base.getJfPaylMap(info);
            // Folds the children's maps into one. While the running map is null it adopts the next
            // child's map. Once it is non-null, it absorbs each non-null child map with putAll,
            // and a null child map changes nothing. sdkInstMap is a HashMap, so which child wins
            // on a shared key depends on its unspecified iteration order.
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
            // The merged entries are put in after the standard fields, so a pay-map key equal to a
            // standard field name replaces that field's value.
            if (jfPayMap != null && !jfPayMap.isEmpty()) {
                for (String key : jfPayMap.keySet()) {
                    bodyPairs.put(key, jfPayMap.get(key));
                }
            }
            UniSdkUtils.d("UniSDK Base", String.format("/createorder url=%s, bodyPairs=%s", createOrderUrl, bodyPairs));
            // Queued on PAY with leftRetry 0. The queue is handed UNISDK_SERVER_KEY as keyRSA and
            // the transParam tag. The callback gets a JfGas built on this base together with the
            // order.
            HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
            item.method = "POST";
            item.url = createOrderUrl;
            item.bSync = true;
            item.leftRetry = 0;
            item.setBody(bodyPairs);
            item.keyRSA = SdkMgr.getInst().getPropStr("UNISDK_SERVER_KEY");
            item.transParam = "UNISDK_CREATEORDER_URL";
            item.callback = new CreateOrderHttpCallback(new JfGas(base), info, null);
            HTTPQueue.getInstance("PAY").addItem(item);
        }
    }

    /**
     * setCtx runs from this constructor, before a subclass's field initializers. A subclass's
     * getChannel and doSepcialConfigVal, both called during config loading, see its fields still
     * unset.
     */
    public SdkBase(final Context ctx) {
        this.setCtx(ctx);
    }

    protected void runOnGLThread(final Runnable r) {
        // While the surface is alive the task goes straight to the GL thread. Otherwise it waits
        // in glRunnableQueue for surfaceChanged. Without setGlView and a created surface, tasks
        // only accumulate.
        if (this.exitFlag) {
            this.glSurfaceView.queueEvent(r);
        } else {
            this.glRunnableQueue.add(r);
        }

    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        if (this.exitFlag) {
            // surfaceChanged is called at least once after surfaceCreated. Its first call
            // therefore flushes everything queued before the surface existed, in the order it was
            // queued.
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

    public void setCtx(Context c) {
        // Children receive the context through their field directly, without their own setCtx, so
        // they do not reload config or read the device id.
        myCtx=c;

        for (String sdkTag : sdkInstMap.keySet()) {
            SdkBase instance=sdkInstMap.get(sdkTag);
            if (instance!=null) {
                instance.myCtx=c;
            }
        }
        for (String sdkTag : loginSdkInstMap.keySet()) {
            SdkBase instance=loginSdkInstMap.get(sdkTag);
            if (instance!=null) {
                instance.myCtx=c;
            }
        }

        // Only an Activity supplies ANDROID_ID, the UI-thread init task and the launch intent for
        // deep links. Any context is used for asset loading below, and a null context throws at
        // getAssets.
        if (myCtx instanceof Activity) {
            String did = Settings.Secure.getString(myCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
            // ANDROID_ID can come back null or empty. "unknown" is then stored, so DEVICE_ID and
            // UDID are never left empty.
            if(TextUtils.isEmpty(did)) {
                did = "unknown";
            }
            this.setPropStr("DEVICE_ID", did);
            this.setPropStr("UDID", did);

            ((Activity)c).runOnUiThread(new UiThreadInitTask(this));
            DeepLinkConfig.onIntent(((Activity) c).getIntent());
        }
        {
            // Of this first file only the EB key is read, unvalidated; every other key in it is
            // ignored. ntunisdk_config is tried first and ntunisdk.cfg second.
            String cfgFname="ntunisdk_config";

            AssetManager assets=myCtx.getAssets();
            InputStream cfgReader=null;
            try {
                try {
                    // AssetManager.open throws for a missing asset rather than returning null.
                    // This inner catch moves on to ntunisdk.cfg, and if that file is also missing,
                    // the outer IOException catch logs it.
                    cfgReader = assets.open(cfgFname, AssetManager.ACCESS_BUFFER);
                } catch (Exception e) {
                    UniSdkUtils.i(TAG, "fail to read ntunisdk_config, try ntunisdk.cfg");
                }
                // After a failed open the reader is still null, so the second file name is tried.
                // A successful first open skips this.
                if (cfgReader == null) {
                    cfgFname="ntunisdk.cfg";
                    cfgReader = assets.open(cfgFname, AssetManager.ACCESS_BUFFER);
                }
                if (cfgReader == null) {
                    UniSdkUtils.d(TAG, "ntunisdk_config/ntunisdk.cfg null");
                }
                else {
                    // The buffer is sized from available() and filled with a single read(). An
                    // empty asset (0 bytes) is skipped with no log.
                    int readSize=cfgReader.available();
                    if (readSize!=0) {
                        byte[] buffer = new byte[readSize];
                        cfgReader.read(buffer);
                        String cfgdata=new String(buffer,"UTF-8");
                        UniSdkUtils.d(TAG, cfgdata);

                        // 中文引号判断
                        if(cfgdata.contains("：") || cfgdata.contains("“") || cfgdata.contains("”")){
                            UniSdkUtils.e(TAG, cfgFname + "包含中文特殊字符");
                        }

                        // A parse failure only logs, so the other config files still load.
                        JSONTokener jsonParser = new JSONTokener(cfgdata);
                        try {
                            doConfigVal((JSONObject) jsonParser.nextValue(), "EB", false);
                        }
                        catch (JSONException e) {
                            UniSdkUtils.i(TAG, "ntunisdk_config/ntunisdk.cfg config parse to json error");
                        }
                    } // end if readSize
                }// end cfgReader null
            }
            catch (IOException e) {
                UniSdkUtils.i(TAG, "ntunisdk_config/ntunisdk.cfg config not found");
                UniSdkUtils.d(TAG, cfgFname+" is null");
            }
            finally {
                if (cfgReader != null) {
                    try {
                        cfgReader.close();
                    }
                    catch (IOException e) {
                        /* eat it */
                    }
                }
            } // end of try（读配置文件）

            cfgReader=null;

            // Game-wide ids, debug flags and JF log URLs. doConfigVal ignores any key that is
            // already set, so a value set by code before setCtx, or by an earlier file, is kept.
            try {
                cfgReader = myCtx.getAssets().open("ntunisdk_common_data", AssetManager.ACCESS_BUFFER);
                if (cfgReader == null) {
                    UniSdkUtils.d(TAG, "ntunisdk_common_data null");
                }
                else {
                    int readSize=cfgReader.available();
                    if (readSize!=0) {
                        byte[] buffer = new byte[readSize];
                        cfgReader.read(buffer);
                        String cfg = new String(buffer,"UTF-8");
                        UniSdkUtils.d(TAG, cfg);

                        // 中文引号判断
                        if(cfg.contains("：") || cfg.contains("“") || cfg.contains("”")){
                            UniSdkUtils.e(TAG, "ntunisdk_common_data" + "包含中文特殊字符");
                        }

                        JSONTokener jsonParser = new JSONTokener(cfg);
                        try {
                            JSONObject cfgItems = (JSONObject) jsonParser.nextValue();
                            // APP_CHANNEL is taken in this order: a value already set, then the
                            // APK zip comment, then META-INF/appchannel (getLocalAppChannel stores
                            // it itself), and only then this file.
                            if (TextUtils.isEmpty(getAppChannel())) {
                                String commentAppchannel = ZipCommentUtil.getCommentAppchannel(myCtx);
                                if (!TextUtils.isEmpty(commentAppchannel)) {
                                    configTable.put("APP_CHANNEL", commentAppchannel);
                                } else if (TextUtils.isEmpty(getLocalAppChannel())) {
                                    doConfigVal(cfgItems, "APP_CHANNEL", false);
                                }
                            }
                            // These keys pass through StrUtil.validate before they are stored,
                            // because the two-argument doConfigVal defaults validate to true.
                            doConfigVal(cfgItems, "JF_GAMEID");
                            doConfigVal(cfgItems, "XM_GAMEID");
                            doConfigVal(cfgItems, "YY_GAMEID");
                            doConfigVal(cfgItems, "DEBUG_MODE");
                            doConfigVal(cfgItems, "DEBUG_LOG");
                            doConfigVal(cfgItems, "UNISDK_LOG_STATUS");
                            doConfigVal(cfgItems, "JF_LOG_KEY");
                            doConfigVal(cfgItems, "JF_OPEN_LOG_URL");
                            doConfigVal(cfgItems, "JF_PAY_LOG_URL");
                            doConfigVal(cfgItems, "JF_CLIENT_LOG_URL");
                            doConfigVal(cfgItems, "JF_OVERSEA_OPEN_LOG_URL");
                            doConfigVal(cfgItems, "JF_OVERSEA_PAY_LOG_URL");
                            doConfigVal(cfgItems, "JF_OVERSEA_CLIENT_LOG_URL");
                            doConfigVal(cfgItems, "UNISDK_JF_GAS3");
                            doConfigVal(cfgItems, "UNISDK_JF_GAS3_WEB");
                            doConfigVal(cfgItems, "UNISDK_JF_GAS3_URL");
                        }
                        catch (JSONException e) {
                            UniSdkUtils.i(TAG, "ntunisdk_common_data config parse to json error");
                        }
                    }
                }
            }
            catch (IOException e) {
                UniSdkUtils.i(TAG, "ntunisdk_common_data config not found");
                UniSdkUtils.d(TAG, "ntunisdk_common_data" + " is null");
            }
            finally {
                if (cfgReader != null) {
                    try {
                        cfgReader.close();
                    }
                    catch (IOException e) {
                        /* eat it */
                    }
                }
            }

            // The per-channel file is named after getChannel(), e.g. channel "foo" reads the asset
            // "foo_data". This happens during construction, before the subclass's fields are
            // initialized.
            String dataFname=getChannel() + "_data";
            String channelData=null;
            // set when the file could not be opened or is empty, so nothing is parsed
            boolean skipData=false;
            cfgReader=null;
            try {
                // A missing file throws IOException, which only logs. skipData stays false and
                // channelData stays null, and the empty check further down then stops the parse.
                cfgReader = myCtx.getAssets().open(dataFname, AssetManager.ACCESS_BUFFER);
                if (cfgReader == null) {
                    UniSdkUtils.d(TAG, dataFname + " open fail");
                    skipData=true;
                }
                else {
                    int readSize=cfgReader.available();
                    if (readSize==0) {
                        UniSdkUtils.w(TAG, dataFname + " is empty");
                        skipData=true;
                    }
                    else {
                        byte[] buffer = new byte[readSize];
                        cfgReader.read(buffer);
                        channelData = new String(buffer,"UTF-8");
                        cfgReader.close();
                    }
                }
            }
            catch (IOException e) {
                UniSdkUtils.i(TAG, dataFname + " read exception");
            }
            finally {
                if (cfgReader != null) {
                    try {
                        cfgReader.close();
                    }
                    catch (IOException e) {
                        /* eat it */
                    }
                }
            }

            // skipData is set only for a null reader or a zero-size file. A read exception reaches
            // this point with skipData false and channelData null, which TextUtils.isEmpty
            // catches.
            if (!skipData) {
                if (TextUtils.isEmpty(channelData)) {
                    UniSdkUtils.d(TAG, dataFname + " is empty");
                }
                else {
                    // the channel data may be stored Base64-encoded
                    try {
                        // Content that StrUtil.isBase64 accepts is decoded to UTF-8 text first. A
                        // decode failure only prints and the raw text is parsed as it is.
                        if (StrUtil.isBase64(channelData)) {
                            channelData = new String(Base64.decode(channelData, Base64.DEFAULT), "UTF-8");
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 中文引号判断
                    if(channelData.contains("：") || channelData.contains("“") || channelData.contains("”")){
                        UniSdkUtils.e(TAG, dataFname + "包含中文特殊字符");
                    }

                    // Keys passed with false skip StrUtil.validate and are stored exactly as
                    // written. Every key is still subject to doConfigVal's rule that the first
                    // value set wins.
                    JSONTokener jsonParser = new JSONTokener(channelData);
                    try {
                        JSONObject cfgItems = (JSONObject) jsonParser.nextValue();
                        doConfigVal(cfgItems, "UNISDK_SERVER_KEY", false);
                        // The server key is read and handed to StrUtil.setKey before all other
                        // keys, so that StrUtil call sees the key from this file unless a value
                        // was already set.
                        StrUtil.setKey(getPropStr("UNISDK_SERVER_KEY"));
                        doConfigVal(cfgItems, "GAMEID", false);
                        doConfigVal(cfgItems, "APP_KEY");
                        doConfigVal(cfgItems, "APP_SECRET");
                        doConfigVal(cfgItems, "APPID");
                        doConfigVal(cfgItems, "APP_NAME", false);
                        doConfigVal(cfgItems, "APP_LOCATION");
                        doConfigVal(cfgItems, "APP_VERSION", false);
                        doConfigVal(cfgItems, "SCR_ORIENTATION", false);
                        doConfigVal(cfgItems, "CPID");
                        doConfigVal(cfgItems, "CP_KEY");
                        doConfigVal(cfgItems, "SERVER_ID");
                        doConfigVal(cfgItems, "PAY_CB_URL", false);
                        doConfigVal(cfgItems, "RSA_PRIVATE");
                        doConfigVal(cfgItems, "RSA_PUBLIC");
                        doConfigVal(cfgItems, "SDK_UPDATE_CHECK_STRICT");
                        doConfigVal(cfgItems, "BUOY_PRIVATEKEY");
                        doConfigVal(cfgItems, "USER_ID");
                        doConfigVal(cfgItems, "PACKET_ID");
                        doConfigVal(cfgItems, "EXCHANGE_RATE");
                        doConfigVal(cfgItems, "EXCHANGE_UNIT");
                        doConfigVal(cfgItems, "CHANNEL_ID");
                        doConfigVal(cfgItems, "SPLASH");
                        doConfigVal(cfgItems, "SPLASH_TIME");
                        doConfigVal(cfgItems, "SPLASH_COLOR");
                        doConfigVal(cfgItems, "SPLASH_SECOND");
                        doConfigVal(cfgItems, "DEBUG_MODE");
                        doConfigVal(cfgItems, "DEBUG_LOG");
                        // Same APP_CHANNEL order as for the common data file; this file is the
                        // last source tried.
                        if (TextUtils.isEmpty(getAppChannel())) {
                            String commentAppchannel = ZipCommentUtil.getCommentAppchannel(myCtx);
                            if (!TextUtils.isEmpty(commentAppchannel)) {
                                configTable.put("APP_CHANNEL", commentAppchannel);
                            } else if (TextUtils.isEmpty(getLocalAppChannel())) {
                                doConfigVal(cfgItems, "APP_CHANNEL", false);
                            }
                        }
                        doConfigVal(cfgItems, "LAUNCHER_NAME");
                        doConfigVal(cfgItems, "APPSFLYER_DEV_KEY");
                        doConfigVal(cfgItems, "ADVERTISER_APPID");
                        doConfigVal(cfgItems, "TIMELINE_KEY");
                        doConfigVal(cfgItems, "PLATFORM_KEY");
                        doConfigVal(cfgItems, "GAME_REGION");
                        doConfigVal(cfgItems, "CN");
                        doConfigVal(cfgItems, "AS");
                        doConfigVal(cfgItems, "US");
                        doConfigVal(cfgItems, "SA");
                        doConfigVal(cfgItems, "GAME_ENGINE");
                        doConfigVal(cfgItems, "CC_SHOW_FPS_SETTING");
                        doConfigVal(cfgItems, "CC_DEFAULT_FPS");
                        doConfigVal(cfgItems, "PAYTYPE");
                        doConfigVal(cfgItems, "PAYCODE");
                        doConfigVal(cfgItems, "MONTHTYPE");
                        doConfigVal(cfgItems, "LIANYUN");
                        doConfigVal(cfgItems, "SINGLE_CB", false);
                        doConfigVal(cfgItems, "DK_APPID");
                        doConfigVal(cfgItems, "DK_APP_KEY");
                        doConfigVal(cfgItems, "SHARE_QQ_API");
                        doConfigVal(cfgItems, "SHARE_WEIBO_API");
                        doConfigVal(cfgItems, "SHARE_WEIXIN_API");
                        doConfigVal(cfgItems, "SHARE_YIXIN_API");
                        doConfigVal(cfgItems, "ENABLE_EXLOGIN_GUEST");
                        doConfigVal(cfgItems, "ENABLE_EXLOGIN_WEIBO");
                        doConfigVal(cfgItems, "ENABLE_EXLOGIN_MOBILE");
                        doConfigVal(cfgItems, "ENABLE_EXLOGIN_GOOGLEPLUS");
                        doConfigVal(cfgItems, "DATA_REPORT_MODE");
                        doConfigVal(cfgItems, "GAME_NAME", false);
                        doConfigVal(cfgItems, "RETRIEVE_USER");
                        doConfigVal(cfgItems, "DOMAIN");
                        doConfigVal(cfgItems, "QQ_APPID");
                        doConfigVal(cfgItems, "QQ_APP_KEY");
                        doConfigVal(cfgItems, "WX_APPID");
                        doConfigVal(cfgItems, "WX_APP_KEY");
                        doConfigVal(cfgItems, "WEIBO_SSO_APP_KEY");
                        doConfigVal(cfgItems, "WEIBO_SSO_URL", false);
                        doConfigVal(cfgItems, "OFFER_ID");
                        doConfigVal(cfgItems, "VERIFY_MODE");
                        doConfigVal(cfgItems, "REQUEST_UNISDK_SERVER");
                        doConfigVal(cfgItems, "UNISDK_CREATEORDER_URL");
                        doConfigVal(cfgItems, "UNISDK_QUERYORDER_URL");
                        doConfigVal(cfgItems, "UNISDK_CONSUMEORDER_URL");
                        doConfigVal(cfgItems, "LANGUAGE_CODE");
                        doConfigVal(cfgItems, "COUNTRY_CODE");
                        doConfigVal(cfgItems, "PURCHASE_REG_SERVER");
                        doConfigVal(cfgItems, "SPLASH_TYPE");
                        doConfigVal(cfgItems, "REQUEST_CMCC_PAYTYPE");
                        doConfigVal(cfgItems, "DEFAULT_CMCC_PAYTYPE");
                        doConfigVal(cfgItems, "GAME_VERSION");
                        doConfigVal(cfgItems, "DERIVE_CHANNEL");
                        doConfigVal(cfgItems, "CMCC_PAYTYPE_URL");
                        doConfigVal(cfgItems, "UNISDK_LOG_STATUS");
                        doConfigVal(cfgItems, "JF_LOG_KEY");
                        doConfigVal(cfgItems, "JF_OPEN_LOG_URL");
                        doConfigVal(cfgItems, "JF_PAY_LOG_URL");
                        doConfigVal(cfgItems, "JF_CLIENT_LOG_URL");
                        doConfigVal(cfgItems, "JF_OVERSEA_OPEN_LOG_URL");
                        doConfigVal(cfgItems, "JF_OVERSEA_PAY_LOG_URL");
                        doConfigVal(cfgItems, "JF_OVERSEA_CLIENT_LOG_URL");
                        doConfigVal(cfgItems, "JF_GAMEID");
                        doConfigVal(cfgItems, "XM_GAMEID");
                        doConfigVal(cfgItems, "YY_GAMEID");
                        doConfigVal(cfgItems, "HAS_PAY_CB");
                        doConfigVal(cfgItems, "NEED_PLAY_GAME_SERVICE");
                        doConfigVal(cfgItems, "UNISDK_SERVER_URL", false);
                        doConfigVal(cfgItems, "ENABLE_UNISDK_GUEST_DISCONNECT");
                        doConfigVal(cfgItems, "ENABLE_UNISDK_GUEST_UI");
                        doConfigVal(cfgItems, "FLOATBTN_CLOSED");
                        doConfigVal(cfgItems, "FLOAT_BTN_POS");
                        doConfigVal(cfgItems, "UPDATE_CHECK_URL", false);
                        doConfigVal(cfgItems, "UPDATE_DOWNLOAD_URL", false);
                        doConfigVal(cfgItems, "UNISDK_SERVER_MODE");
                        doConfigVal(cfgItems, "UNISDK_SERVER_EXTPARAM");
                        doConfigVal(cfgItems, "UNISDK_EXT_INFO");
                        doConfigVal(cfgItems, "CODE_SCANNER_PAY_URL");
                        doConfigVal(cfgItems, "ENABLE_TV");
                        doConfigVal(cfgItems, "EXTERNAL_OP_LIST");
                        doConfigVal(cfgItems, "REMOVE_PERMISSION_LIST");
                        doConfigVal(cfgItems, "UNISDK_JF_GAS3");
                        doConfigVal(cfgItems, "UNISDK_JF_GAS3_WEB");
                        doConfigVal(cfgItems, "UNISDK_JF_GAS3_URL");
                        doConfigVal(cfgItems, "SKIN_TYPE");
                        doConfigVal(cfgItems, "USR_NAME", false);
                        // The subclass hook runs after all common keys, so it sees every value
                        // read above.
                        doSepcialConfigVal(cfgItems);
                    }
                    catch (JSONException e) {
                        UniSdkUtils.i(TAG, getChannel() + "_data config parse to json error");
                    }
                }
            }

            // Deep-link config is copied last with putAll, so it overwrites any asset value stored
            // under the same key.
            configTable.putAll(DeepLinkConfig.getConfig());
            // If no source gave an app channel, the distro id is used. Failing that, APP_CHANNEL
            // is set to "", so later reads get an empty string rather than null.
            if (getAppChannel() == null || "".equals(getAppChannel())) {
                String distroId = readDistroId();
                if (distroId != null && !"".equals(distroId)) {
                    configTable.put("APP_CHANNEL", distroId);
                } else {
                    configTable.put("APP_CHANNEL", "");
                }
            }
        }
    }

    private String readDistroId() {
        // Reads the distro config.json from assets line by line and returns its distro_id. A
        // missing file, invalid JSON or a missing key all return null.
        String distroId = null;
        // 从assets的文件中读取配置
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    myCtx.getAssets().open("com.netease.apk_distro/config.json")))) {
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line=bf.readLine())!=null) {
                builder.append(line);
            }
            JSONObject json = new JSONObject(builder.toString());
            distroId = json.getString("distro_id");
        } catch (IOException | JSONException e) {
            return distroId;
        }
        return distroId;
    }

    /**是否需要请求cmcc 支付类型, 9game 渠道总是需要*/
    final boolean isCmccPayEnabled() {
        UniSdkUtils.d("UniSDK Base", "hasFeature(ConstProp.REQUEST_CMCC_PAYTYPE)=" +
                hasFeature("REQUEST_CMCC_PAYTYPE"));
        UniSdkUtils.d("UniSDK Base", "getCCTypeByImsi()=" + getCCTypeByImsi());
        UniSdkUtils.d("UniSDK Base", "contain_mm=" + sdkInstMap.containsKey("mm_10086"));
        UniSdkUtils.d("UniSDK Base", "contain_g=" + sdkInstMap.containsKey("g_10086"));
        // Both mm_10086 and g_10086 must be present, each either as this channel or as a child.
        // Together with the manager's REQUEST_CMCC_PAYTYPE feature and a CCTYPE_CMCC SIM, that
        // enables CMCC pay. One hard-coded channel name makes the result true regardless.
        Boolean contain_mm = sdkInstMap.containsKey("mm_10086") || getChannel().equals("mm_10086");
        Boolean contain_g = sdkInstMap.containsKey("g_10086") || getChannel().equals("g_10086");
        return (SdkMgr.getInst().hasFeature("REQUEST_CMCC_PAYTYPE") &&
                getCCTypeByImsi().equals(CCTYPE_CMCC) &&
                contain_mm && contain_g) || getChannel().equals("9game");
    }

    /**
     * A null argument is ignored, and putAll replaces an existing child under the same key. Added
     * children do not get this myCtx until the next setCtx.
     */
    final void addSdkInstances(Map<String, SdkBase> instances) {
        if(instances == null) return;
        sdkInstMap.putAll(instances);
    }

    /**
     * Returns the live map, so changes made by a caller take effect in every fan-out loop.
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

    /**
     * getPropStr with a default also maps an empty UDID to "unknown".
     */
    @Override
    public String getUdid(){return getPropStr("UDID", "unknown");}

    /**
     * The manager's YY_GAMEID is used when non-empty; otherwise its JF_GAMEID is returned.
     */
    public String getInnerGameId() {
        String yy_gameid = SdkMgr.getInst().getPropStr("YY_GAMEID");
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
        // The first non-null value wins: a key that getPropStr already returns for is left
        // untouched. APP_CHANNEL goes straight into configTable, so it skips setPropStr's key
        // migration and its UIN and USERINFO_AID side effects.
        if(json.has(key)) {
            try {
                value = json.getString(key);
            } catch (JSONException ex) {
                UniSdkUtils.d("UniSDK Base", "no tag:" + key);
            }
            if(value != null) {
                if(getPropStr(key) == null) {
                    UniSdkUtils.d("UniSDK Base", "doConfigVal: "+key+"--->" + value);
                    if(validate) value = StrUtil.validate(value);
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
    private String getLocalAppChannel() {
        String appchannel = null;
        String apkPath =  myCtx.getApplicationInfo().sourceDir;
        // Scans every zip entry of the installed APK for a name starting with META-INF/appchannel
        // and reads the first line of the first such entry with a positive size. An entry whose
        // size is unknown (-1) or 0 is passed over.
        String prefix = "META-INF" + File.separator + "appchannel";
        ZipFile zipfile = null;
        BufferedReader br = null;
        try {
            zipfile =  new ZipFile(apkPath);
            for(Enumeration<? extends ZipEntry> entries = zipfile.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                String path = entry.getName();
                if(path.startsWith(prefix)) {
                    long size = entry.getSize();
                    UniSdkUtils.d("UniSDK Base",path + " size:" + size);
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
        // A found value is written into configTable here, so a caller that only tests the result
        // for emptiness still ends up with APP_CHANNEL set.
        if(!TextUtils.isEmpty(appchannel)) {
            UniSdkUtils.d("UniSDK Base", "META-INF appchannel is " + appchannel);
            configTable.put("APP_CHANNEL", appchannel);
        } else {
            UniSdkUtils.d("UniSDK Base", "META-INF appchannel is null");
        }
        return appchannel;
    }

    /**保存login 结果回调对象*/
    @Override
    public void setLoginListener(OnLoginDoneListener listener, int calledThread) {
        // The mode goes into LOGIN_CALLER_THREAD; onLoginDone reads it to choose between the GL
        // thread and a direct call.
        loginListener = listener;
        setPropInt("LOGIN_CALLER_THREAD", calledThread);
    }

    /**保存web 扫码登录的结果回调对象*/
    public void setWebLoginByCodeScannerListener(OnLoginDoneListener listener, int calledThread) {
        // Forwarded to login children only; the pay children in sdkInstMap are not given this
        // listener.
        for(String key : loginSdkInstMap.keySet()){
            SdkBase sdk = loginSdkInstMap.get(key);
            sdk.setWebLoginByCodeScannerListener(listener, calledThread);
        }
        webLoginListener = listener;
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
        // This setter and setOrderListener both write ORDER_CALLER_THREAD, so the later of the two
        // calls decides the thread for both order listeners.
        extraOrderListener = listener;
        setPropInt("ORDER_CALLER_THREAD", calledThread);
    }

    /**保存startup 结果回调对象*/
    @Override
    public void setStartupListener(OnStartupListener listener, int calledThread) {
        // setStartupListener, setContinueListener and setReceiveMsgListener all write
        // CONTINUE_CALLER_THREAD. The last of the three calls decides the thread for startup,
        // splash, notice, continue and message callbacks.
        for(String key : loginSdkInstMap.keySet()){
            SdkBase sdk = loginSdkInstMap.get(key);
            sdk.setStartupListener(listener, calledThread);
        }
        startupListener = listener;
        setPropInt("CONTINUE_CALLER_THREAD", calledThread);
	}

    /**startup done*/
	public void startupDone() {
        if (startupListener == null) {
            UniSdkUtils.e("UniSDK Base", "startupListener not set");
            return;
        }
        // Mode 2 defers to the GL thread through StartupDoneTask; any other mode calls the
        // listener on the current thread.
        int startupCallerThread = getPropInt("CONTINUE_CALLER_THREAD", 1);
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
        // Same thread rule as startupDone, for the splash click callback.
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
        // Forwarded to login children only; children in sdkInstMap keep whatever logout listener
        // they had.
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
        // Forwarded to both maps, so an order checked by any child reaches the same listener and
        // thread mode.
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
		webLoginByCodeScannerDone(0);
	}

    @Override
    public void ntLogin() {
        UniSdkUtils.d("UniSDK Base", "ntLogin");
        // The calling thread's id is passed to LoginTask before the hop to the UI thread.
        long threadId = Thread.currentThread().getId();
        ((Activity)myCtx).runOnUiThread(new LoginTask(this, threadId));
    }

    /**
     * Builds the query-string form of the login credentials: the fixed fields first, then aim_info
     * if set, every extraParams entry, a guest flag and the two source fields. Only the session,
     * SDK version, aim_info and extraParams values are URL-encoded. A null UIN appears as "null"
     * before the '@' in the username.
     */
    private String buildSauthStr() {
        String tmpGameID = SdkMgr.getInst().getPropStr("JF_GAMEID");
        // A missing JF_GAMEID only shows an alert. The string is still built, with gameid set to
        // "" or "null".
        if (TextUtils.isEmpty(tmpGameID)) {
            StrUtil.showAlertDialog((Activity) myCtx, "", "请在assets\\xxx_data中配置JF_GAMEID");
        }

        String tmpSession = getPropStr("SESSION");

        String sdkVersion = getSDKVersion(getChannel());

        StringBuilder sauth = new StringBuilder();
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
            sauth.append(res);
            // aim_info is added only when AimInfoFetcher, or anything else, has set JF_AIM_INFO;
            // otherwise the key is left out of the string.
            if (!TextUtils.isEmpty(getPropStr("JF_AIM_INFO"))) {
                sauth.append("&")
                        .append("aim_info")
                        .append("=")
                        .append(URLEncoder.encode(getPropStr("JF_AIM_INFO"), "UTF-8"));
            }
            // Extra pairs come from setJFSauth. Keys are appended raw and values URL-encoded, in
            // the HashMap's unspecified order.
            for (String key : extraParams.keySet()) {
                sauth.append("&")
                        .append(key)
                        .append("=")
                        .append(URLEncoder.encode(extraParams.get(key), "UTF-8"));
            }

            // The guest flag is appended only for a guest. getJFSauthJson always writes it, as 0
            // or 1.
            if (hasGuestLogined()) {
                sauth.append("&is_unisdk_guest=1");
            }

            // PRI_SAC and PRI_SP are saved by ntInit, so the source fields keep the values from
            // init time. An unset value is sent empty.
            String pri_sac = getPropStr("PRI_SAC");
            String pri_sp = getPropStr("PRI_SP");
            sauth.append("&")
                    .append("source_app_channel")
                    .append("=")
                    .append(TextUtils.isEmpty(pri_sac) ? "" : pri_sac);
            sauth.append("&")
                    .append("source_platform")
                    .append("=")
                    .append(TextUtils.isEmpty(pri_sp) ? "" : pri_sp);
        } catch (UnsupportedEncodingException e) {
            UniSdkUtils.d("UniSDK Base", "UnsupportedEncodingException" + e.getMessage());
        }
        UniSdkUtils.d("UniSDK Base", "SAUTH_STR:" + sauth.toString());
        return sauth.toString();
    }

    /**为get_sdkuid接口准备json字符串*/
    private String getJFSauthJson() {
        String tmpGameID = getPropStr("JF_GAMEID");
        if (TextUtils.isEmpty(tmpGameID)) {
            StrUtil.showAlertDialog((Activity) myCtx, "",
            "请在assets\\xxx_data中配置JF_GAMEID");
        }
        String tmpSession = getPropStr("SESSION");
        String sdkVersion = getSDKVersion(getChannel());
        // Same fields as buildSauthStr, in JSON and unencoded. The uid goes in as sdkuid rather
        // than inside a username, and is_unisdk_guest is always present. JSONObject.put with a
        // null value removes the key, so a missing session, version or aim_info drops that field.
        // An extraParams key equal to a standard name overwrites it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameid", tmpGameID);
            jsonObject.put("login_channel", getChannel());
            jsonObject.put("app_channel", getAppChannel());
            jsonObject.put("platform", getPlatform());
            jsonObject.put("sdkuid", getPropStr("UIN"));
            jsonObject.put("udid", getUdid());
            jsonObject.put("sessionid", tmpSession);
            jsonObject.put("sdk_version", sdkVersion);
            jsonObject.putOpt("is_unisdk_guest", hasGuestLogined() ? 1 : 0);
            jsonObject.put("aim_info", getPropStr("JF_AIM_INFO"));
            String pri_sac = getPropStr("PRI_SAC");
            String pri_sp = getPropStr("PRI_SP");
            jsonObject.put("source_app_channel", TextUtils.isEmpty(pri_sac) ? "" : pri_sac);
            jsonObject.put("source_platform", TextUtils.isEmpty(pri_sp) ? "" : pri_sp);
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
        // Any code other than 1 clears the cached gas token, so a new login never sends the
        // previous token in SAUTH_STR or SAUTH_JSON.
        if (1 != code) {
            setPropStr("UNISDK_JF_GAS_TOKEN", "");
        }
        // The uid fetch runs only when UNISDK_JF_GET_SDKUID is 1, the code is 0, 13 or 130, and
        // the channel gave no UIN (empty or "0"). Every other case goes straight to onLoginDone.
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
                // get_sdkuid is appended with exactly one slash, e.g. a base ending in "/gas" or
                // in "/gas/" both give ".../gas/get_sdkuid".
                StringBuilder url = new StringBuilder(gas3_url);
                if (gas3_url.endsWith("/")) {
                    url.append("get_sdkuid");
                } else {
                    url.append("/get_sdkuid");
                }
                uid_gas_url = url.toString();
            }
            if (TextUtils.isEmpty(uid_gas_url)) {
                UniSdkUtils.e("UniSDK Base", "get_sdkuid url empty");
            } else {
                // SAUTH_JSON is stored first and read back through getPropStr, so the body also
                // gets the step field. The code here is never 1, so the gas token was just cleared
                // and only step is added.
                setPropStr("SAUTH_JSON", getJFSauthJson());
                HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
                item.method = "POST";
                item.url = uid_gas_url;
                item.bSync = true;
                item.leftRetry = 0;
                String postData = getPropStr("SAUTH_JSON");
                item.setBody(postData);
                item.transParam = "UNISDK_JF_GET_SDKUID";
                item.callback = new ChannelUidCallback(this, code);
                // With JF_LOG_KEY set, the request carries an X-Client-Sign HMAC-SHA256 over the
                // sign source that Crypto builds from method, URL and body. Without the key it is
                // sent unsigned. A signing failure still sends it, with an empty header map.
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
                // Queued on PAY with no retry. ChannelUidCallback gets the original code to carry
                // the login on.
                HTTPQueue.getInstance("PAY").addItem(item);
            }
        } else {
            onLoginDone(code);
        }
    }

    void onLoginDone(int code) {
        // loginEndTime is stamped before the detect report, because getDetectData measures login
        // cost from it.
        loginEndTime = System.currentTimeMillis();
        // Failures only: code 13 goes out as note 38 and any other non-zero code as note 8.
        // Success sends nothing here; ntGameLoginSuccess reports note 38 with code 0.
        if (code != 0) {
            if (code == 13) {
                uploadDetectData(getDetectData(38, code, ""));
            } else {
                uploadDetectData(getDetectData(8, code, ""));
            }
        }

        // The web login props mirror the channel login. WEB_LOGIN_STATUS goes back to "0", and
        // webLoginByCodeScannerDone sets it to "1" on success.
        setPropStr("WEB_UID", getPropStr("UIN"));
        setPropStr("WEB_SESSION", getPropStr("SESSION"));
        SdkMgr.getInst().setPropStr("WEB_LOGIN_STATUS", "0");
        setPropStr("LOGIN_CHANNEL", getChannel());
        // Both credential strings are rebuilt before the listener call, so a listener that reads
        // SAUTH_STR or SAUTH_JSON gets this login's values.
        setPropStr("SAUTH_STR", buildSauthStr());
        setPropStr("SAUTH_JSON", getJFSauthJson());

        // With no listener the result is only logged, but the client log below is still sent.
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
        // SAUTH_JSON, step and unisdk_code share one try. A parse failure of SAUTH_JSON leaves all
        // three out, and an empty object is logged.
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.putOpt("SAUTH_JSON", new JSONObject(getPropStr("SAUTH_JSON")));
            jsonObject.putOpt("step", "loginDone_base");
            jsonObject.putOpt("unisdk_code", code+"");
        }catch (JSONException ex){
            UniSdkUtils.d("UniSDK Base", "extraJson:" + ex.getMessage());
        }
        saveClientLog(null, jsonObject.toString());
    }

    /**子类记录额外的渠道侧登录的必要参数*/
    protected void channelSpecialParams(String message) {
    }

    /**扫码登录后的回调接口*/
    protected void webLoginByCodeScannerDone(int code) {
        // Stamped before the listener check, so getDetectData's login cost counts from here even
        // when no listener is set.
        anonymousLoginTime = System.currentTimeMillis();
        if (webLoginListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnWebLoginDoneListener not set");
        } else {
            // Only success sets WEB_LOGIN_STATUS to "1"; a failure leaves the previous value.
            if (code == 0) {
                SdkMgr.getInst().setPropStr("WEB_LOGIN_STATUS", "1");
            }
            int loginCallerThread = getPropInt("WEB_LOGIN_CALLER_THREAD", 1);
            if (loginCallerThread == 2) {
                runOnGLThread(new WebLoginDoneTask(this, code));
            } else {
                UniSdkUtils.i("UniSDK Base", "runOnUIThread, web loginDone: code=" + code
                        + ", current thread=" + Thread.currentThread().getId());
                webLoginListener.loginDone(code);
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

    @Override
    public void ntCheckOrder(final OrderInfo orderInfo) {

        // Empty order fields are filled from props, but only where the prop itself is non-empty.
        // The aid comes in as the raw USERINFO_AID string; createOrder would instead fill a
        // missing one as "-1".
        if (TextUtils.isEmpty(orderInfo.getUserName())
        && !TextUtils.isEmpty(getPropStr("USERINFO_UID"))) {
            orderInfo.setUserName(getPropStr("USERINFO_UID"));
        }

        if (TextUtils.isEmpty(orderInfo.getServerId())
        && !TextUtils.isEmpty(getPropStr("USERINFO_HOSTID"))) {
            orderInfo.setServerId(getPropStr("USERINFO_HOSTID"));
        }

        if (TextUtils.isEmpty(orderInfo.getUid())
                && !TextUtils.isEmpty(getPropStr("UIN"))) {
            orderInfo.setUid(getPropStr("UIN"));
        }

        // This is the last fill step; it and the three above only write fields that are empty.
        if (TextUtils.isEmpty(orderInfo.getAid())
                && !TextUtils.isEmpty(getPropStr("USERINFO_AID"))) {
            orderInfo.setAid(getPropStr("USERINFO_AID"));
        }

		// A new order is created on the order server first, then paid on its channel.
		if (TextUtils.isEmpty(orderInfo.getOrderId())) {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handleOrder(orderInfo, true);
				}
			});
			return;
		}
		// An order that already has an id is not sent to its channel again. It goes straight to
		// reporting, and checkOrderDone may query the server for it.
		postCheckOrderFromThread(orderInfo, true);
    }

    /**
     * Always hops to the UI thread first. If ORDER_CALLER_THREAD is 2, it hops again to the GL
     * thread. Otherwise notifyFromThread=true runs checkOrderDone directly on the UI thread, and
     * false queues it one more time through postCheckOrder.
     */
    private void postCheckOrderFromThread(final OrderInfo orderInfo, final boolean notifyFromThread) {
	    final long tid = Thread.currentThread().getId();
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
				UniSdkUtils.d(TAG,"postCheckOrderFromThread mainId="+Thread.currentThread().getId()
				+", subId="+tid);
				// The caller thread's id is logged next to the UI thread's id only for tracing.
				if (getPropInt("ORDER_CALLER_THREAD",1) == 2) {
					runOnGLThread(new Runnable() {
						@Override
						public void run() {
							UniSdkUtils.d(TAG,"gl Tid="+Thread.currentThread().getId());
							checkOrderDone(orderInfo);
						}
					});
				} else
                if (notifyFromThread) {
                    checkOrderDone(orderInfo);
                } else {
                    postCheckOrder(orderInfo);
                }
            }
        });
    }

	/**
	 * Activity.runOnUiThread runs the action at once when already on the UI thread. Called from
	 * postCheckOrderFromThread, this calls checkOrderDone immediately; from any other thread it is
	 * queued.
	 */
	final void postCheckOrder(final OrderInfo orderInfo) {
		((Activity)myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				checkOrderDone(orderInfo);
			}
		});
	}

    /**
     * The manager's channel, not this instance's, so a child building a body reports the same
     * login channel as the top instance.
     */
    static String getLoginChannel() {
		return SdkMgr.getInst().getChannel();
    }

	/**
     * 支付渠道选择接口
     * mPropMap : 渠道 -> 值
	 * sdkInstMap : sdk渠道 -> SdkBase
     */
    public String choosePayChannel(Map<String, String > mPropMap) {
        String defaultPayChannel = getChannel();
        String channel = defaultPayChannel;
        UniSdkUtils.i(TAG, "defaultChannel: " + channel);

        if (mPropMap == null || mPropMap.size() == 0) {
            UniSdkUtils.i(TAG, "sdkPids is null, use  defaultPayChannel: " + defaultPayChannel);
        } else if (sdkInstMap.isEmpty()) {
            UniSdkUtils.i(TAG, "sdkInstMap is empty, use  defaultPayChannel: " + defaultPayChannel);
        } else {
            // Counts telecom channels among the children plus this one. A telecom candidate is
            // taken only if it is the only one, matches the SIM's carrier, or its child has
            // HAS_3N=1. Any other candidate found in sdkInstMap is taken at once.
            int telecomInstCnt = 0;
            for (String key : sdkInstMap.keySet()) {
                telecomInstCnt += isTelecomChannel(key)?1:0;
            }

            telecomInstCnt += isTelecomChannel(getChannel())?1:0;
            UniSdkUtils.i(TAG, "telecomInstCnt: " + telecomInstCnt);
            boolean choosed = false;
            // Candidates are tried in mPropMap's iteration order and the first match wins.
            // Example: children mm_10086 and wo_app (count 2) with a CCTYPE_CMCC SIM. wo_app fails
            // unless it has HAS_3N=1, and mm_10086 passes because it matches the SIM.
            for (String pid : mPropMap.keySet()) {
                SdkBase sdkInst = sdkInstMap.get(pid);
                if (sdkInst != null) {
                    if (isTelecomChannel(pid)) {
                        if (telecomInstCnt == 1
                                || isValidTelecomChannel(pid)
                                || sdkInst.getPropInt("HAS_3N", 0) == 1) {
                            channel = pid;
                            choosed = true;
                            break;
                        }
                    } else {
                        channel = pid;
                        choosed = true;
                        break;
                    }
                }
            }
            if (choosed) {
                UniSdkUtils.i(TAG, "choose payChannel: " + channel);
            } else {
                UniSdkUtils.i(TAG, "sdkInstMap dont match, use  defaultPayChannel: " + defaultPayChannel);
            }
        }


        return channel;
    }

	/**
	 * 根据imsi确定移动网络类型和返回对应的联通/电信/移动渠道标识
	 */
	@Override
	public String getChannelByImsi() {
		String ccType = getCCTypeByImsi();
		if (ccType.equals(CCTYPE_CMCC)) return CHANNEL_CMCC;
		else
		if (ccType.equals(CCTYPE_CUCC)) return CHANNEL_CUCC;
		else
		if (ccType.equals(CCTYPE_CTCC)) return CHANNEL_CTCC;
		else
			return CHANNEL_UNKNOW;
	}

	/**
	 * 功能:
	 * 		根据imsi确定移动网络类型和返回对应的联通/电信/移动渠道标识, cmcc有高通和移动两个渠道标识
	 * 优先级:
	 * 		1.获取当前是否有mm_10086和g_10086实例
	 * 		2.获取当前是否是mm_10086和g_10086
	 * 		3.返回默认 mm_10086
	 */
	@Override
	public String getChannelByImsiEx (
	) {
		String ccType = getCCTypeByImsi();
		// With CMCC pay enabled, the answer is channelName from ntInit. Otherwise mm_10086 beats
		// g_10086, and mm_10086 is also the fallback when neither is present.
		if (ccType.equals(CCTYPE_CMCC)) {
			if (isCmccPayEnabled()) {
				return channelName;
			} else {
				if (sdkInstMap.containsKey(CHANNEL_CMCC)
						|| this.getChannel().equals(CHANNEL_CMCC)) {
					return CHANNEL_CMCC;
				} else
				if (sdkInstMap.containsKey("g_10086")
						|| this.getChannel().equals("g_10086")) {
					return "g_10086";
				} else
					return CHANNEL_CMCC;
			}
		} else
		if (ccType.equals(CCTYPE_CUCC)) {
			return CHANNEL_CUCC;
		} else
		if (ccType.equals(CCTYPE_CTCC)) {
			return CHANNEL_CTCC;
		} else
			return CHANNEL_UNKNOW;
    }

    @Override
    public String getCCTypeByImsi() {
		// Compares the IMSI's leading digits (country plus network code) against fixed prefixes. A
		// null IMSI or any unlisted prefix gives CCTYPE_UNKNOW.
		String imsi = UniSdkUtils.getMobileIMSI(myCtx);

		if (imsi == null) return CCTYPE_UNKNOW;

		//中国移动
		if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007"))
			return CCTYPE_CMCC;
			//中国联通
		else if ( imsi.startsWith("46001") || imsi.startsWith("46006"))
			return CCTYPE_CUCC;
			//中国电信
		else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011"))
			return CCTYPE_CTCC;
		else
			return CCTYPE_UNKNOW;
    }

	public void setFloatBtnVisible(boolean show) {
		return;
	}

    @Override
    public void ntSetFloatBtnVisible(final boolean bShow) {
        // Casting a null myCtx yields null without throwing, so the null check below works. A
        // non-Activity context would throw ClassCastException on this line.
        Activity activity = (Activity)myCtx;
        if (null == activity) {
        	UniSdkUtils.e(TAG,"ntSetFloatBtnVisible myCtx is null");
        } else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setFloatBtnVisible(bShow);
				}
			});
        }

    }

	@Override
    public void ntVerifyOrder(
    ) {
		UniSdkUtils.i(TAG,"ntVerifyOrder");
    	// Sends the orders that checkOrderDone recorded in mode 1 to UNISDK_CONSUMEORDER_URL. A
    	// missing server key, role id, record list, pending order or URL only logs and returns
    	// without a request.
    	String serverKey = SdkMgr.getInst().getPropStr("UNISDK_SERVER_KEY");
    	if (TextUtils.isEmpty(serverKey)) {
			UniSdkUtils.e(TAG,"ConstProp.UNISDK_SERVER_KEY is empty");
    		return;
    	}

		String roleid = SdkMgr.getInst().getPropStr("USERINFO_UID");
		if (TextUtils.isEmpty(roleid)) {
			UniSdkUtils.e(TAG,"ConstProp.USERINFO_UID is empty");
			return;
		}
		//获取创建的订单
		String orders_created;
		{
			// The list is read for the current USERINFO_UID only, so another role's records are
			// not sent.
			orders_created = getSharedPrefUniSDKServer().getString(ORDERS_CREATED_PREFIX + roleid, "");
			if (TextUtils.isEmpty(orders_created)) {
				UniSdkUtils.w(TAG,"ntVerifyOrder, ORDERS_CREATED is empty for roleid:"+roleid);
				return;
			}
			Map<String, Object> map_orders_created = new TreeMap<>();
			try {
				// The stored list is Base64 of JSON. A decode or parse failure aborts with nothing
				// sent.
				orders_created = new String(Base64.decode(orders_created,Base64.DEFAULT), "UTF-8");
				map_orders_created = StrUtil.jsonToMapSet(orders_created);
			} catch (Exception e) {
				UniSdkUtils.e(TAG,"ntVerifyOrder, jsonToMapSet error:"+e+", strJson="+orders_created);
				e.printStackTrace();
				return;
			}
			UniSdkUtils.d(TAG,"ntVerifyOrder, orders_created="+map_orders_created);

			//逐个获取订单的私密订单号，创建消耗订单
			Map<String, Object> map_list = new TreeMap<>();
			// Each key has the form "roleid,sn". An order is kept only while its encrypted
			// response is still stored under that same key in UniSDKServer.
			Set set = map_orders_created.entrySet();
			for (Iterator iter = set.iterator(); iter.hasNext(); ) {
				Map.Entry entry = (Map.Entry) iter.next();
				String sn = (String) entry.getKey();
				String sn_key = getSharedPrefUniSDKServer().getString(sn, "");
				if (!TextUtils.isEmpty(sn_key)) map_list.put(sn, sn_key);
			}
			if (map_list.size() == 0) {
				UniSdkUtils.w(TAG,"ntVerifyOrder, no order to consume for roleid:"+roleid);
				return;
			}
			// orders_created is rebuilt to map each "roleid,sn" key to its stored encrypted
			// response string.
			orders_created = StrUtil.mapToJson(map_list).toString();
		}

		//获取加密的订单
		String orders_encrypted;
		{
			// The encrypted blob is sent exactly as checkOrderDone stored it.
			orders_encrypted = getSharedPrefUniSDKServer().getString(ORDERS_ENCRYPTED_PREFIX + roleid, "");
			if (TextUtils.isEmpty(orders_encrypted)) {
				UniSdkUtils.e(TAG,"ntVerifyOrder, ORDERS_ENCRYPTED is empty for roleid:"+roleid);
				return;
			}
		}

		//消耗掉订单
		{
			// The request only starts once every earlier check has passed, so the counter below
			// advances only for real requests.
			String shortUrl = SdkMgr.getInst().getPropStr("UNISDK_CONSUMEORDER_URL");
			if (TextUtils.isEmpty(shortUrl)) {
				UniSdkUtils.e(TAG,"ConstProp.UNISDK_CONSUMEORDER_URL is empty");
				return;
			}

			TreeMap<String, String> bodyPairs = new TreeMap<>();
			// transParam is the current milliseconds plus the three-digit sequence, e.g. the
			// seventh request of a cycle ends in "_007".
			orderSeq++;
			if (orderSeq >= 1000) orderSeq = 0;
			String transParam = System.currentTimeMillis() + "_" + String.format("%03d", orderSeq);
			bodyPairs.put("roleid", roleid);
			bodyPairs.put("orderinfo", orders_created);
			bodyPairs.put("encrypted", orders_encrypted);
			bodyPairs.put("privateparam", transParam);

			HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
			item.method = "POST";
			item.url = shortUrl;
			item.bSync = true;
			item.leftRetry = 0; //失败不重试
			item.setBody(bodyPairs);
			item.keyRSA = serverKey;
			item.transParam = transParam;
			// The response is only logged; the stored records stay in place.
			item.callback = new HTTPQueue.OnHttpQueueListener() {
				public void httpDone(int http_code, String strResponse, String transParam, String url, int err) {
					UniSdkUtils.d(TAG, "consume order done, url=" + url + ", transParam=" + transParam + ", http_code=" + http_code + ",resp=" + strResponse);
				}
			};
			HTTPQueue.getInstance("PAY").addItem(item);
		}
	}

	/**
	 * Reports an order result. It stamps lastCheckTime, sends detect data, sends the JF pay log
	 * for successes, may start a server query, and calls extraOrderListener and then orderListener
	 * on the chosen thread. The query callback later updates orderInfo's status and message.
	 */
	public void checkOrderDone (
			final OrderInfo orderInfo
	) {
		// Stamped before the listener check, so the pay cost in getDetectData ends here.
		lastCheckTime = System.currentTimeMillis();
		if (null == orderListener) {
			UniSdkUtils.e(TAG, "OnOrderCheckListener not set");
		} else {
			int status = orderInfo.getOrderStatus();
			// Statuses 1, 2 and 10 go out as note 39 and also send the JF pay log. Any other
			// status goes out as note 9 with the error reason.
			if (2 == status
					|| 1 == status
					|| 10 == status) {
				this.uploadDetectData(getDetectData(39, status, orderInfo.getOrderErrReason()));
				saveLogToJFOnPay(orderInfo);
			} else {
				this.uploadDetectData(getDetectData(9, status, orderInfo.getOrderErrReason()));
			}

			// The label lets the /queryorder branch stop early with break query and still fall
			// through to the listener calls below.
			query:
			if (SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3")
					|| (orderInfo.isWebPayment() && SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3_WEB"))) {
				// GAS3 takes precedence: with UNISDK_JF_GAS3 on, or a web payment with
				// UNISDK_JF_GAS3_WEB on, JfGas queries the order for the manager instance and
				// /queryorder is skipped.
				JfGas gas3 = new JfGas((SdkBase) SdkMgr.getInst());
				gas3.queryOrder(orderInfo);
			} else
			if (orderInfo.isWebPayment()
                    || SdkMgr.getInst().hasFeature("REQUEST_UNISDK_SERVER")) {

				if (null != orderInfo) {
					String sn = orderInfo.getOrderId();
					UniSdkUtils.i(TAG, "queryMpayResult, sn=" + sn);
					// An order without an id cannot be queried, so the server step is skipped and
					// the listeners are still called.
					if (TextUtils.isEmpty(sn)) break query;

					String shortUrl = SdkMgr.getInst().getPropStr("UNISDK_QUERYORDER_URL");
					if (TextUtils.isEmpty(shortUrl)) {
						UniSdkUtils.e(TAG, "ConstProp.UNISDK_QUERYORDER_URL is empty");
						break query;
					}


					String serverKey = SdkMgr.getInst().getPropStr("UNISDK_SERVER_KEY");
					String pid = orderInfo.getProductId();
					// The manager's pay channel, not this instance's, decides the paychannel field
					// and the receipt branch below.
					String payChannel = SdkMgr.getInst().getPayChannelByPid(pid);

					TreeMap<String, String> bodyPairs = new TreeMap<>();
					String uid = SdkMgr.getInst().getPropStr("UIN");
					// Same uid fallback as createOrder: GAS3_UID when UIN is empty or "0".
					if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
						uid = getPropStr("GAS3_UID");
					}
					String roleid = SdkMgr.getInst().getPropStr("USERINFO_UID");
					// QR-code parameters replace only the uid and role id here. optString makes a
					// missing key "".
					String qrCodeParams = orderInfo.getQrCodeParams();
					if (!TextUtils.isEmpty(qrCodeParams)) {
						UniSdkUtils.d(TAG, "qrCodeParams=" + qrCodeParams);

						try {
							JSONObject qrJson = new JSONObject(qrCodeParams);

							uid = qrJson.optString("UIN");
							roleid = qrJson.optString("USERINFO_UID");
						} catch (JSONException e) {
							e.printStackTrace();
							UniSdkUtils.d(TAG, "数据qrCodeParams json解析错误");
						}
					}

					if (TextUtils.isEmpty(orderInfo.getUid())) {
						orderInfo.setUid(uid);
					} else {
						uid = orderInfo.getUid();
					}

					if (TextUtils.isEmpty(orderInfo.getUserName())) {
						orderInfo.setUserName(roleid);
					} else {
						roleid = orderInfo.getUserName();
					}

					// The state field carries the status the channel reported, so the server sees
					// the client's view of the payment.
					bodyPairs.put("uid", uid);

					//登录渠道
					bodyPairs.put("loginchannel", getLoginChannel());
					//支付渠道
					bodyPairs.put("paychannel", payChannel);
					//游戏平台
					bodyPairs.put("platform", SdkMgr.getInst().getPlatform());
					//游戏SN
					bodyPairs.put("sn", sn);
					//游戏角色id
					bodyPairs.put("roleid", roleid);
					//支付状态
					bodyPairs.put("state", "" + orderInfo.getOrderStatus());
					//时间戳
					long curSec = System.currentTimeMillis() / 1000;
					bodyPairs.put("timestamp", "" + curSec);

					if (payChannel.contains("google_play")) //google渠道下多传两个参数
					{
						// Base64.DEFAULT breaks its output into lines, so the receipt may contain
						// newlines. getBytes uses the platform charset.
						String rst = Base64.encodeToString(orderInfo.getOrderEtc().getBytes(), Base64.DEFAULT);
						bodyPairs.put("receipt", rst);
						bodyPairs.put("sign", orderInfo.getSignature());
					}


					// Unless overridden, this instance's map is null. The first non-null child map
					// is adopted and later ones putAll into it, which writes into the map object
					// that child returned.
					Map<String, String> jfQueryOrderMap = this.getJfQueryOrderlMap(orderInfo);
					//合并各SDK实例的查单参数
					for (String sdkChannel : sdkInstMap.keySet()) {
						SdkBase sdkInst = sdkInstMap.get(sdkChannel);
						Map<String, String> sdkQueryOrderMap = sdkInst.getJfQueryOrderlMap(orderInfo);
						if (null != jfQueryOrderMap) {
							if (null != sdkQueryOrderMap) {
								jfQueryOrderMap.putAll(sdkQueryOrderMap);
							}
						} else {
							jfQueryOrderMap = sdkQueryOrderMap;
						}
					}

					if (jfQueryOrderMap != null
							&& !jfQueryOrderMap.isEmpty()) {
						for (String key : jfQueryOrderMap.keySet()) {
							bodyPairs.put(key, jfQueryOrderMap.get(key));
						}
					}

					//以下安全参数可选
					int sdkmode = SdkMgr.getInst().getPropInt("UNISDK_SERVER_MODE", SDK_MODE_GAMESERVER);
					if (SDK_MODE_NO_GAMESERVER == sdkmode) {
						if (TextUtils.isEmpty(serverKey)) {
							UniSdkUtils.e(TAG, "ConstProp.UNISDK_SERVER_KEY is empty");
							break query;
						}

						bodyPairs.put("sdkmode", "" + sdkmode);

						//将订单号作为key,随机生成的AES KEY作为value，RSA加密后创建订单存储到sp中, 同时将转发给服务器
						String sdkkey = Crypto.genAESKey();
						bodyPairs.put("sdkkey", sdkkey);
						// Orders are keyed "roleid,sn", e.g. role 42 and sn ABC give "42,ABC".
						// This key names the order in both stored records and in the preference
						// that holds its encrypted response.
						String item = roleid + "," + sn;

						//1. 增加新订单
						String orders_created = getSharedPrefUniSDKServer().getString(ORDERS_CREATED_PREFIX + roleid, "");
						Map<String, Object> map_orders_created = new TreeMap<>();
						// A missing or unreadable list leaves map_orders_created empty, so the
						// list starts fresh with this order.
						try {
							String strJson = new String(Base64.decode(orders_created, Base64.DEFAULT), "UTF-8");
							map_orders_created = StrUtil.jsonToMapSet(strJson);
						} catch (Exception e) {
							e.printStackTrace();
						}
						map_orders_created.put(item, "");
						orders_created = StrUtil.mapToJson(map_orders_created).toString();
						UniSdkUtils.d(TAG, "orders_created=" + orders_created);
						orders_created = android.util.Base64.encodeToString(orders_created.getBytes(), Base64.DEFAULT);

						//2. 基于新订单，加密后存储
						String orders_encrypted = getSharedPrefUniSDKServer().getString(ORDERS_ENCRYPTED_PREFIX + roleid, "");
						Map<String, Object> map_orders_encrypted = new TreeMap<>();
						if (!TextUtils.isEmpty(orders_encrypted)) map_orders_encrypted.put("encrypted", orders_encrypted);
						// The value is the new AES key, so this encrypted record can pair each
						// order with its key.
						map_orders_encrypted.put(item, sdkkey);
						orders_encrypted = StrUtil.mapToJson(map_orders_encrypted).toString();
						try {
							orders_encrypted = Crypto.rsaEncrypt(orders_encrypted, serverKey);
						} catch (Exception e) {
							UniSdkUtils.e(TAG, "queryMpayResult rsaEncrypt error:" + e);
							e.printStackTrace();
							break query;
						}

						//3. 加密响应字段
						Map<String, Object> map_resps = new TreeMap<>();
						map_resps.put("roleid", roleid);
						map_resps.put("sn", sn);
						map_resps.put("timestamp", curSec);
						String strResps = StrUtil.mapToJson(map_resps).toString();
						try {
							strResps = Base64.encodeToString(Crypto.aesEncrypt(strResps.getBytes("UTF-8"), sdkkey), Base64.DEFAULT);
						} catch (Exception e) {
							e.printStackTrace();
							UniSdkUtils.e(TAG, "queryMpayResult, aesEncrypt error:" + e);
							break query;
						}

						//4. 将订单，加密后订单，响应字段固化SP
						SharedPreferences.Editor editor = getSharedPrefUniSDKServer().edit();
						editor.putString(ORDERS_CREATED_PREFIX + roleid, orders_created);
						editor.putString(ORDERS_ENCRYPTED_PREFIX + roleid, orders_encrypted);
						editor.putString(item, strResps);
						editor.commit();
					}


					// the per-order AES key stays out of the log
					Map<String, String> logPairs = new TreeMap<>(bodyPairs);
					logPairs.remove("sdkkey");
					UniSdkUtils.d(TAG, String.format("/queryorder url=%s, bodyPairs=%s", shortUrl, logPairs.toString()));

					HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
					item.method = "POST";
					item.url = shortUrl;
					item.bSync = true;
					// Up to 50 retries, where /createorder has none. checkResend is called on the
					// PAY queue just before the add.
					item.leftRetry = 50;
					item.setBody(bodyPairs);
					item.keyRSA = serverKey;
					item.transParam = "UNISDK_QUERYORDER_URL";
					item.callback = new HTTPQueue.OnHttpQueueListener() {
						public void httpDone(int http_code, String http_msg, String transParam, String url, int err) {

							UniSdkUtils.d(TAG + "query_order", String.format("query done, url=%s, event=%s, http_code=%d, http_msg=%s, transParam=%s, err=%s", url, ConstEvent.CHECK_ORDER_STATUS, http_code, http_msg, transParam, "" + err));

							// A non-zero err marks the query as failed without parsing the body.
							if (0 != err) {
								orderInfo.setOrderStatus(OrderInfo.ORDER_STATE_QUERY_OTHER_FAIL);
								orderInfo.setErrMsg("http http_code: " + http_code + ", err: " + err);
							} else {
								Map<String, String> info;
								// A body that is not JSON returns at once: the order keeps its
								// status and no toast is shown.
								try {
									info = StrUtil.jsonToMap(http_msg);
								} catch (Exception e) {
									UniSdkUtils.e(TAG, "queryOrder callBack json err: " + e.toString() + ", http_msg=" + http_msg);
									return;
								}

								// resultCode stays -1 when code is missing or not a number, which
								// lands in the other-error branch.
								int resultCode = -1;
								String resultMsg = "";
								{
									String code = info.get("code");
									if (!TextUtils.isEmpty(code)) {
										try {
											resultCode = Integer.valueOf(code);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}

								// Success needs code 0 and a response holding no other key. Code 0
								// with extra keys falls through to the final else as another
								// channel error with code 0.
								if ((0 == resultCode) && (1 == info.size())) //成功
								{
									//update order state to DONE
									if (!TextUtils.isEmpty(transParam)) {
										SharedPreferences mapDone = getSharedPrefUniSDKServer();
										SharedPreferences.Editor editor = mapDone.edit();
										editor.putBoolean(transParam, true);
										editor.commit();

										//重置查单时间
										checkorder_status(false);
									}

									orderInfo.setOrderStatus(OrderInfo.ORDER_STATE_SUCCESS);
									orderInfo.setErrMsg(resultMsg);
								} else {
									// -11 stores the done flag and returns before the toast check,
									// leaving the order's status unchanged.
									if (-11 == resultCode) {
										//update order state to DONE
										if (!TextUtils.isEmpty(transParam)) {
											SharedPreferences mapDone = getSharedPrefUniSDKServer();
											SharedPreferences.Editor editor = mapDone.edit();
											editor.putBoolean(transParam, true);
											editor.commit();

											//重置查单时间
											checkorder_status(false);
										}

										return; //订单已存在, 属于重复发货, 不需要处理
									} else if (-13 == resultCode) {
										orderInfo.setOrderStatus(OrderInfo.ORDER_STATE_QUERY_OTHER_FAIL);
										orderInfo.setErrMsg("渠道临时错误");
									} else if (-15 == resultCode) {
										orderInfo.setOrderStatus(OrderInfo.ORDER_STATE_QUERY_OTHER_FAIL);
										orderInfo.setErrMsg("无效的支付渠道");
									} else if (-2 == resultCode) {
										orderInfo.setOrderStatus(OrderInfo.ORDER_STATE_QUERY_OTHER_FAIL);
										orderInfo.setErrMsg("无效的订单序列号");
									} else if (-28 == resultCode) {
										orderInfo.setOrderStatus(OrderInfo.ORDER_STATE_QUERY_OTHER_FAIL);
										orderInfo.setErrMsg("订单查单已达80次，触犯渠道风控。");
									} else {
										orderInfo.setOrderStatus(OrderInfo.ORDER_STATE_QUERY_OTHER_FAIL);
										orderInfo.setErrMsg("渠道其他错误" + resultCode + ", " + resultMsg);
									}

								}
							}

							// The toast needs a non-zero status and NOT_SHOW_QUERY_FIAL non-zero.
							// On the UI thread it is shown only if the status is neither success
							// nor user-cancel and the order has an id.
							if ((0 != orderInfo.getOrderStatus())
                                    && (0 != getPropInt("NOT_SHOW_QUERY_FIAL",0))) { //不发货不提示
								((Activity) myCtx).runOnUiThread(new Runnable() {
									public void run() {

										if (OrderInfo.ORDER_STATE_SUCCESS != orderInfo.getOrderStatus()
												&& OrderInfo.ORDER_STATE_USERCANCEL != orderInfo.getOrderStatus()
												&& !TextUtils.isEmpty(orderInfo.getOrderId())
												) {
											UniSdkUtils.showToast(myCtx, "再次查询失败, 请联系客服核实订单和充值状态。");
										}
									}
								});
							}
						}
					};
					HTTPQueue.getInstance("PAY").checkResend();
					HTTPQueue.getInstance("PAY").addItem(item);
				}
			}

			// The extra listener, set by setWebOrderByCodeScannerListener, is called before
			// orderListener and follows the same ORDER_CALLER_THREAD mode.
			if (null != extraOrderListener) {
				if (getPropInt("ORDER_CALLER_THREAD", 1) == 2) {
					runOnGLThread(new Runnable() {
						@Override
						public void run() {
							UniSdkUtils.d(TAG,"gl Tid="+Thread.currentThread().getId());
							extraOrderListener.orderCheckDone(orderInfo);
						}
					});
				} else
					extraOrderListener.orderCheckDone(orderInfo);
			}

			// Mode 2 hops to the GL thread; otherwise orderListener runs on the thread that called
			// checkOrderDone.
			if (getPropInt("ORDER_CALLER_THREAD",1) == 2) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						orderListener.orderCheckDone(orderInfo);
					}
				});
			} else
				orderListener.orderCheckDone(orderInfo);

		}

	}

    //设置调试模式
    @Override
    public void setDebugMode(boolean enable) {
    }

    /**
     * logout is the subclass's hook; it reports back through logoutDone.
     */
    @Override
    public void ntLogout() {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logout();
            }
        });
    }

    //logout接口内部处理完成
    public void logoutDone(final int err) {
        // The gas token is cleared even when no listener is set.
        setPropStr("UNISDK_JF_GAS_TOKEN",""); //清除缓存的gastoken

        if (null != logoutListener) {
			if (getPropInt("LOGOUT_CALLER_THREAD",1) == 2) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						logoutListener.logoutDone(err);
					}
				});
			} else
            logoutListener.logoutDone(err);
        } else {
			UniSdkUtils.e(TAG, "OnLogoutDoneListener not set");
        }
    }

    public void onReceivedNotificationDone() {
        UniSdkUtils.d(TAG, "onReceivedNotificationDone");
        // The missing listener is logged only at debug level, where the other callbacks log an
        // error.
        if (null == receiveMsgListener) {
            UniSdkUtils.d(TAG, "receiveMsgListener null");
        } else {
			// Unlike continueDone, any mode other than 2 posts the call to the UI thread instead
			// of calling it inline.
			if (getPropInt("CONTINUE_CALLER_THREAD",1) == 2) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						receiveMsgListener.onReceivedNotificationDone();
					}
				});
			} else
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    receiveMsgListener.onReceivedNotificationDone();
                }
            });
        }
    }

    public void onEnterGameDone(final String orderId, final String userName) {
        UniSdkUtils.d(TAG, "onEnterGameDone");
        if (null == receiveMsgListener) {
            UniSdkUtils.e(TAG, "receiveMsgListener null");
        } else {
			if (getPropInt("CONTINUE_CALLER_THREAD",1) == 2) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						receiveMsgListener.onEnterGameDone(orderId, userName);
					}
				});
			} else
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    receiveMsgListener.onEnterGameDone(orderId, userName);
                }
            });
        }
    }

    /**
     * 继续游戏接口内部处理完成 后回调
     */
    public void continueDone() {
        // Mode 2 hops to the GL thread; otherwise continueGame runs on the current thread.
        if (null == continueListener) {
            UniSdkUtils.e(TAG, "continueListener not set");
        } else {
			if (getPropInt("CONTINUE_CALLER_THREAD",1) == 2) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						continueListener.continueGame();
					}
				});
			} else
            continueListener.continueGame();
        }
    }

    /**
     * 退出接口内部处理完成 后回调
     */
    public void exitDone() {
        // Mode 2 hops to the GL thread; otherwise exitApp runs on the current thread.
        if (null == exitListener) {
            UniSdkUtils.e(TAG, "exitViewListener not set");
        } else {
			if (getPropInt("EXIT_CALLER_THREAD",1) == 2) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						exitListener.exitApp();
					}
				});
			} else
            exitListener.exitApp();
        }
    }

    /**
     * 退出面板无法弹出后回调
     */
    public void openExitViewFailed() {
        // Same thread rule as exitDone, for the case where the exit view could not be opened.
        if (null == exitListener) {
            UniSdkUtils.e(TAG, "exitViewListener not set");
        } else {
			if (getPropInt("EXIT_CALLER_THREAD",1) == 2) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						exitListener.onOpenExitViewFailed();
					}
				});
			} else
            exitListener.onOpenExitViewFailed();
        }
    }

    /**
     * Mode 2 goes through LeaveSdkTask on the GL thread; otherwise leaveSdk runs on the current
     * thread with the given type.
     */
    public void leaveSdk(final int type) {
        if (leaveSdkListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnLeaveSdkListener not set");
            return;
        }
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
        // Both queues are closed before the children exit. A later ntInit must set the queues up
        // again.
        HTTPQueue.getInstance("UniSDK").close();
        HTTPQueue.getInstance("PAY").close();
        // Only sdkInstMap children exit here; loginSdkInstMap children are not called.
        for (String key : sdkInstMap.keySet()) {
            sdkInstMap.get(key).exit();
        }
        // then: clear all the properties
        resetFields();
    }

    /**
     * hasInit goes back to false, so ntInit runs its setup again. startupListener,
     * webLoginListener, extraOrderListener, receiveMsgListener, the connect, show-view, scanner,
     * QR-code and protocol listeners, loginSdkInstMap, lifecycleChannels and the JF maps keep
     * their values.
     */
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

        // Each child is reset before the map is emptied, so a child's own children are reset as
        // well.
        if (sdkInstMap != null) {
            for (String key : sdkInstMap.keySet()) {
                sdkInstMap.get(key).resetFields();
            }
            sdkInstMap.clear();
        }
    }

    @Override
    public void ntOpenManager() {
        // Guests get the guestNotAllow extend call instead.
        if (rejectIfGuestLogined("ntOpenManager")) return;

        // hasFeature looks at this instance and its sdkInstMap children. Without the feature the
        // call does nothing.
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
        // Without FEATURE_HAS_NEARBY on this instance or a child the call does nothing.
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

    /**
     * Only a null value turns into "unknown_device"; an empty DEVICE_ID is returned as is.
     */
    public String getDeviceId() {
        String ret = getPropStr("DEVICE_ID");
        return ret == null ? "unknown_device" : ret;
    }

    // 属性名称迁移，需要向旧名称做兼容
    private static String migratePropKey(String key) {
        // Maps legacy names to current ones, e.g. UID to UIN, JF_CLIENT_KEY to JF_LOG_KEY, and the
        // FF names to PAY names. MODE_HAS_CC_RECORD has its own target. Any other MODE_ prefix
        // becomes FEATURE_, e.g. MODE_HAS_MANAGER becomes FEATURE_HAS_MANAGER, and an NT_ prefix
        // is dropped, e.g. NT_SESSION becomes SESSION. Only the first matching rule applies.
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
            key = key.replace("MODE_", "FEATURE_");
        } else if (key != null && key.startsWith("NT_")) {
            key = key.substring(3);
        }
        return key;
    }

    @Override
    public String getPropStr(String key) {
        // key must not be null: migratePropKey passes null through and the equals call below would
        // throw.
        key = migratePropKey(key);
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
            // The gas token is URL-encoded to match the query form and added only when it is
            // non-empty.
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
            String[] keys, values;
            // With a non-empty gas token, both step and gas_token are appended to the stored JSON;
            // otherwise only step.
            String gas_token = configTable.get("UNISDK_JF_GAS_TOKEN");
            if (!TextUtils.isEmpty(gas_token)) {
                keys = new String[]{"step", "gas_token"};
                values = new String[]{UniSdkUtils.getAuthStep(myCtx), gas_token};
            } else {
                keys = new String[]{"step"};
                values = new String[]{UniSdkUtils.getAuthStep(myCtx)};
            }
            rstr = StrUtil.getAppendedJsonStr(configTable.get(key), keys, values);
        }

        else if ("DCTOOL_DEVICEINFO".equals(key)) {
            // Built fresh on every call and returned directly, so a DCTOOL_DEVICEINFO value stored
            // in configTable is never read.
            JSONObject json = new JSONObject();
            String nets = UniSdkUtils.ntGetNetworktype(myCtx);
            String[] mems = UniSdkUtils.getRamMemory(myCtx);
            String cpus = UniSdkUtils.ntGetCpuName();
            String hzs = UniSdkUtils.getCurCpuFreq();
            String udid = UniSdkUtils.getDeviceUDID(myCtx);
            try {
                json.put("network_type", nets);
                json.put("mem_total", mems[0]);
                json.put("mem_idle", mems[1]);
                json.put("cpu_model", cpus);
                json.put("cpu_clockspeed", hzs);
                json.put("device_id", udid);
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
            // Every other key reads configTable, where null means never set or removed.
            rstr = configTable.get(key);
        }

        return rstr;
    }

    @Override
    public String getPropStr(String key, String dflt) {
        // An empty string also yields the default.
        String prop = getPropStr(key);
        return !TextUtils.isEmpty(prop) ? prop : dflt;
    }

    @Override
    public void setPropStr(String key, String value) {
        key = migratePropKey(key);
        // the value may hold login credentials, so only the key is logged
        UniSdkUtils.d("UniSDK Base", "key:" + key);
        // A null value removes the key; a Hashtable cannot hold null.
        if (value == null) {
            configTable.remove(key);
        } else {
            if ("FULL_UIN".equals(key)) {
                String uin = value.substring(0, value.lastIndexOf("@"));
                setPropStr("UIN", uin);
            }

            configTable.put(key, value);

            // A non-empty UIN is copied into GAS3_UID. resetCommonProp removes UIN but not
            // GAS3_UID, so order requests can still send the last uid.
            if (!"".equals(value)) {
                // 记录最后一次登录用户
                if ("UIN".equals(key)) {
                    configTable.put("GAS3_UID", value);
                }
            }
        }

        // Only for JF_GAMEID g18, every USERINFO_AID change, including removal, is also sent as a
        // client log.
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
        // A missing or empty value, a non-numeric one, or one outside int range all return
        // defaultVal.
        String val =  getPropStr(key);
        if (val != null) {
            try {
                return Integer.parseInt(val);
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
        // Children in sdkInstMap are checked first and the loop stops at the first non-zero value.
        // loginSdkInstMap children are not consulted.
        boolean ret = false;
        for (String pkey : sdkInstMap.keySet()) {
            ret = sdkInstMap.get(pkey).getPropInt(key, 0) != 0;
            if (ret) break;
        }

        return ret || getPropInt(key, 0) != 0;
    }

    // 设置属性
    public void setFeature(String key, boolean hasF) {
        // Stored as "1" or "0", which hasFeature reads back through getPropInt.
        setPropInt(key, hasF ? 1 : 0);
    }

    /**
     * Clears the login props but keeps GAS3_UID, SAUTH_STR and SAUTH_JSON. A client log records
     * the reset.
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

    /**
     * Any stat other than 1 counts as logged out in hasLogin, unless a guest has logged in.
     */
    public void setLoginStat(int stat) {
        setPropInt("LOGIN_STAT", stat);
    }

    /**
     * Null until setGlView, and null again after resetFields.
     */
    protected GLSurfaceView getGlView() {
        return glSurfaceView;
    }

    @Override
    public void setGlView(GLSurfaceView view) {
        // Every child and this instance register as callbacks on the same holder, so each tracks
        // the surface state in its own exitFlag.
        for (String key : sdkInstMap.keySet()) {
            sdkInstMap.get(key).setGlView(view);
        }
        for (String key : loginSdkInstMap.keySet()) {
            loginSdkInstMap.get(key).setGlView(view);
        }
        // A null view throws at getHolder, after the children have already been given null.
        glSurfaceView = view;
        glSurfaceView.getHolder().addCallback(this);
    }

    @Override
    public String getAppChannel() {
        UniSdkUtils.i("UniSDK Base","APP_CHANNEL:"+getPropStr("APP_CHANNEL"));
        return getPropStr("APP_CHANNEL");
    }

    @Override
    public String getPayChannel() {
        // Joins the channels of the children that are not marked INNER_MODE_NO_PAY with '+', e.g.
        // "a+b". This instance's own channel is not included, and with no children the result is
        // "".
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
        // An unknown product gives "". A product on mm_10086 or g_10086 is redirected to
        // channelName while CMCC pay is enabled.
        if (!OrderInfo.hasProduct(pid)) {
        } else {
            OrderInfo oinfo = new OrderInfo(pid);
            channel = oinfo.getOrderChannel();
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
        // Without FEATURE_EXIT_VIEW on this instance or a child the call does nothing.
        if (hasFeature("FEATURE_EXIT_VIEW")) {
            ((Activity) myCtx).runOnUiThread(new OpenExitViewTask(this));
        }
    }

    // 调用周期函数
    @Override
    public void handleOnStart() {
        // Each lifecycle handler calls the sdkInstMap children, then the loginSdkInstMap children,
        // then this instance. An instance with CALL_LIFECYCLE_AFTER_INIT set is skipped until its
        // channel is in lifecycleChannels. A ConcurrentModificationException ends the pass
        // silently, and later instances miss the event.
        try {
            // 遍历子Module, 依次调用其周期函数
            for (String key : sdkInstMap.keySet()) {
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
        // Same order and gate as handleOnStart.
        try {
            // 遍历子Module, 依次调用其周期函数
            for (String key : sdkInstMap.keySet()) {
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
        // Same order and gate as handleOnStart.
        try {
            // 遍历子Module, 依次调用其周期函数
            for (String key : sdkInstMap.keySet()) {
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
        // No result is collected: every eligible instance is called, whatever the others do with
        // the back press.
        try {
            // 遍历子Module, 依次调用其周期函数
            for (String key : sdkInstMap.keySet()) {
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
        // Every eligible instance receives the same arrays, so a change one instance makes to them
        // is seen by the next.
        try {
            // 遍历子Module, 依次调用其周期函数
            for (String key : sdkInstMap.keySet()) {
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
		return true;
	}

	
	@Override
	public void ntGuestBind() {
		((Activity) myCtx).runOnUiThread(new GuestBindTask(this));
	}

	
	@Override
	public void handleOnStop() {
	    // Same order and gate as handleOnStart.
	    try {
    	    for (String key : sdkInstMap.keySet()) {
    	        SdkBase sdk = sdkInstMap.get(key);
                int callLifecycleAfterInit = sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
                if (callLifecycleAfterInit == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                    sdk.sdkOnStop();
                }
    	    }
    	    for (String key : loginSdkInstMap.keySet()) {
    	        SdkBase sdk = loginSdkInstMap.get(key);
                int callLifecycleAfterInit = sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
                if (callLifecycleAfterInit == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                    sdk.sdkOnStop();
                }
    	    }
            int callLifecycleAfterInit = getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
            if (callLifecycleAfterInit == 0 || lifecycleChannels.contains(getChannel())) {
                sdkOnStop();
            }
	    } catch (ConcurrentModificationException e) {}
	}

	@Override
	public void handleOnResume() {
	    // Same order and gate as handleOnStart.
	    try {
    	    for (String key : sdkInstMap.keySet()) {
    	        SdkBase sdk = sdkInstMap.get(key);
                int callLifecycleAfterInit = sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
                if (callLifecycleAfterInit == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                    sdk.sdkOnResume();
                }
    	    }
    	    for (String key : loginSdkInstMap.keySet()) {
    	        SdkBase sdk = loginSdkInstMap.get(key);
                int callLifecycleAfterInit = sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
                if (callLifecycleAfterInit == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                    sdk.sdkOnResume();
                }
    	    }
            int callLifecycleAfterInit = getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
            if (callLifecycleAfterInit == 0 || lifecycleChannels.contains(getChannel())) {
                sdkOnResume();
            }
	    } catch (ConcurrentModificationException e) {}
	    // ConfigChangeHandler.apply runs on every resume, even when the loop above was cut short.
	    ConfigChangeHandler.getInstance().apply();
	}

	@Override
	public void handleOnRestart() {
	    // Same order and gate as handleOnStart.
	    try {
    	    for (String key : sdkInstMap.keySet()) {
    	        SdkBase sdk = sdkInstMap.get(key);
                int callLifecycleAfterInit = sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
                if (callLifecycleAfterInit == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                    sdk.sdkOnRestart();
                }
    	    }
    	    for (String key : loginSdkInstMap.keySet()) {
    	        SdkBase sdk = loginSdkInstMap.get(key);
                int callLifecycleAfterInit = sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
                if (callLifecycleAfterInit == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                    sdk.sdkOnRestart();
                }
    	    }
            int callLifecycleAfterInit = getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
            if (callLifecycleAfterInit == 0 || lifecycleChannels.contains(getChannel())) {
                sdkOnRestart();
            }
	    } catch (ConcurrentModificationException e) {}
	}

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Every eligible instance sees every result, so each one must check requestCode for its
        // own requests.
        try {
            for (String key : sdkInstMap.keySet()) {
                SdkBase sdk = sdkInstMap.get(key);
                int callLifecycleAfterInit = sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
                if (callLifecycleAfterInit == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                    sdk.sdkOnActivityResult(requestCode, resultCode, data);
                }
            }
            for (String key : loginSdkInstMap.keySet()) {
                SdkBase sdk = loginSdkInstMap.get(key);
                int callLifecycleAfterInit = sdk.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
                if (callLifecycleAfterInit == 0 || lifecycleChannels.contains(sdk.getChannel())) {
                    sdk.sdkOnActivityResult(requestCode, resultCode, data);
                }
            }
            int callLifecycleAfterInit = getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
            if (callLifecycleAfterInit == 0 || lifecycleChannels.contains(getChannel())) {
                sdkOnActivityResult(requestCode, resultCode, data);
            }
        } catch (ConcurrentModificationException e) {}
    }

	@Override
	public boolean handleOnKeyDown(int keyCode, KeyEvent event) {
        // Only this instance gets key events; children are not consulted. The result tells the
        // caller whether the key was handled.
        int callLifecycleAfterInit = getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0);
        if (callLifecycleAfterInit == 0 || lifecycleChannels.contains(getChannel())) {
            return sdkOnKeyDown(keyCode, event);
        }
        return false;
	}

	protected boolean hasInitAlready() {
        // Test-and-set: the first call returns false and sets hasInit; every later call returns
        // true until resetFields.
        boolean out = true;
        if (!SdkBase.this.hasInit) {
            // 加入防止重复初始化的逻辑
            out = false;
            SdkBase.this.hasInit = true;
        }
        return out;
	}

	public String getDetectData(int note, int errCode, String message) {
	    // Returns null when the manager has NOT_ENABLE_DETECT, and uploadDetectData then sends
	    // nothing.
	    if (SdkMgr.getInst().hasFeature("NOT_ENABLE_DETECT")) {
	        UniSdkUtils.w("UniSDK Base", "NOT_ENABLE_DETECT");
	        return null;
	    }
	    JSONObject json = new JSONObject();
        long costTime = 0;
	    try {
            // time_cost depends on the note: 7 and 37 use the init span, 8 and 38 the login span,
            // 9 and 39 the pay span. Any other note reports 0, and note 60 leaves time_cost out.
            switch(note) {
            case 7:
            case 37:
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
            // product is the manager's XM_GAMEID, or its JF_GAMEID when that is empty.
            String productId = SdkMgr.getInst().getPropStr("XM_GAMEID");
            if (TextUtils.isEmpty(productId)) {
                productId = SdkMgr.getInst().getPropStr("JF_GAMEID");
            }
            json.put("product", productId);
            json.put("push_time", "" + System.currentTimeMillis()/1000);
            json.put("data_source", "unisdk");
            // Note 60 is sent by ntInit before init starts, so it carries no time_cost.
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
	    
        return json.toString();
	}

	
	static void uploadDetectData(String jsonStr) {
	    // An empty or null string, including the null from getDetectData, is dropped here.
	    if (TextUtils.isEmpty(jsonStr)) {
            UniSdkUtils.w("UniSDK Base", "detect jsonStr is empty");
            return;
        }
	    // The manager's EB prop set to 1 selects the second host; any other value keeps this one.
	    String rptUrl = "https://detect.vendor.example/client/mobile_upload";
	    if (SdkMgr.getInst().getPropInt("EB", -1) == 1) {
	        rptUrl = "https://detect.vendor-intl.example/client/mobile_upload";
	    }
	    
	    // Queued on UniSDK with the DETECT tag. checkResend is called on the queue before the add.
	    HTTPQueue.QueueItem ntitem = HTTPQueue.NewQueueItem();
	    ntitem.method = "POST";
	    ntitem.url = rptUrl;
	    ntitem.bSync = true;
	    ntitem.setBody(jsonStr);
	    ntitem.transParam = "DETECT";
	    HTTPQueue.getInstance("UniSDK").checkResend();
	    HTTPQueue.getInstance("UniSDK").addItem(ntitem);
	}

	
	void initSdkAt(int loginIdx, OnFinishInitListener l) {
        // The index runs over loginSdkInstMap first, then sdkInstMap. With 2 login and 3 pay
        // children, indexes 0 to 1 pick login children, 2 to 4 pick pay children at index minus 2,
        // and 5 reaches this branch, which initializes this instance.
        if (loginIdx >= this.sdkInstMap.size() + this.loginSdkInstMap.size()) {
            if (1 == this.getPropInt("DEBUG_MODE", 0)) {
                this.setDebugMode(true);
            }
            else {
                this.setDebugMode(false);
            }

            // SPLASH_SECOND set to 1 selects StartupInitListener; any other value selects
            // InitDetectListener.
            int isSplash5sNeed = SdkMgr.getInst().getPropInt("SPLASH_SECOND", 0);
            UniSdkUtils.d("UniSDK Base", "ConstProp.SPLASH_SECOND:" + isSplash5sNeed);
            if (1 == isSplash5sNeed) {
                this.init(new StartupInitListener(this, l));
            } else {
                this.init(new InitDetectListener(this, l));
            }
            // This instance's channel joins lifecycleChannels right after init is called, which
            // opens the gate for its lifecycle events.
            this.lifecycleChannels.add(this.getChannel());
            // The JF checks only show an alert; they do not stop init.
            if (this.myCtx != null) {
                if(TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_GAMEID")))
                {
                    StrUtil.showAlertDialog((Activity) myCtx, "", "no JF_GAMEID \n" + JF_SETUP_HINT);
                }else if(TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_LOG_KEY"))){
                    StrUtil.showAlertDialog((Activity) myCtx, "", "no JF_LOG_KEY \n" + JF_SETUP_HINT);
                }
            }

            // The open log is sent at most once per install. The flag is set to false right after
            // the call, even if saveLogToJFOnOpen returned early because APP_CHANNEL was missing.
            if (this.myCtx != null && this.getSharedPref().getBoolean(UNISDK_FIRST_OPEN, true)) {
                this.saveLogToJFOnOpen();
                this.getSharedPref().edit().putBoolean(UNISDK_FIRST_OPEN, false).commit();
            }

            // 拉取feature的md5
            String UrlEB = SdkMgr.getInst().getPropInt("EB", -1) == 1 ? "https://update.vendor-intl.example/feature/" : "https://update.vendor.example/feature/";
            // The feature file is named <JF_GAMEID>.<channel>.<SDK version>.json, e.g. game g1,
            // channel foo, version 1.0 give "g1.foo.1.0.json". Its .md5 is fetched first.
            String urlBase = UrlEB + String.format("%s.%s.%s.json",
                    SdkMgr.getInst().getPropStr("JF_GAMEID"), this.getChannel(), this.getSDKVersion());
            String sUrl = urlBase + ".md5";
            UniSdkUtils.d("UniSDK FeatureUpdate", "feature md5 url:" + sUrl);
            NetUtil.wgetIncludeNewLine(sUrl, new FeatureUpdateCallback(this, urlBase, false, null));
            return;
        }

        // Children are picked by position in their map's key set, taken fresh on each call, so the
        // order is stable only while the maps are unchanged.
        SdkBase sdk;
        if (loginIdx < this.loginSdkInstMap.size()) {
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
        // The child gets an InitRetryListener with this index and the original listener. Its
        // channel joins lifecycleChannels as soon as its init is started.
        sdk.init(new InitRetryListener(this, loginIdx, l));
        this.lifecycleChannels.add(sdk.getChannel());
    }

	
	@Override
    public void ntInit(OnFinishInitListener l) {
        // Stamped on every call, including repeated ones.
        this.initStartTime = System.currentTimeMillis();
        //初始化前上报的数据
        String detectData = this.getDetectData(60, 0, "");
        SdkBase.uploadDetectData(detectData);

        // The setup below runs once until resetFields clears hasInit.
        if (this.hasInitAlready()) {
            UniSdkUtils.i("UniSDK Base", "ntInit already");
        } else {

            UniSdkUtils.prepare();

            UniSdkUtils.prepareEnv();
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO){
                System.setProperty("http.keepAlive", "false");
            }
            // SOURCE_* and PRI_* are fixed here from the current app channel and platform.
            // createOrder's web path and both sauth forms read them later.
            String sourceAppChannel = this.getAppChannel();
            String sourcePlatform = this.getPlatform();
            UniSdkUtils.d("UniSDK Base", "sac = " + sourceAppChannel + ", sp = " + sourcePlatform);
            this.setPropStr("SOURCE_APP_CHANNEL", sourceAppChannel);
            this.setPropStr("PRI_SAC", sourceAppChannel);
            this.setPropStr("SOURCE_PLATFORM", sourcePlatform);
            this.setPropStr("PRI_SP", sourcePlatform);
            // The aim info is fetched on its own thread, so JF_AIM_INFO may still be missing when
            // the first login builds its sauth strings.
            new Thread(new AimInfoFetcher(this)).start();
            SDKSwitcher.getInstance().start(new SwitcherStartTask(this));
            // Both queues are set up before any child's init starts. The PAY queue gets no shared
            // callback.
            HTTPQueue.getInstance("UniSDK").init(this.myCtx, this.httpCallback);
            HTTPQueue.getInstance("PAY").init(this.myCtx, null);
            UniSdkUtils.d("UniSDK Base", "needCheckChannelRemote()=" + SdkBase.this.isCmccPayEnabled());
            // channelName falls back to mm_10086 when DEFAULT_CMCC_PAYTYPE is empty.
            if (SdkBase.this.isCmccPayEnabled()) {
                this.channelName = getPropStr("DEFAULT_CMCC_PAYTYPE", "mm_10086");
                    queryCmccPaytype();
            }
            // Starts the init chain at index 0.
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
                // Any failure in this check, including a missing class, is only logged and init
                // goes on.
                UniSdkUtils.w("UniSDK Base", "tryValidate: " + t.getMessage());
            }
        }
    }

	
	@Override
	public void ntUpLoadUserInfo() {
		UniSdkUtils.d("UniSDK Base", "ntUpLoadUserInfo");
		// A null context skips the call instead of throwing, and guests get guestNotAllow.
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

    public void queryFriendListFinished(List<AccountInfo> friendList) {
        // All friend, invitee and account results share FRIEND_CALLER_THREAD. Mode 2 goes to the
        // GL thread; any other mode posts to the UI thread.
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

    
    public void updateAchievementFinished(boolean isSuccessful) {
        // Achievement updates report through queryRankListener and follow RANK_CALLER_THREAD.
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

        // Stored after the forwarding loops, together with FRIEND_CALLER_THREAD.
        this.queryFriendListener = l;
        this.setPropInt("FRIEND_CALLER_THREAD", callerThread);
    }

    @Override
    public void setQueryRankListener(QueryRankListener l, int callerThread) {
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

    public void onQuestCompleted(final String details) {
        if (null == questListener) {
            UniSdkUtils.e("UniSDK Base", "OnQuestListener not set");
        } else {
            // Mode 2 goes to the GL thread; any other mode posts to the UI thread.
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

    protected String specialShareChannel(ShareInfo shareInfo) {
        return "";
    }

    public boolean checkArgs(ShareInfo shareInfo) {
        return true;
    }

    @Override
    public boolean ntCheckArgs(ShareInfo shareInfo) {
        UniSdkUtils.d("UniSDK Base", "call ntCheckArgs");
        // Every child must accept the share. The first rejection returns false without checking
        // the rest or this instance.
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

    public boolean isValidOrderId(String orderId) {
        // Ids of up to 64 characters are valid; a null id throws.
        if (orderId.length() > 64) return false;
        else return true;
    }

    protected void gameLoginSuccess() {}

    @Override
    public void ntGameLoginSuccess() {
        // A missing context returns before anything is reported.
        if (myCtx == null) {
            UniSdkUtils.d("UniSDK Base", "call ntGameLoginSuccess, myCtx null");
            return;
        }
        //提取sdk提供的userinfo json
        String loginJsonB64 = getPropStr("UNISDK_LOGIN_JSON");
        // Applies aid, uid and gas token from the Base64 UNISDK_LOGIN_JSON to the manager. Decode
        // or parse failures only print, and the report below still goes out.
        UniSdkUtils.d("UniSDK Base", "loginJsonB64 empty = " + TextUtils.isEmpty(loginJsonB64));
        try {
            if (!TextUtils.isEmpty(loginJsonB64)) {
                String loginJson = new String(Base64.decode(loginJsonB64, Base64.DEFAULT), "UTF-8");
                if (!TextUtils.isEmpty(loginJson)) {
                    JSONObject loginExInfo = new JSONObject(loginJson);
                    String aid = loginExInfo.optString("aid");
                    String uid = loginExInfo.optString("sdkuid");
                    String gasToken = loginExInfo.optString("gas_token");
                    UniSdkUtils.d("UniSDK Base", "aid = " + aid + ", uid = " + uid);
                    // An empty field leaves the current prop unchanged.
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

        // The successful login goes out as note 38 with code 0.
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
        // EB set to 1 selects the second collector host.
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
        HTTPQueue.getInstance("UniSDK").checkResend();
        HTTPQueue.getInstance("UniSDK").addItem(item);
        // Products are queried only when either GAS3 feature is on.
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
        if (!rejectIfGuestLogined("ntShowDaren")) {
            ((Activity) myCtx).runOnUiThread(new ShowDarenTask(this));
        }
    }

    public void isDarenUpdated() {
    }

    @Override
    public void ntIsDarenUpdated() {
        if (!rejectIfGuestLogined("ntIsDarenUpdated")) {
            if(myCtx == null) return;
            ((Activity)myCtx).runOnUiThread(new IsDarenUpdatedTask(this));
        }
    }

    @Override
    public boolean ntHasNotification() {
        // Asks only this instance; children are not consulted.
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
        // Forwarded to both maps, then stored with SHARE_CALLER_THREAD.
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
        // Connection results follow PUSH_CALLER_THREAD. setPushListener and setConnectListener
        // both write it, so the later call decides the thread for push and connect callbacks
        // alike.
        if (null == connectListener) {
            UniSdkUtils.e("UniSDK Base", "connectListener not set");
        } else {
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
        // Children in sdkInstMap also get PUSH_CALLER_THREAD set directly after their own setter
        // runs.
        for (String channel : sdkInstMap.keySet()) {
            SdkBase sdk = sdkInstMap.get(channel);
            sdk.setPushListener(listener, callerThread);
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
        // This writes PUSH_CALLER_THREAD too, which the push callbacks also read.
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
        // The show-view mode is stored as SHOW_VIEW_THREAD.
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
        // Unlike the try-wrapped handlers, this one and the handlers below let a
        // ConcurrentModificationException from a changed map reach the caller.
        for (String channel : sdkInstMap.keySet()) {
            SdkBase sdk = sdkInstMap.get(channel);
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

    public void sdkOnWindowFocusChanged(boolean hasFocus) {}

    @Override
    public void handleOnConfigurationChanged(final Configuration newConfig) {
        UniSdkUtils.d("UniSDK Base", "handleOnConfigurationChanged...");
        // The protocol view is told first, then the children and this instance, and
        // ConfigChangeHandler last.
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
        // Runs whatever the gate above decided for this instance.
        ConfigChangeHandler.getInstance().onConfigurationChanged(newConfig);
    }

    public void sdkOnConfigurationChanged(Configuration newConfig) {}

    @Override
    public void handleOnNewIntent(final Intent intent) {
        // Same order and gate as the other lifecycle handlers.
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

    @Override
    public String getSDKVersion(String channel) {
        // Joins the version of every instance whose channel equals the argument with '+', this
        // instance first. For example, this instance and a child both on channel x, with versions
        // 1.0 and 2.0, give "1.0+2.0". No match gives "", and a null channel throws.
        StringBuilder verBuilder = new StringBuilder();
        if (channel.equals(getChannel())) {
            verBuilder.append(getSDKVersion());
        }
        for (String chan : sdkInstMap.keySet()) {
            SdkBase sdk = sdkInstMap.get(chan);
            if (channel.equals(sdk.getChannel())) {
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

    public void anonymousLogin() {
        // The login-cost span in getDetectData starts from this stamp.
        anonymousLoginTime = System.currentTimeMillis();
    }

    public boolean isLoginInst() {
        // True only for the instance the manager returns.
        return SdkMgr.getInst() == this;
    }

    @Override
    public void handleOnSaveInstanceState(Bundle outState) {
        // Same order and gate as the other lifecycle handlers.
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
        // Same order and gate as the other lifecycle handlers.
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
        // Same order and gate as the other lifecycle handlers.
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
        // Same order and gate as the other lifecycle handlers.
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

    @Override
    public void setQuerySkuDetailsListener(OnQuerySkuDetailsListener listener, int mode) {
        // Forwarded to both maps, then stored with QUERYSKUDETAILS_CALLER_THREAD.
        for (String key : sdkInstMap.keySet()) {
            SdkBase sdkBase = sdkInstMap.get(key);
            sdkBase.setQuerySkuDetailsListener(listener, mode);
        }
        for (String key : loginSdkInstMap.keySet()) {
            SdkBase sdkBase = loginSdkInstMap.get(key);
            sdkBase.setQuerySkuDetailsListener(listener,mode);
        }
        querySkuDetailsListener = listener;
        setPropInt("QUERYSKUDETAILS_CALLER_THREAD",mode);
    }

    protected void querySkuDetailsDone(List<SkuDetailsInfo> list) {
        if (querySkuDetailsListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnQuerySkuDetailsListener not set");
            return;
        }

        // Mode 2 goes to the GL thread; any other mode calls the listener on the current thread.
        int mode = getPropInt("QUERYSKUDETAILS_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    querySkuDetailsListener.querySkuDetailsFinished(list);
                }
            });
        } else {
            querySkuDetailsListener.querySkuDetailsFinished(list);
        }
    }

    @Override
    public void ntQuerySkuDetails(final String strItemIds, final List<String> userIdList) {
        // Guests get guestNotAllow and nothing is posted.
        if (rejectIfGuestLogined("ntQuerySkuDetails")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                querySkuDetails(strItemIds, userIdList);
            }
        });
    }

    public void querySkuDetails(String strItemIds, List<String> userIdList) {
    };

    @Override
    public void setControllerListener(OnControllerListener listener, int mode) {
        for (String key : sdkInstMap.keySet()) {
            SdkBase sdkBase = sdkInstMap.get(key);
            sdkBase.setControllerListener(listener, mode);
        }
        for (String key : loginSdkInstMap.keySet()) {
            SdkBase sdkBase = loginSdkInstMap.get(key);
            sdkBase.setControllerListener(listener,mode);
        }
        controllerListener = listener;
        setPropInt("CONTROLLER_CALLER_THREAD",mode);
    }

    public void onKeyDown(final int keyCode, final PadEvent padEvent) {
        // Every controller event follows CONTROLLER_CALLER_THREAD. Mode 2 goes to the GL thread;
        // any other mode posts to the UI thread.
        if (controllerListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
            return;
        }
        int mode = getPropInt("CONTROLLER_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onKeyDown(keyCode,padEvent);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onKeyDown(keyCode,padEvent);
                }
            });
        }
    }

    public void onKeyUp(final int keyCode, final PadEvent padEvent) {
        if (controllerListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
            return;
        }
        int mode = getPropInt("CONTROLLER_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onKeyUp(keyCode,padEvent);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onKeyUp(keyCode,padEvent);
                }
            });
        }
    }

    public void onKeyPressure(final int keyCode, final float pressure, final PadEvent padEvent) {
        if (controllerListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
            return;
        }
        int mode = getPropInt("CONTROLLER_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onKeyPressure(keyCode,pressure,padEvent);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onKeyPressure(keyCode,pressure,padEvent);
                }
            });
        }
    }

    public void onLeftStick(final float fx, final float fy, final PadEvent padEvent) {
        if (controllerListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
            return;
        }
        int mode = getPropInt("CONTROLLER_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onLeftStick(fx,fy,padEvent);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onLeftStick(fx,fy,padEvent);
                }
            });
        }
    }

    public void onRightStick(final float fx, final float fy, final PadEvent padEvent) {
        if (controllerListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
            return;
        }
        int mode = getPropInt("CONTROLLER_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onRightStick(fx,fy,padEvent);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onRightStick(fx,fy,padEvent);
                }
            });
        }
    }

    public void onStateEvent(final PadEvent padEvent) {
        if (controllerListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
            return;
        }
        int mode = getPropInt("CONTROLLER_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onStateEvent(padEvent);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controllerListener.onStateEvent(padEvent);
                }
            });
        }
    }

    @Override
    public void ntCCStartService() {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ccStartService();
            }
        });
    }

    public void ccStartService() {};

    @Override
    public void ntCCStopService() {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ccStopService();
            }
        });
    }

    public void ccStopService() {};

    @Override
    public int getCCPerformance() {
        // -1 when CC_PERFORMANCE is unset or not a number.
        return getPropInt("CC_PERFORMANCE",-1);
    }

    @Override
    public int getCCWindowState() {
        // 0 when CC_WINDOW_STATE is unset or not a number.
        return getPropInt("CC_WINDOW_STATE",0);
    }

    protected void showWeb(String url) {};

    @Override
    public void ntShowWeb(final String url) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWeb(url);
            }
        });
    }

    protected void collectEvent(String strKey) {};

    @Override
    public void ntCollectEvent(final String strKey) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                collectEvent(strKey);
            }
        });
    }

    protected void showBoard(String lbid, String uid, String token) {};

    @Override
    public void ntShowBoard(final String lbid, final String uid, final String token) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBoard(lbid, uid, token);
            }
        });
    }

    /**
     * 泛美上报接口
     */
    @Override
    public int DRPF(String strJson) {
        // Checks that strJson is a JSON object with non-empty project, source and type, in that
        // order, and returns the code of the first failure. For example,
        // {"project":"p","source":""} returns 2.
        UniSdkUtils.i("UniSDK Base", "DRPF");
        UniSdkUtils.i("UniSDK Base", "strJson=" + strJson);
        JSONObject json = null;
        try {
            json = new JSONObject(strJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or malformed input fails the parse and returns 5 before any field is checked.
        if (json == null) {
            return DRPF_ERR_INVALID_INPUT_JSON;
        }
        String project = null;
        boolean projectError = false;
        try {
            project = json.getString("project");
            if (TextUtils.isEmpty(project)) {
                projectError = true ;
            }
        } catch (Exception e) {
            projectError = true;
        }
        // A missing or non-string-convertible project returns 1 before source is looked at.
        if (projectError) {
            return DRPF_ERR_NO_PROJECT;
        }
        String source = null;
        boolean sourceError = false;
        try {
            source = json.getString("source");
            if (TextUtils.isEmpty(source)) {
                sourceError = true;
            }
        } catch (Exception e) {
            sourceError = true;
        }
        if (sourceError) {
            return DRPF_ERR_NO_SOURCE;
        }
        String type = null;
        boolean typeError = false;
        try {
            type = json.getString("type");
            if (TextUtils.isEmpty(type)) {
                typeError = true;
            }
        } catch (Exception e) {
            typeError = true;
        }
        if (typeError) {
            return DRPF_ERR_NO_TYPE;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
        // 0 only after all three fields passed.
        return DRPF_SUCCESS;
    }

    protected void showRewardView(List<String> filters) {
        return;
    };

    @Override
    public void ntShowRewardView(final List<String> filters) {
        // Guests get guestNotAllow and nothing is posted.
        if (rejectIfGuestLogined("ntShowRewardView")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRewardView(filters);
            }
        });
    }

    protected void inviteFriendList(String msg,String url) {
        return;
    };

    @Override
    public void ntInviteFriendList(final String msg,final String url) {
        if (rejectIfGuestLogined("ntInviteFriendList")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                inviteFriendList(msg,url);
            }
        });
    }

    public void inviteFriendListFinished(final List<String> userIdList){
        // Invite and inviter results also use the friend listener and FRIEND_CALLER_THREAD.
        if (queryFriendListener == null) {
            UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
            return;
        }

        int mode = getPropInt("FRIEND_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    queryFriendListener.inviteFriendListFinished(userIdList);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    queryFriendListener.inviteFriendListFinished(userIdList);
                }
            });
        }
    }

    protected void queryInviterList() {
        return;
    };

    @Override
    public void ntQueryInviterList() {
        if (rejectIfGuestLogined("ntQueryInviterList")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                queryInviterList();
            }
        });
    }

    public void inviterListFinished(final List<AccountInfo> inviterList){
        if (queryFriendListener == null) {
            UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
            return;
        }

        int mode = getPropInt("FRIEND_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    queryFriendListener.inviterListFinished(inviterList);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    queryFriendListener.inviterListFinished(inviterList);
                }
            });
        }
    };

    protected void deleteInviters(List<String> userIdList) {
        return;
    };

    @Override
    public void ntDeleteInviters(final List<String> userIdList) {
        if (rejectIfGuestLogined("ntDeleteInviters")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deleteInviters(userIdList);
            }
        });
    }

    protected void sendPushNotification(String msg,List<String> userIdList) {
        return;
    };

    @Override
    public void ntSendPushNotification(final String msg,final List<String> userIdList) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendPushNotification(msg,userIdList);
            }
        });
    }

    protected void sendLocalNotification(String msg) {
        return;
    };

    @Override
    public void ntSendLocalNotification(final String msg) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendLocalNotification(msg);
            }
        });
    }

    protected void cancelLocalNotification(int notificationId) {
        return;
    };

    @Override
    public void ntCancelLocalNotification(final int notificationId) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelLocalNotification(notificationId);
            }
        });
    }

    protected void getUsePushNotification() {
        return;
    };

    @Override
    public void ntGetUsePushNotification() {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getUsePushNotification();
            }
        });
    }

    protected void setUsePushNotification(boolean enable) {
        return;
    };

    @Override
    public void ntSetUsePushNotification(final boolean enable) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setUsePushNotification(enable);
            }
        });
    }

    public void consumeOrderDone(final OrderInfo orderInfo) {
        if (orderListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnOrderCheckListener not set");
            return;
        }
        // Same mode as order checks. Any mode other than 2 calls orderConsumeDone on the current
        // thread.
        int mode = getPropInt("ORDER_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    orderListener.orderConsumeDone(orderInfo);
                }
            });
        } else {
            orderListener.orderConsumeDone(orderInfo);
        }
    }

    protected void connectToChannel() {
        return;
    };

    @Override
    public void ntConnectToChannel() {
        // Runs on the caller's thread, unlike most nt* calls. So do the other channel-connection,
        // option and zone calls below.
        connectToChannel();
    }

    public void disConnectFromChannel() {
        return;
    };

    @Override
    public void ntDisConnectFromChannel() {
        disConnectFromChannel();
    }

    protected boolean hasChannelConnected() {
        return false;
    };

    @Override
    public boolean ntHasChannelConnected() {
        return hasChannelConnected();
    }

    protected String getChannelID() {
        return null;
    };

    @Override
    public String ntGetChannelID() {
        return getChannelID();
    }

    protected void selectChannelOption(int option) {
        return;
    }

    @Override
    public void ntSelectChannelOption(int option) {
        selectChannelOption(option);
    }

    protected void setZone(String zone) {
        return;
    }

    @Override
    public void ntSetZone(String zone) {
        setZone(zone);
    }

    @Override
    public void ntShowConversation() {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showConversation();
            }
        });
    }

    public void showConversation() {
    };

    @Override
    public void ntShowFAQs() {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFAQs();
            }
        });
    }

    public void showFAQs() {
    };

    @Override
    public void ntSetUserIdentifier(final String userIdentifier) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setUserIdentifier(userIdentifier);
            }
        });
    }

    public void setUserIdentifier(String userIdentifier) {
    };

    @Override
    public void ntDisplayLeaderboard(final String scoreTableId) {
        if (rejectIfGuestLogined("ntDisplayLeaderboard")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                displayLeaderboard(scoreTableId);
            }
        });
    }

    public void displayLeaderboard(String scoreTableId) {
    };

    @Override
    public void ntDisplayAchievement() {
        if (rejectIfGuestLogined("ntDisplayAchievement")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                displayAchievement();
            }
        });
    }

    public void displayAchievement() {
    };

    @Override
    public void ntUpdateAchievement(final String identifier, final int percent) {
        if (rejectIfGuestLogined("ntUpdateAchievement")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateAchievement(identifier, percent);
            }
        });
    }

    public void updateAchievement(String identifier, int percent) {
    };

    @Override
    public void ntUpdateEvent(final String identifier, final int num) {
        if (rejectIfGuestLogined("ntUpdateEvent")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateEvent(identifier, num);
            }
        });
    }

    public void updateEvent(String identifier, int num) {
    };

    @Override
    public void ntDisplayQuests(final int[] identifiers) {
        if (rejectIfGuestLogined("ntDisplayQuests")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                displayQuests(identifiers);
            }
        });
    }

    public void displayQuests(int[] identifiers) {
    };

    @Override
    public void ntvGenericFunctionCall(String jsonparam) {
    };

    /* for QRcode start */
    public void presentQRCodeScanner() {
        return;
    }

    public void presentQRCodeScanner(String title, int width) {
        return;
    }

    @Override
    public void ntPresentQRCodeScanner() {
        if (rejectIfGuestLogined("ntPresentQRCodeScanner")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presentQRCodeScanner();
            }
        });
    }

    @Override
    public void ntPresentQRCodeScanner(final String title, final int width) {
        if (rejectIfGuestLogined("ntPresentQRCodeScanner")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presentQRCodeScanner(title,width);
            }
        });
    }

    @Override
    public void setCodeScannerListener(OnCodeScannerListener listener, int mode) {
        for (String key : sdkInstMap.keySet()) {
            SdkBase sdkBase = sdkInstMap.get(key);
            sdkBase.setCodeScannerListener(listener,mode);
        }
        for (String key : loginSdkInstMap.keySet()) {
            SdkBase sdkBase = loginSdkInstMap.get(key);
            sdkBase.setCodeScannerListener(listener,mode);
        }
        codeScannerListener = listener;
        setPropInt("CODESCANNER_CALLER_THREAD",mode);
    }

    @Override
    public void setQRCodeListener(OnQRCodeListener listener, int mode) {
        for (String key : sdkInstMap.keySet()) {
            SdkBase sdkBase = sdkInstMap.get(key);
            sdkBase.setQRCodeListener(listener,mode);
        }
        for (String key : loginSdkInstMap.keySet()) {
            SdkBase sdkBase = loginSdkInstMap.get(key);
            sdkBase.setQRCodeListener(listener,mode);
        }
        qrCodeListener = listener;
        setPropInt("QRCODE_CALLER_THREAD",mode);
    }

    protected void codeScannerDone(final int retCode, final String message) {
        if (codeScannerListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnCodeScannerListener not set");
            return;
        }
        int mode = getPropInt("CODESCANNER_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    codeScannerListener.codeScannerDone(retCode,message);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    codeScannerListener.codeScannerDone(retCode,message);
                }
            });
        }
    }

    protected void createQRCodeDone(final String message) {
        if (qrCodeListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnQRCodeListener not set");
            return;
        }
        int mode = getPropInt("QRCODE_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    qrCodeListener.createQRCodeDone(message);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    qrCodeListener.createQRCodeDone(message);
                }
            });
        }
    }

    /* for QRcode end */

    @Override
    public boolean isCCRecording() {
        return false;
    }

    @Override
    public boolean isCCRecordMic() {
        return false;
    }

    @Override
    public void ntGetNotice(final boolean forceUpdate) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getNotice(forceUpdate);
            }
        });
    }

    protected void getNotice(boolean forceUpdate) {
        return;
    }

    public void getNoticeMsgDone(final String msg) {
        if (startupListener == null) {
            UniSdkUtils.e("UniSDK Base", "startupListener not set");
            return;
        }
        int mode = getPropInt("CONTINUE_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    startupListener.getNoticeMsgDone(msg);
                }
            });
        } else {
            startupListener.getNoticeMsgDone(msg);
        }
    }

    @Override
    public void ntTrackCustomEvent(final String label, final String eventData) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // the add-on modules (analytics) track the game's events too
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).trackCustomEvent(label, eventData);
                }
                trackCustomEvent(label, eventData);
            }
        });
    }

    protected void trackCustomEvent(String label,  String eventData) {
    }

    @Override
    public void ntFlushCustomEvents() {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                flushCustomEvents();
            }
        });
    }

    protected void flushCustomEvents() {
    }

    @Override
    public void ntSendProfile(final String data, final boolean sendDirectly) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendProfile(data, sendDirectly);
            }
        });
    }

    protected void sendProfile(String data, boolean sendDirectly) {
    }

    @Override
    public void ntGetAnnouncementInfo() {
        if (myCtx == null)
            return;
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getAnnouncementInfo();
            }
        });
    }

    public void getAnnouncementInfo() {
    }

    public void updateApi(String infoType, String data) {
    }

    @Override
    public void ntUpdateApi(final String infoType,final String data) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateApi(infoType,data);
            }
        });
    }

    public boolean hasPlatform(String strPlatform) {
        return false;
    }

    @Override
    public boolean ntHasPlatform(final String strPlatform) {
        // Children are asked first, and the first true returns at once.
        boolean hasPlatform = false;
        for (String key : sdkInstMap.keySet()) {
            SdkBase sdkBase = sdkInstMap.get(key);
            hasPlatform = sdkBase.hasPlatform(strPlatform);
            if (hasPlatform) {
                return true;
            }
        }
        return hasPlatform(strPlatform);
    }

    public void callbackSuccess(String callbackID) {
    }

    public void callbackFail(String callbackID) {
    }

    @Override
    public void ntCallbackSuccess(final String callbackID) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callbackSuccess(callbackID);
            }
        });
    }

    @Override
    public void ntCallbackFail(final String callbackID) {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callbackFail(callbackID);
            }
        });
    }

    @Override
    public void ntOpenWebView(final String strUrl) {
        // No UI hop here: ConfigChangeHandler gets myCtx and the URL directly.
        UniSdkUtils.d("UniSDK Base", "ntOpenWebView:" + strUrl);
        ConfigChangeHandler.getInstance().openWebView(myCtx, strUrl);
    }

    @Override
    public void ntCloseWebView() {
        UniSdkUtils.d("UniSDK Base", "ntCloseWebView");
        ConfigChangeHandler.getInstance().closeWebView();
    }

    @Override
    public void setWebViewListener(OnWebViewListener listener, int callerThread) {
        // The listener is held by ConfigChangeHandler, not by this instance, and the mode is
        // stored as WEBVIEW_CALLER_THREAD.
        ConfigChangeHandler.getInstance();
        ConfigChangeHandler.setWebViewListener(listener);
        setPropInt("WEBVIEW_CALLER_THREAD", callerThread);
    }

    public void verifyMobile(int authType) {
        return;
    };

    @Override
    public void ntVerifyMobile(final int authType) {
        if (rejectIfGuestLogined("ntVerifyMobile")) {
            return;
        }
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                verifyMobile(authType);
            }
        });
    }

    @Override
    public void setVerifyListener(OnVerifyListener listener, int mode) {
        for (String key : sdkInstMap.keySet()) {
            SdkBase sdkBase = sdkInstMap.get(key);
            sdkBase.setVerifyListener(listener,mode);
        }
        for (String key : loginSdkInstMap.keySet()) {
            SdkBase sdkBase = loginSdkInstMap.get(key);
            sdkBase.setVerifyListener(listener,mode);
        }
        verifyListener = listener;
        setPropInt("VERIFY_CALLER_THREAD",mode);
    }

    public void verifyDone(final boolean success,final int errorCode,final String errorMessage){
        if (verifyListener == null) {
            UniSdkUtils.e("UniSDK Base", "OnVerifyListener not set");
            return;
        }
        int mode = getPropInt("VERIFY_CALLER_THREAD", 1);
        if (mode == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    verifyListener.verifyFinished(success,errorCode,errorMessage);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    verifyListener.verifyFinished(success,errorCode,errorMessage);
                }
            });
        }
    }

    @Override
    public void ntCloseFlash() {
        ((Activity)myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeFlash();
            }
        });
    }

    protected void closeFlash() {
    }

    public boolean isTelecomChannel(String channelName){
        // A fixed list of five channel names; any other name, and null, is not telecom.
        List<String> telcomList = Arrays.asList(
                                        "play_telecom",
                                        "play",
                                        "mm_10086",
                                        "g_10086",
                                        "wo_app");
        if (telcomList.contains(channelName)) {
            return true;
        }
        return false;
    }

    public boolean isValidTelecomChannel(String channelName) {
        // Valid when the channel equals the one getChannelByImsi gives for the SIM. For example,
        // mm_10086 passes on a CCTYPE_CMCC SIM and wo_app does not.
        boolean validFlag = false;
        if (isTelecomChannel(channelName)) {
            String imsiChannel = getChannelByImsi();
            if (channelName.equals(imsiChannel)) {
                validFlag = true;
            } else if ("g_10086".equals(channelName)) {/* g_10086 也接受 mm_10086 的 IMSI 渠道 */
                if ("mm_10086".equals(imsiChannel)) {
                    validFlag = true;
                }
            }
        }
        return validFlag;
    }

    public void queryCmccPaytype() {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    public void saveLogToJFOnPay(OrderInfo orderInfo) {
        // Props come from the manager, while HAS_PAY_CB and the SDK version come from this
        // instance.
        GamerInterface gamer = SdkMgr.getInst();
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("gameid", gamer.getPropStr("JF_GAMEID"));
        String channel = orderInfo.getOrderChannel();
        params.put("pay_channel", channel);
        // A missing APP_CHANNEL shows an alert and sends nothing.
        String app_channel = gamer.getPropStr("APP_CHANNEL");
        if(TextUtils.isEmpty(app_channel)){
            StrUtil.showAlertDialog((Activity) myCtx, "", "请设置APP_CHANNEL");
            return;
        }
        params.put("app_channel", app_channel);
        params.put("udid", gamer.getUdid());
        params.put("platform", gamer.getPlatform());
        // HAS_PAY_CB defaults to 1, so isonline is "true" unless the prop is set to something
        // else.
        if (1 == getPropInt("HAS_PAY_CB", 1)) {
            params.put("isonline", "true");
        } else {
            params.put("isonline", "false");
        }
        params.put("goodsid", orderInfo.getProductId());
        params.put("goodsname", orderInfo.getProductName());
        params.put("sn", orderInfo.getOrderId());
        params.put("consumesn", orderInfo.getSdkOrderId());
        // ordermoney and paymoney are both the current price times the count, formatted as a
        // string.
        params.put("ordermoney", "" + orderInfo.getProductCurrentPrice() * orderInfo.getCount());
        params.put("currency", orderInfo.getOrderCurrency());
        params.put("paymoney", "" + orderInfo.getProductCurrentPrice() * orderInfo.getCount());
        params.put("paycurrency", orderInfo.getOrderCurrency());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        params.put("logtime", dateFormat.format(new Date()));
        params.put("sdkversion", getSDKVersion(channel));

        // EB set to 1 selects the second built-in host.
        String url = "https://applog.matrix.netease.com/client/sdk/pay_log";
        if(SdkMgr.getInst().getPropInt("EB", -1) == 1 ){
            url = "https://applog.matrix.easebar.com/client/sdk/pay_log";
        }

        // Later settings win: the built-in URL, then JF_PAY_LOG_URL, then JF_OVERSEA_PAY_LOG_URL,
        // each applied when non-empty.
        if (!TextUtils.isEmpty(gamer.getPropStr("JF_PAY_LOG_URL"))) {
            url = gamer.getPropStr("JF_PAY_LOG_URL");
        }
        if (!TextUtils.isEmpty(gamer.getPropStr("JF_OVERSEA_PAY_LOG_URL"))) {
            url = gamer.getPropStr("JF_OVERSEA_PAY_LOG_URL");
        }
        saveLogToJF(params, url);
    }

    public void saveLogToJFOnOpen() {
        GamerInterface gamer = SdkMgr.getInst();
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("gameid", gamer.getPropStr("JF_GAMEID"));

        // The pay channel is the '+'-joined list of the children's channels, or this channel when
        // there are none.
        String channel = gamer.getPayChannel();
        if(TextUtils.isEmpty(channel)){
            channel = gamer.getChannel();
        }
        params.put("pay_channel", channel);
        // A missing APP_CHANNEL shows an alert and returns, and initSdkAt still marks the first
        // open as done.
        String app_channel = gamer.getPropStr("APP_CHANNEL");
        if(TextUtils.isEmpty(app_channel)){
            StrUtil.showAlertDialog((Activity) myCtx, "", "请设置APP_CHANNEL");
            return;
        }
        params.put("app_channel", app_channel);
        params.put("udid", gamer.getUdid());
        params.put("platform", gamer.getPlatform());

        params.put("ordermoney", JSONObject.NULL);
        params.put("currency", JSONObject.NULL);
        params.put("paymoney", JSONObject.NULL);
        params.put("paycurrency", JSONObject.NULL);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        params.put("logtime", dateFormat.format(new Date()));

        params.put("sdkversion", getSDKVersion(channel));

        String url = "https://applog.matrix.netease.com/client/sdk/open_log";
        if(SdkMgr.getInst().getPropInt("EB", -1) == 1 ){
            url = "https://applog.matrix.easebar.com/client/sdk/open_log";
        }

        if (!TextUtils.isEmpty(gamer.getPropStr("JF_OPEN_LOG_URL"))) {
            url = gamer.getPropStr("JF_OPEN_LOG_URL");
        }
        if (!TextUtils.isEmpty(gamer.getPropStr("JF_OVERSEA_OPEN_LOG_URL"))) {
            url = gamer.getPropStr("JF_OVERSEA_OPEN_LOG_URL");
        }
        saveLogToJF(params, url);
    }

    public void saveLogToJF(Map<String, Object> log, String url) {
        // Requires a non-empty gameid, URL and JF_LOG_KEY; any missing one logs and sends nothing.
        UniSdkUtils.i("UniSDK Base", "saveLogToJF, params=" + log);
        if (!log.containsKey("gameid")) {
            UniSdkUtils.e("UniSDK Base", "no JF_GAMEID");
            return;
        }
        String gameId = (String) log.get("gameid");
        if (TextUtils.isEmpty(gameId)) {
            UniSdkUtils.e("UniSDK Base", "no JF_GAMEID");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            UniSdkUtils.e("UniSDK Base", "no JF_OPEN_LOG_URL or JF_PAY_LOG_URL");
            return;
        }
        // The log key is read from the manager, not from this instance.
        String logKey = SdkMgr.getInst().getPropStr("JF_LOG_KEY");
        if (TextUtils.isEmpty(logKey)) {
            UniSdkUtils.e("UniSDK Base", "no JF_LOG_KEY");
            return;
        }
        String strJson = StrUtil.mapToJson(log).toString();
        UniSdkUtils.d("UniSDK Base", "saveLogToJF, strJson=" + strJson);
        String secretKey = "";
        String dataAfterAES = "";
        try {
            // The AES key text is the Base64 of JF_LOG_KEY's bytes. The encrypted JSON is sent
            // Base64-encoded next to the plain gameid.
            secretKey = Base64.encodeToString(logKey.getBytes("UTF-8"), Base64.DEFAULT);
            byte[] encrypted = Crypto.aesEncrypt(strJson.getBytes("UTF-8"), secretKey);
            dataAfterAES = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            UniSdkUtils.e("UniSDK Base", "saveLogToJF, AES encrypt error:" + e);
            return;
        }
        Map<String, String> bodyPairs = new TreeMap<String, String>();
        bodyPairs.put("gameid", gameId);
        bodyPairs.put("data", dataAfterAES);
        HTTPQueue.QueueItem req = HTTPQueue.NewQueueItem();
        req.method = "POST";
        req.url = url;
        req.setBody(bodyPairs);
        req.bSync = true;
        req.leftRetry = 50;
        // Open logs and pay logs both carry the JF_PAY_LOG_URL tag. The request gets up to 50
        // retries.
        req.transParam = "JF_PAY_LOG_URL";
        HTTPQueue.getInstance("UniSDK").checkResend();
        HTTPQueue.getInstance("UniSDK").addItem(req);
    }

    public void saveClientLog(OrderInfo info, String extras) {
        // UNISDK_LOG_STATUS set to 0 turns client logs off; unset or any other value leaves them
        // on.
        if (SdkMgr.getInst().getPropInt("UNISDK_LOG_STATUS", 1) == 0) {
            return;
        }

        String url = "https://applog.matrix.netease.com/client/sdk/clientlog";
        if(SdkMgr.getInst().getPropInt("EB", -1) == 1 ){
            url = "https://applog.matrix.easebar.com/client/sdk/clientlog";
        }
        // Later settings win: the built-in URL, then JF_CLIENT_LOG_URL, then
        // JF_OVERSEA_CLIENT_LOG_URL.
        if (!TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_CLIENT_LOG_URL"))) {
            url = SdkMgr.getInst().getPropStr("JF_CLIENT_LOG_URL");
        }
        if (!TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_OVERSEA_CLIENT_LOG_URL"))) {
            url = SdkMgr.getInst().getPropStr("JF_OVERSEA_CLIENT_LOG_URL");
        }
        JSONObject jsonObject = new JSONObject();
        // extras, if it parses as JSON, seeds the object; invalid extras only log, and an empty
        // object is used.
        if (!TextUtils.isEmpty(extras)) {
            try {
                jsonObject = new JSONObject(extras);
            } catch (JSONException e) {
                UniSdkUtils.e("UniSDK Base", "new JSONObject exception:" + e.getMessage());
            }
        }
        // The standard fields are put after the extras are read, so they overwrite any extras key
        // with the same name.
        try {
            jsonObject.put("gameid", SdkMgr.getInst().getPropStr("JF_GAMEID"));
            jsonObject.put("uid", SdkMgr.getInst().getPropStr("UIN"));
            jsonObject.put("roleid", SdkMgr.getInst().getPropStr("USERINFO_UID"));
            jsonObject.put("transid", UniSdkUtils.getTransid(myCtx));
            if (info != null) {
                jsonObject.put("goodsid", info.getProductId());
                jsonObject.put("goodsname", info.getProductName());
                jsonObject.put("sn", info.getOrderId());
                jsonObject.put("orderid", info.getOrderId());
                jsonObject.put("consumesn", info.getSdkOrderId());
                jsonObject.put("ordermoney", "" + info.getProductCurrentPrice() * info.getCount());
                jsonObject.put("currency", info.getOrderCurrency());
                jsonObject.put("paymoney", "" + info.getProductCurrentPrice() * info.getCount());
                jsonObject.put("paycurrency", info.getOrderCurrency());
                jsonObject.put("orderchannel", info.getOrderChannel());
                jsonObject.put("orderEtc", info.getOrderEtc());
                jsonObject.put("signature", info.getSignature());
                jsonObject.put("webpayment", info.isWebPayment());
                jsonObject.put("orderstatus", info.getOrderStatus());
            }
            jsonObject.put("channel", getChannel());
            jsonObject.put("version", getSDKVersion());
            jsonObject.put("UDID", SdkMgr.getInst().getUdid());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            jsonObject.put("logtime", dateFormat.format(new Date()));
            jsonObject.put("timestamp", dateFormat.format(new Date()));
            // res_code is 200 unless the extras supplied one.
            if (!jsonObject.has("res_code")) {
                //如果res_code不存在，默认置为200
                jsonObject.put("res_code", 200);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UniSdkUtils.e("UniSDK Base", "saveClientLog fail, JSONException:" + e.getMessage());
            return;
        }
        UniSdkUtils.d("UniSDK Base", String.format("/saveClientLog url=%s, bodyPairs=%s", url, jsonObject.toString()));
        HTTPQueue.QueueItem req = HTTPQueue.NewQueueItem();
        req.method = "POST";
        req.url = url;
        req.setBody(jsonObject.toString());
        req.bSync = true;
        // Sent once, with no retry.
        req.leftRetry = 0;
        req.transParam = "JF_CLIENT_LOG_URL";
        // With JF_LOG_KEY set, the header is an HMAC-SHA256 of the exact body string sent.
        String clientLogKey = SdkMgr.getInst().getPropStr("JF_LOG_KEY");
        if (!TextUtils.isEmpty(clientLogKey)) {
            Map<String, String> headers = new HashMap<String, String>();
            String signature = "";
            try {
                signature = Crypto.hmacSHA256Signature(clientLogKey, jsonObject.toString());
                headers.put("Gas3-Clientlog-Signature", signature);
            } catch (Exception e) {
                UniSdkUtils.d("UniSDK Base", "hmacSHA256Signature exception:" + e.getMessage());
            }
            req.setHeaders(headers);
        } else {
            UniSdkUtils.d("UniSDK Base", "JF_CLIENT_KEY empty");
        }
        HTTPQueue.getInstance("UniSDK").addItem(req);
    }

    /**
     * myCtx must be set before either preference getter is called.
     */
    protected SharedPreferences getSharedPref() {
        // Preferences are reached through myCtx, so a null context throws here.
        return this.myCtx.getSharedPreferences("UniSDK", Context.MODE_PRIVATE);
    }

    protected SharedPreferences getSharedPrefUniSDKServer() {
        return this.myCtx.getSharedPreferences("UniSDKServer", Context.MODE_PRIVATE);
    }

    @Override
    public void ntShowCompactView(boolean compact) {
        // The ProtocolManager is created on the first call and kept for later ones.
        if (protocolClient == null) {
            protocolClient = new ProtocolManager((Activity) myCtx);
        }

        String uid = getPropStr("UIN");
        // A full view needs a uid, so an empty UIN becomes "default". A compact view passes the
        // uid as it is.
        if (!compact && TextUtils.isEmpty(uid)) {
            UniSdkUtils.e("UniSDK Base", "uid is empty");
            uid = "default";
        }
        protocolClient.showProtocol(uid, compact);
    }

    protected void setJFSauth(String ntChannel, String appChannelDesc, boolean hadCallback) {
        // Adds or replaces one extra sauth field, which buildSauthStr and getJFSauthJson pick up
        // the next time onLoginDone rebuilds them.
        extraParams.put(ntChannel, appChannelDesc);
    }

    public Map<String, String> getJfSauthChannelMap() {
        return extraParams;
    }

    protected void setJFPayMap(String ntChannel, String payChannelDesc, boolean hadCallback) {
        // Entries are merged into every /createorder body after the standard fields.
        jfPayMap.put(ntChannel, payChannelDesc);
    }

    public Map<String, String> getJfPaylMap(OrderInfo orderInfo) {
        // Returns the live field, so createOrder's putAll writes into it.
        return jfPayMap;
    }

    public Map<String, String> getJfQueryOrderlMap(OrderInfo orderInfo) {
        // The default null lets checkOrderDone adopt the first child map; subclasses return extra
        // /queryorder fields.
        return null;
    }

    protected void checkRealName(final RealNameUpdate.RealNameUpdateListener realNameUpdateListener) {
        // EB set to 1 selects the second update host.
        String baseUrl = "https://unisdk.update.netease.com/feature/";
        if ( SdkMgr.getInst().getPropInt("EB", -1) == 1 ) {
            baseUrl = "https://unisdk.update.easebar.com/feature/";
        }
        String fullUrl = baseUrl + "all.json";
        String md5Url = fullUrl + ".md5";
        UniSdkUtils.d( "UniSDK RealNameUpdate", "feature md5 url:" + md5Url);
        // The md5 of all.json is fetched first, and FeatureUpdateCallback is built in real-name
        // mode with the listener.
        NetUtil.wgetIncludeNewLine(md5Url,
            new FeatureUpdateCallback(SdkBase.this, fullUrl, true, realNameUpdateListener) );
    }

    @Override
    public void ntOpenEchoes() {
        SDKEchoes.getInstance().ntOpenEchoes();
    }

    public void extendFunc(String json) {
    }

    public void extendFunc(String json, Object... values) {
    }

    @Override
    public void ntExtendFunc(final String json) {
        // With no context it returns without calling any instance.
        if (null == myCtx) {
            UniSdkUtils.d("UniSDK Base", "call ntExtendFunc(json), myCtx null");
            return;
        }

        final long callerThreadId = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + callerThreadId
                        + ",ui thread:" + Thread.currentThread().getId());
                // Every sub-SDK gets the json; each takes only what names its channel.
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).extendFunc(json);
                }
                extendFunc(json);
            }
        });
    }

    @Override
    public void ntExtendFunc(final String json, final Object... values) {
        // The varargs form reaches only this instance; the children are not called.
        if (null == myCtx) {
            UniSdkUtils.d("UniSDK Base", "call ntExtendFunc(json, objects), myCtx null");
            return;
        }
        final long callerThreadId = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + callerThreadId
                        + ",ui thread:" + Thread.currentThread().getId());
                // The values array is passed through unchanged.
                extendFunc(json, values);
            }
        });
    }

    @Override
    public void setExtendFuncListener(OnExtendFuncListener listener, int callerThread) {
        for (String key : sdkInstMap.keySet()) {
            sdkInstMap.get(key).setExtendFuncListener(listener, callerThread);
        }
        for (String key : loginSdkInstMap.keySet()) {
            loginSdkInstMap.get(key).setExtendFuncListener(listener, callerThread);
        }
        // Stored after the forwarding loops, together with EXTEND_FUNC_CALLER_THREAD.
        extendFuncListener = listener;
        setPropInt("EXTEND_FUNC_CALLER_THREAD", callerThread);
    }

    public void extendFuncCall(final String json) {
        // guestNotAllowCallback also ends here, so a guest rejection is silent while no listener
        // is set.
        if (extendFuncListener == null) {
            UniSdkUtils.e2("UniSDK Base", "extendFuncListener is null");
            return;
        }
        if (getPropInt("EXTEND_FUNC_CALLER_THREAD", 1) == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    UniSdkUtils.d2("UniSDK Base", "runOnGLThread, onExtendFuncCall: json=" + json + ", current thread=" + Thread.currentThread().getId());
                    // Checked again when the GL task runs, so a listener cleared in between is
                    // skipped rather than called as null.
                    if (extendFuncListener != null) {
                        extendFuncListener.onExtendFuncCall(json);
                    }
                }
            });
        } else {
            UniSdkUtils.d2("UniSDK Base", "runOnUIThread, onExtendFuncCall: json=" + json + ", current thread=" + Thread.currentThread().getId());
            if (extendFuncListener != null) {
                extendFuncListener.onExtendFuncCall(json);
            }
        }
    }

    public void removeCheckedOrders(String orderId) {
    }

    @Override
    public void ntRemoveCheckedOrders(final String orderId) {
        final long callerThreadId = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + callerThreadId
                        + ",ui thread:" + Thread.currentThread().getId());
                removeCheckedOrders(orderId);
            }
        });
    }

    public List<OrderInfo> getCheckedOrders() {
        return new ArrayList<>();
    }

    @Override
    public List<OrderInfo> ntGetCheckedOrders() {
        // Children's orders come first, then this instance's. The list is built on the caller's
        // thread.
        List<OrderInfo> list = new ArrayList<>();
        for (String key : sdkInstMap.keySet()) {
            SdkBase sdk = sdkInstMap.get(key);
            List<OrderInfo> checkedOrders = sdk.getCheckedOrders();
            if (null != checkedOrders && !checkedOrders.isEmpty()) {
                list.addAll(checkedOrders);
            }
        }
        List<OrderInfo> checkedOrders = getCheckedOrders();
        if (null != checkedOrders && !checkedOrders.isEmpty()) {
            list.addAll(checkedOrders);
        }
        UniSdkUtils.d("UniSDK Base", "ntGetCheckedOrders size:" + list.size());
        return list;
    }

    public void createQRCode(String content, int width, int height, String format) {
    }

    @Override
    public void ntCreateQRCode(final String content, final int width, final int height, final String format) {
        final long callerThreadId = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + callerThreadId
                        + ",ui thread:" + Thread.currentThread().getId());
                // Every child and then this instance get the same request on the UI thread.
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).createQRCode(content, width, height, format);
                }
                createQRCode(content, width, height, format);
            }
        });
    }

    public void createQRCode(String content, int width, int height, String format, String extra) {
    }

    @Override
    public void ntCreateQRCode(final String content, final int width, final int height, final String format, final String extra) {
        final long callerThreadId = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + callerThreadId
                        + ",ui thread:" + Thread.currentThread().getId());
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).createQRCode(content, width, height, format, extra);
                }
                createQRCode(content, width, height, format, extra);
            }
        });
    }

    public void scannerQRCode(String content) {
    }

    @Override
    public void ntScannerQRCode(final String content) {
        final long callerThreadId = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + callerThreadId
                        + ",ui thread:" + Thread.currentThread().getId());
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).scannerQRCode(content);
                }
                scannerQRCode(content);
            }
        });
    }

    @Override
    public void setOnProtocolFinishListener(OnProtocolFinishListener listener, int callerThread) {
        // Only this instance holds the protocol listener; the children are not given it.
        protocolFinishListener = listener;
        setPropInt("PROTOCOL_FINISH_CALLER_THREAD", callerThread);
    }

    public void protocolFinish(final int code) {
        // Mode 2 goes to the GL thread; any other mode calls the listener on the current thread.
        if (protocolFinishListener != null) {
            if (getPropInt("PROTOCOL_FINISH_CALLER_THREAD", 1) == 2) {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        UniSdkUtils.i("UniSDK Base", "runOnGLThread, protocolFinish: code=" + code + ", current thread=" + Thread.currentThread().getId());
                        protocolFinishListener.onProtocolFinish(code);
                    }
                });
            } else {
                UniSdkUtils.i("UniSDK Base", "runOnUIThread, protocolFinish: code=" + code + ", current thread=" + Thread.currentThread().getId());
                protocolFinishListener.onProtocolFinish(code);
            }
        } else {
            UniSdkUtils.e("UniSDK Base", "OnProtocolFinishListener not set");
        }
    }

    /**
     * 游客登录状态下回调 guestNotAllow 并返回 true
     */
    final boolean rejectIfGuestLogined(String from) {
        // Rejected calls do nothing beyond the guestNotAllow callback.
        if (hasGuestLogined()) {
            guestNotAllowCallback(from);
            return true;
        }
        return false;
    }

    protected boolean hasGuestLogined() {
        // Reads the manager's feature, so a guest state set on the manager or on any of its pay
        // children counts for every instance.
        return SdkMgr.getInst().hasFeature("UNISDK_GUEST_LOGIN_STATE");
    }

    protected void guestNotAllowCallback(String from) {
        // from is placed into the JSON unescaped, so it must not contain quotes or backslashes;
        // the callers pass method names.
        extendFuncCall("{\"methodId\": \"guestNotAllow\", \"from\":\"" + from + "\"}");
    }

    /**
     * initSdkAt calls this: for a child with an InitRetryListener, for this instance with a
     * StartupInitListener or InitDetectListener.
     */
    public abstract void init(OnFinishInitListener listener);

    /**
     * ntLogin reaches this through LoginTask, which runs on the UI thread.
     */
    public abstract void login();

    /**
     * handleOrder calls this on the instance of the order's channel, or on this one when that
     * channel has no child.
     */
    public abstract void checkOrder(OrderInfo orderInfo);

    /**
     * ntLogout calls this on the UI thread; the result is reported through logoutDone.
     */
    public abstract void logout();

    @Override
    public abstract String getChannel();

    /**
     * Subclasses return the uid of the channel login.
     */
    public abstract String getLoginUid();

    public abstract String getLoginSession();

    public abstract void openManager();

    /**
     * ntUpLoadUserInfo reaches this through UpLoadUserInfoTask on the UI thread.
     */
    public abstract void upLoadUserInfo();
}

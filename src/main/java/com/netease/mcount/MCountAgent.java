/*
 * Runs one analytics agent per appKey/appSecret pair, kept in a static concurrent map and handed
 * out by getInstance. init must be called first: it marks the agent initialized, picks the
 * environment, resets the clock offset, queues a config fetch and sets up click tracking. Every
 * logEvent call checks initialization, the enabled flag and the event filter, then builds an Event
 * on the caller's thread and queues the send on a single-thread executor. Config fetches,
 * client-info uploads and sends therefore run one at a time, in the order they were queued.
 * Transaction IDs are shared across events and nest through a depth counter that only the
 * synchronized methods change.
 */
package com.netease.mcount;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.netease.mcount.event.Event;
import com.netease.mcount.core.Initializer;
import com.netease.mcount.util.DeviceInfo;
import com.netease.mcount.util.Logger;
import com.netease.mcount.listener.ActivityLifecycleTracker;
import com.netease.mcount.listener.LayoutListenerHub;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <b>MCount 使用说明：</b>
 * <ol>
 * <li>在 Application 的 onCreate() 方法中调用 {@link #init(Context, int, String)} 做初始化。
 * <li>在 Activity 的 onResume() 方法中调用 {@link #onStart(Context)}。
 * <li>在 Activity 的 onPause() 方法中调用 {@link #onStop(Context)}。
 * <li>（可选）调用 {@link #logPageSwitch(Context, String)} 记录页面切换。
 * <li>（可选）调用 {@link #setViewClickListener(ViewClickListener)} 来接收控件点击的回调。
 * <li>（可选）调用 {@link #trackViewClicked(View, String)} 跟踪控件的点击。
 * <li>（可选）在一连串事件产生前调用 {@link #startTransaction(Context)}，可以为事件打上一个 transaction ID，
 *     事件结束后调用 {@link #endTransaction()}。
 * <li>使用 {@link #logEvent(Context, String) logEvent()} 进行事件的采集。
 * </ol>
 */
public class MCountAgent {

    /**
     * Replaced as a whole by setBasicEventInfoMap and never changed in place, so buildEvent always
     * reads one complete map.
     */
    private volatile Map<String, Object> basicEventInfo;
    private final String appKey;
    private final String appSecret;
    /**
     * Cleared from the click callback when the config is disabled, so it must be set again with
     * setViewClickListener after the config is enabled.
     */
    private ViewClickListener viewClickListener;
    private boolean initialized;
    private ViewClickTracker clickTracker;
    /**
     * A single worker thread runs the queued tasks one at a time, in order, so the config fetch
     * queued by init runs before any send queued after it.
     */
    private ExecutorService executor;
    /**
     * Holds the ID of the current transaction, or null when no transaction is open; buildEvent
     * stamps it onto each event.
     */
    private volatile String transactionId;
    /**
     * Counts startTransaction calls not yet matched by endTransaction; the ID is dropped when this
     * count returns to 0.
     */
    private volatile int transactionDepth = 0;

    /**
     * Keyed by Logger.keyOf(appKey, appSecret), so each key/secret pair gets exactly one agent.
     */
    private static final Map<String, MCountAgent> instances = new ConcurrentHashMap<>();

    private MCountAgent(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Merges in a fixed order: caller segmentation, then transaction_id, then basic info, and each
     * later putAll overwrites earlier keys. If the caller passes {"page_name":"a"} and the basic
     * info holds {"page_name":"b"}, the event carries "b".
     */
    private Event buildEvent(Context context, String eventName,
                             HashMap<String, Object> segmentation) {
        HashMap<String, Object> segm = new HashMap<>();
        if (segmentation != null) {
            segm.putAll(segmentation);
        }
        if (transactionId != null) {
            segm.put("transaction_id", transactionId);
        }
        if (basicEventInfo != null) {
            segm.putAll(basicEventInfo);
        }
        Event event = new Event(eventName, segm);
        // Device, network, OS and carrier values are read again for every event built.
        event.setDeviceId(DeviceInfo.deviceId(context));
        event.setNetwork(DeviceInfo.network(context));
        event.setOsVersion(DeviceInfo.osVersion(context));
        event.setCarrier(DeviceInfo.carrier(context));
        return event;
    }

    /**
     * Runs only once per agent. The context must be an Application or an Activity; with any other
     * context clickTracker stays null and the track* methods do nothing.
     */
    private void setupClickTracking(final Context context) {
        if (clickTracker != null) {
            return; // already setup;
        }
        Application application = null;
        if (context instanceof Application) {
            application = (Application) context;
        } else if (context instanceof Activity) {
            application = ((Activity) context).getApplication();
        }
        if (application != null) {
            clickTracker = new ViewClickTracker(appKey, appSecret);
            clickTracker.setListener(new ViewClickListener() {
                @Override
                public void onViewClicked(String activityName, String viewName,
                                          Map<String, Object> segmentation) {
                    Logger.log(appKey, appSecret, "onViewClicked: " + activityName + " " + viewName
                            + " " + segmentation);
                    // page_name and button_name go in first, so values the tracker passes under
                    // the same keys replace them.
                    HashMap<String, Object> segm = new HashMap<>();
                    segm.put("page_name", activityName);
                    segm.put("button_name", viewName);
                    if (segmentation != null) {
                        segm.putAll(segmentation);
                    }
                    logEvent(context, "click", segm);
                    // The click event is logged first; only then is the enabled flag checked to
                    // decide whether the user listener is forwarded the click or dropped.
                    if (!ConfigManager.forKey(appKey, appSecret).enabled) {
                        viewClickListener = null; // 关闭 viewClickListener
                    } else {
                        if (viewClickListener != null) {
                            viewClickListener.onViewClicked(activityName, viewName, segmentation);
                        }
                    }
                }
            });
            application.registerActivityLifecycleCallbacks(
                    new ActivityLifecycleTracker(appKey, appSecret, clickTracker));
        }
    }

    /**
     * The listener is not removed here, so the root view is registered with LayoutListenerHub
     * again on every layout pass of its tree.
     */
    private void hookGlobalLayout(final View rootView) {
        ViewTreeObserver.OnGlobalLayoutListener listener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        LayoutListenerHub.getInstance().register(appKey, appSecret, rootView);
                    }
                };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * Logs a warning every time it is called before init has run.
     */
    private boolean isInitialized() {
        if (initialized) {
            return true;
        }
        Logger.log(appKey, appSecret, "MCount has not been initialized!");
        return false;
    }

    /**
     * Parses loginChannel as a LogLevel name; an unknown name is logged and treated as DISABLED. A
     * request passes when the configured level sits at or after the requested level in the enum's
     * declaration order.
     */
    private boolean isLevelEnabled(Context context, LogLevel level) {
        LogLevel uploadLevel = LogLevel.DISABLED;
        try {
            uploadLevel =
                    LogLevel.valueOf(ConfigManager.forKey(appKey, appSecret).get(context).loginChannel);
        } catch (IllegalArgumentException e) {
            Logger.logException(e);
        }
        return (uploadLevel.ordinal() >= level.ordinal());
    }

    private boolean isClientInfoUploaded(Context context, String date) {
        ClientInfoStore store = new ClientInfoStore(context, appKey, appSecret);
        // TextUtils.equals treats two nulls as equal and one null as unequal, so a store with no
        // date fails to match a real date.
        if (TextUtils.equals(store.getUploadedDate(), date)) {
            Logger.log(appKey, appSecret, "client info has been uploaded today.");
            return true;
        }
        return false;
    }

    /**
     * 添加 MCount 配置。
     *
     * @param context   context
     * @param appKey    key
     * @param appSecret secret
     * @param channel   渠道
     */
    @SuppressWarnings("unused")
    public static void addMCountConfigure(Context context, String appKey, String appSecret,
                                          String channel) {
        ConfigRegistry.addConfigure(context, appKey, appSecret, channel);
    }

    /**
     * On the worker thread this fetches the config, sets the clock offset from the server time and
     * saves the config. If the server reports 1000 s and the local clock reads 990 s, the offset
     * is +10 s. When the fetch fails it only logs, and the steps after it still run.
     */
    private void fetchConfig(final Context context) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    ConfigManager.Config c = new ConfigFetcher(context, appKey, appSecret).fetch();
                    setTimeOffsetSec(c.serverTime - System.currentTimeMillis() / 1000);
                    ConfigManager.forKey(appKey, appSecret).save(context, c);
                    ClientInfoStore store = new ClientInfoStore(context, appKey, appSecret);
                    // Resets the counter used by createTransactionId, so transaction numbering
                    // restarts after each successful fetch.
                    store.setCount(0);
                } catch (ConfigFetcher.ConfigFetchException e) {
                    Logger.log(appKey, appSecret,
                            "failed to get config.\n" + e.getMessage());
                }
                // This is called from inside a worker task, so its own upload task is queued
                // behind the current one and runs after it finishes.
                uploadClientInfo(context);
                EventSender.flushLocal(context, appKey, appSecret);
                ensureServiceRunning(context);
            }
        };
        executor.submit(runnable);
    }

    /**
     * Empty or null names are always filtered. When appUniqueId is set, any name found as a
     * substring of it is dropped: with appUniqueId "abc_click", both "click" and "abc" are
     * filtered.
     */
    private boolean isEventFiltered(Context context, String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return true;
        }
        if (ConfigManager.forKey(appKey, appSecret).get(context).appUniqueId == null) {
            return false;
        }
        return ConfigManager.forKey(appKey, appSecret).get(context).appUniqueId.contains(eventName);
    }

    /**
     * The date is stored only after a successful post, so a failed upload is retried on a later
     * call. Calls made before the first post finishes each queue their own task.
     */
    private void uploadClientInfo(final Context context) {
        if (isDisabled(context)) {
            return;
        }
        // Logger.today() gives the key compared with the stored upload date, so at most one
        // successful upload is recorded per value it returns.
        final String today = Logger.today();
        if (isClientInfoUploaded(context, today)) {
            return;
        }
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    ConfigFetcher fetcher = new ConfigFetcher(context, appKey, appSecret);
                    fetcher.postClientInfo();
                    ClientInfoStore store = new ClientInfoStore(context, appKey, appSecret);
                    store.setUploadedDate(today);
                } catch (ConfigFetcher.ConfigFetchException e) {
                    Logger.log(appKey, appSecret,
                            "failed to post the client info.");
                }
            }
        };
        executor.submit(runnable);
    }

    /**
     * Appends the incremented stored counter to appChannel: with channel "ch" and a stored count
     * of 4, this returns "ch5" and stores 5. A null channel gives "null5".
     */
    private String createTransactionId(Context context) {
        ClientInfoStore store = new ClientInfoStore(context, appKey, appSecret);
        int counter = store.getCount();
        ++counter;
        String result =
                ConfigManager.forKey(appKey, appSecret).get(context).appChannel + counter;
        store.setCount(counter);
        return result;
    }

    private void ensureServiceRunning(Context context) {
        if (isDisabled(context)) {
            return;
        }
        // The service is started only when EventSender reports it is not running; otherwise
        // nothing happens.
        if (!EventSender.isRunning(context, appKey, appSecret)) {
            ServiceManager.forKey(appKey, appSecret)
                    .startService(context, MCountService.class, SERVICE_CLASS);
        }
    }

    /**
     * Checking the flag also has an effect: every check that finds the agent disabled logs and
     * asks ServiceManager to stop the service.
     */
    private boolean isDisabled(Context context) {
        boolean disabled = !ConfigManager.forKey(appKey, appSecret).get(context).enabled;
        if (disabled) {
            Logger.log(appKey, appSecret, "MCount is disabled !!!");
            ServiceManager.forKey(appKey, appSecret).stopService(context, MCountService.class,
                    SERVICE_CLASS);
        }
        return disabled;
    }

    /**
     * 获取 MCountAgent 实例。
     *
     * @return MCountAgent 实例
     */
    public static MCountAgent getInstance(String appKey, String appSecret) {
        // Double-checked creation: containsKey avoids the lock on the common path, and the second
        // check under the lock stops two threads from both creating an agent for the same key.
        String keyId = Logger.keyOf(appKey, appSecret);
        if (!instances.containsKey(keyId)) {
            synchronized (instances) {
                if (!instances.containsKey(keyId)) {
                    instances.put(keyId, new MCountAgent(appKey, appSecret));
                }
            }
        }
        return instances.get(keyId);
    }

    /**
     * 清除当前的 transaction ID。
     */
    public synchronized void clearCurrentTransactionId() {
        if (!isInitialized()) {
            return;
        }
        // Drops the ID and the depth at once, ending any nesting no matter how many
        // startTransaction calls are still open.
        transactionId = null;
        transactionDepth = 0;
    }

    /**
     * 通知 MCount 一连串事件已经产生，其中使用的 transaction ID 可以结束使用。
     * 当 {@link #startTransaction(Context) startTransaction()} 被调用的数量多于
     * 这个方法被调用的数量时，transaction ID 不会结束使用。
     */
    public synchronized void endTransaction() {
        if (!isInitialized()) {
            return;
        }
        // After start, start, end the depth is 1 and the ID stays. A second end brings it to 0 and
        // clears the ID. Extra end calls push the depth below 0, and it is reset to 0.
        --transactionDepth;
        if (transactionDepth <= 0) {
            transactionId = null;
            transactionDepth = 0;
        }
    }

    /**
     * 获取当前的 transaction ID。
     *
     * @return 当前的 transaction ID
     */
    public String getCurrentTransactionId() {
        // Not synchronized; the volatile field still makes the latest ID written by another thread
        // visible here.
        return transactionId;
    }

    /**
     * 启动绑定控件的点击事件报告。仅适用于 Dialog 的控件，PopupWindow 请使用
     * {@link #hookPopupWindowViewsClicked(PopupWindow)}。
     *
     * @param dialog   这个 dialog 中的控件点击事件将被绑定。
     * @param dialogId dialog 的 ID，可以为 {@code null}。
     */
    @Deprecated
    public void hookDialogViewsClicked(Dialog dialog, String dialogId) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        // The decor view is the root of the dialog's window, so layout passes anywhere in the
        // dialog reach the hub.
        hookGlobalLayout(dialog.getWindow().getDecorView());
    }

    /**
     * 启用 PopupWindow 控件的点击事件绑定。
     *
     * @param popupWindow 包含需要绑定点击事件的控件的 PopupWindow。
     */
    public void hookPopupWindowViewsClicked(PopupWindow popupWindow) {
        if (popupWindow == null) {
            return;
        }
        hookGlobalLayout(popupWindow.getContentView());
    }

    /**
     * 初始化 MCount，必须在所有其它接口之前调用。
     *
     * @param context application 的 context
     * @param type    上报环境，取值 0 或 1，其它值按 0 处理
     * @param channel application 的渠道
     */
    public synchronized void init(final Context context, int type, String channel) {
        // Later calls return at once, even when they pass a different type or channel.
        if (initialized) {
            return;
        }

        initialized = true;
        transactionId = null;

        // Type 1 keeps environment 1; any other value, such as 2 or -1, becomes 0.
        ConfigManager.forKey(appKey, appSecret).environment = 1 != type ? 0 : type;

        Initializer.initialize(context, ConfigManager.forKey(appKey, appSecret).current());

        // The offset stays 0 until the fetch queued on the next line succeeds and replaces it with
        // the server offset.
        setTimeOffsetSec(0);
        fetchConfig(context);
        ConfigRegistry.register(context, appKey, appSecret, channel);
        // Needs an Application or Activity context to enable click tracking.
        setupClickTracking(context);
    }

    /**
     * 记录错误日志。
     *
     * <br>当前用户登录渠道大于等于"ERROR"时，才会生效。
     *
     * @param context 这个页面的 Activity 实例。
     * @param desc    日志描述信息。
     */
    public void logError(Context context, String desc) {
        // The level check runs before logEvent's own checks, so it reads the config even when the
        // agent has not been initialized.
        if (!isLevelEnabled(context, LogLevel.ERROR)) {
            return;
        }
        HashMap<String, Object> segmentation = new HashMap<>();
        segmentation.put("desc", desc);
        logEvent(context, "app_log_error", segmentation);
    }

    /**
     * 记录事件发生。
     *
     * @param context   这个页面的 Activity 实例。
     * @param eventName 发生的事件名。
     */
    public void logEvent(Context context, String eventName) {
        if (!isInitialized()) {
            return;
        }
        if (isDisabled(context)) {
            return;
        }
        // Passes null segmentation; the three-argument overload repeats the init and disabled
        // checks before sending.
        logEvent(context, eventName, null);
    }

    /**
     * 记录事件发生。
     *
     * @param context      这个页面的 Activity 实例。
     * @param eventName    发生的事件名。
     * @param segmentation 待上报的属性。
     */
    public void logEvent(Context context, String eventName,
                         HashMap<String, Object> segmentation) {
        if (!isInitialized()) {
            return;
        }
        if (isDisabled(context)) {
            return;
        }
        // Events dropped here are never sent.
        if (isEventFiltered(context, eventName)) {
            return;
        }

        // build event
        final Event event = buildEvent(context, eventName, segmentation);

        Logger.log(appKey, appSecret, "eventKey = " + event.eventKey() + ", segmentation = "
                + event.segmentation());

        // The event is already built, so it keeps the transaction ID and basic info from the time
        // of the call, even if they change before the send runs.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                EventSender.send(context, appKey, appSecret, event);
                ensureServiceRunning(context);
            }
        };
        executor.submit(runnable);
    }

    /**
     * 记录严重错误日志。
     *
     * <br>当前用户登录渠道大于等于"FATAL"时，才会生效。
     *
     * @param context 这个页面的 Activity 实例。
     * @param desc    日志描述信息。
     */
    public void logFatal(Context context, String desc) {
        if (!isLevelEnabled(context, LogLevel.FATAL)) {
            return;
        }
        HashMap<String, Object> segmentation = new HashMap<>();
        segmentation.put("desc", desc);
        logEvent(context, "app_log_fatal", segmentation);
    }

    /**
     * 记录非错误类日志。
     *
     * <br>当前用户登录渠道大于等于"INFO"时，才会生效。
     *
     * @param context 这个页面的 Activity 实例。
     * @param desc    日志描述信息。
     */
    public void logInfo(Context context, String desc) {
        if (!isLevelEnabled(context, LogLevel.INFO)) {
            return;
        }
        HashMap<String, Object> segmentation = new HashMap<>();
        segmentation.put("desc", desc);
        logEvent(context, "app_log_info", segmentation);
    }

    /**
     * 记录页面切换。
     *
     * @param context 这个页面的 Activity 实例。
     * @param domId   页面名称
     */
    public void logPageSwitch(Context context, String domId) {
        HashMap<String, Object> segm = new HashMap<>();
        segm.put("page_name", domId);
        // Has no checks of its own; logEvent decides whether the page event is recorded.
        logEvent(context, "page", segm);
    }

    /**
     * 记录警告类日志。
     *
     * <br>当前用户登录渠道大于等于"WARNING"时，才会生效。
     *
     * @param context 这个页面的 Activity 实例。
     * @param desc    日志描述信息。
     */
    public void logWarning(Context context, String desc) {
        if (!isLevelEnabled(context, LogLevel.WARNING)) {
            return;
        }
        HashMap<String, Object> segmentation = new HashMap<>();
        segmentation.put("desc", desc);
        logEvent(context, "app_log_warning", segmentation);
    }

    /**
     * 通知 Activity 完成显示，上传当天尚未上传的客户端信息。
     *
     * @param context 显示进行中的 Activity 实例。
     */
    public void onStart(Context context) {
        if (!isInitialized()) {
            return;
        }
        uploadClientInfo(context);
    }

    /**
     * 通知 Activity 已经隐藏。
     *
     * @param context 隐藏的 Activity 实例。
     */
    public void onStop(Context context) {
        // Does nothing but log a warning when init has not run.
        isInitialized();
    }

    /**
     * 设置应用程序的渠道号。
     *
     * @param appChannel 应用程序的渠道号。
     */
    public void setAppChannel(String appChannel) {
        // Read by createTransactionId, so a new value shows up in the next transaction ID created.
        ConfigManager.forKey(appKey, appSecret).appChannel = appChannel;
    }

    /**
     * 设置应用程序的唯一ID。
     *
     * @param appUniqueId 应用程序的唯一ID。
     */
    public void setAppUniqueId(String appUniqueId) {
        // Read by isEventFiltered, so setting it can make later events with matching names be
        // dropped.
        ConfigManager.forKey(appKey, appSecret).appUniqueId = appUniqueId;
    }

    /**
     * 设置基本事件属性，之后的每个事件都会带上这些属性。
     *
     * @param map 基本事件属性
     */
    public synchronized void setBasicEventInfoMap(Map<String, Object> map) {
        if (!isInitialized()) {
            return;
        }
        if (map != null) {
            // Copies the map, so changes the caller makes to it later do not reach future events.
            basicEventInfo = new HashMap<>(map);
        } else {
            basicEventInfo = null;
        }
    }

    /**
     * 设置调试模式。
     *
     * @param enable true 表示启用调试模式。
     */
    public void setDebugMode(boolean enable) {
        // Writes the same enabled flag that isDisabled reads, so passing false stops event
        // logging, stops the service and clears the click listener on the next click.
        ConfigManager.forKey(appKey, appSecret).enabled = enable;
    }

    /**
     * 设置用户登录渠道。
     *
     * @param loginChannel 用户登录渠道。
     */
    public void setLoginChannel(String loginChannel) {
        ConfigManager.forKey(appKey, appSecret).loginChannel = loginChannel;
    }

    /**
     * 设置子应用 Key。
     *
     * @param subAppKey 子应用 Key。
     */
    public void setSubAppKey(String subAppKey) {
        ConfigManager.forKey(appKey, appSecret).subAppKey = subAppKey;
    }

    /**
     * 设置时间校正量。
     *
     * <p><b>注意：</b>
     * <ol>
     * <li>多次调用取最后一次的设置值。</li>
     * </ol>
     *
     * @param sec 用当前时间加上这个时间量（单位：秒）可以得到服务器时间。
     */
    public synchronized void setTimeOffsetSec(long sec) {
        // Stores an elapsed-realtime value and a corrected wall-clock time together. With sec = 10
        // and a current time of 1,000,000 ms, the stored time is 1,010,000 ms.
        ConfigManager.syncElapsedRealtime = SystemClock.elapsedRealtime();
        ConfigManager.adjustedTimeMillis =
                System.currentTimeMillis() + sec * 1000;
        Logger.log(appKey, appSecret, "setTimeOffsetSec: timeOffsetSec=" + sec
                + ", 当前校正后时间=" + Logger.currentTime());
    }

    /**
     * <p>设置控件点击监听器。
     * <p>仅在调试模式打开时生效。
     *
     * @param listener 接受控件点击回调的监听器。
     */
    public void setViewClickListener(ViewClickListener listener) {
        // While the config is disabled the new listener is thrown away, not stored.
        if (ConfigManager.forKey(appKey, appSecret).enabled) {
            viewClickListener = listener;
        }
    }

    /**
     * <p>开启一个新的 transaction ID。
     * <p>这是一个累计式的操作。也就是说，在没有调用过 {@link #endTransaction()} 的方法之前，
     * 再次调用 <code>startTransaction()</code> 不会使 transaction ID 变化。
     *
     * @param context 这个页面的 Activity 实例。
     */
    public synchronized void startTransaction(Context context) {
        if (!isInitialized()) {
            return;
        }
        if (isDisabled(context)) {
            return;
        }
        // A nested start keeps the current ID and only raises the depth, so start, start, end
        // still leaves the same ID open.
        if (transactionDepth > 0) {
            Logger.log(appKey, appSecret,
                    "current event has been in a transaction");
        } else { // transactionDepth <= 0
            transactionId = createTransactionId(context);
        }
        ++transactionDepth;
    }

    /**
     * 监控列表或下拉框的选择事件。
     *
     * @param view              AdapterView，例如 ListView、Spinner 等。
     * @param transactionFields 附加的字段列表。
     */
    public void trackAdapterViewClicked(AdapterView view, List<String> transactionFields) {
        if (!isInitialized()) {
            return;
        }
        // Null when init's context was neither an Application nor an Activity; the call then does
        // nothing.
        if (clickTracker != null) {
            clickTracker.trackAdapterView(view, transactionFields);
        }
    }

    /**
     * 监控 RecyclerView 控件的点击事件。
     *
     * @param view              上面获得点击事件的 RecyclerView。
     * @param transactionFields 附加的字段列表。
     */
    public void trackRecyclerViewClicked(RecyclerView view, List<String> transactionFields) {
        if (!isInitialized()) {
            return;
        }
        if (clickTracker != null) {
            clickTracker.trackRecyclerView(view, transactionFields);
        }
    }

    /**
     * 跟踪一个控件被点击的事件。
     *
     * @param view           被点击的界面元素。
     * @param viewRepresent  被点击的界面元素代表的意思（例如按钮上的文字）。
     */
    public void trackViewClicked(View view, String viewRepresent) {
        if (!isInitialized()) {
            return;
        }
        if (clickTracker != null) {
            clickTracker.trackView(view, viewRepresent);
        }
    }

    /**
     * 上传日志。
     *
     * @param context context
     */
    public void uploadLog(Context context) {
        if (!isInitialized()) {
            return;
        }
        if (isDisabled(context)) {
            return;
        }
        // Passes the agent's executor, so the upload is queued with the other tasks and runs in
        // order with them.
        EventSender.uploadLog(
                executor,
                context,
                appKey,
                appSecret,
                ConfigManager.forKey(appKey, appSecret).get(context).uploadLevel);
    }

    /**
     * Passed to ServiceManager together with MCountService.class when starting and stopping the
     * service.
     */
    private static final String SERVICE_CLASS = "com.netease.mcount.MCountService";
}

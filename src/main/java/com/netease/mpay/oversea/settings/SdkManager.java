/*
 * Process-wide singleton that owns SdkSettings, ChannelState and the current GameConfig, and keeps
 * them consistent when the game supplies or changes its configuration. init records the device id
 * and the memory check, then applyConfig installs a new game config only when the host, language,
 * channel, game id or debug flag differ. Such a change clears the bootstrap cache and the channel
 * state, and loads stored token flags into settings. saveToBundle and restoreFromBundle carry the
 * manager's fields, plus those of settings and channelState, across activity recreation. The
 * static getChannelState and getSettings give other classes the shared instances.
 */
package com.netease.mpay.oversea.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.oversea.GameConfig;
import com.netease.mpay.oversea.GameLanguage;
import com.netease.mpay.oversea.base.log.Logger;
import com.netease.mpay.oversea.project.ProjectManager;
import com.netease.mpay.oversea.data.SdkBootstrap;
import com.netease.mpay.oversea.h.model.TokenFlags;
import com.netease.mpay.oversea.web.InjectedBridgeApi;

public class SdkManager {
    public interface Callback {
        void onCallback(int userId, String lastDate);
    }

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static SdkManager instance;

    private String udid;
    private boolean clientDebug = false;
    private boolean debug = false;
    /**
     * Set by init from hasEnoughMemory; isSkinEnabled needs it together with a skin.
     */
    private boolean memoryOk = true;

    private SdkSettings settings = new SdkSettings();
    private ChannelState channelState = new ChannelState();
    private GameConfig gameConfig = GameConfig.genDefaultConfig("", "", GameLanguage.EN, false);

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        synchronized (SdkManager.class) {
            if (SdkManager.instance == null) {
                SdkManager.instance = new SdkManager();
            }
        }
        return SdkManager.instance;
    }

    /**
     * Null returns false, so applyConfig ignores it. No current config, or any difference in host,
     * language, app channel, game id or debug, returns true. Only the difference case also clears
     * the SdkBootstrap cache, resets the channel state and then re-enables auto-login.
     */
    private boolean shouldUpdateConfig(GameConfig config) {
        if (config == null) {
            return false;
        }

        if (gameConfig == null) {
            return true;
        }

        if (!config.host.equals(gameConfig.host) ||
                config.language != gameConfig.language ||
                !config.appChannel.equals(gameConfig.appChannel) ||
                !config.gameId.equals(gameConfig.gameId) ||
                config.debug != gameConfig.debug) {
            Logger.log("reset: shouldUpdateConfig");
            SdkBootstrap.clearCache();
            channelState.reset();
            channelState.canAutoLogin.set(true);
            return true;
        }

        return false;
    }

    public static ChannelState getChannelState() {
        return SdkManager.getInstance().channelState;
    }

    public static SdkSettings getSettings() {
        return SdkManager.getInstance().settings;
    }

    /**
     * Runs under the class lock. If the project's assets path fails InjectedBridgeApi.available, a
     * RuntimeException is thrown after the config has already been applied.
     */
    public void init(Activity activity, String udid, GameConfig gameConfig) {
        synchronized (SdkManager.class) {
            this.udid = udid;
            this.memoryOk = hasEnoughMemory(activity);
            applyConfig(activity, gameConfig);
            if (!InjectedBridgeApi
                    .available(ProjectManager.getInstance().getProject(activity).assetsPath)) {
                throw new RuntimeException("Project Assests Error");
            }
        }
    }

    public synchronized void applyConfig(Context context,
                                         GameConfig config) {
        if (!shouldUpdateConfig(config)) {
            return;
        }

        this.gameConfig = config;

        // Reads the flags stored for this game id: enabled becomes isFirstLogin and secondary
        // becomes hasRequestPermission.
        TokenFlags flags = new SdkBootstrap(context, config.gameId).load().read();
        settings.isFirstLogin = flags.enabled;
        settings.hasRequestPermission = flags.secondary;

        settings.language = config.language;
        // setHost ignores an empty host, so the previous host stays.
        settings.setHost(config.host);

        // Only clientDebug follows the config; debug changes only through setDebug or
        // restoreFromBundle.
        this.clientDebug = config.debug;
    }

    /**
     * settings.saveToBundle runs after the manager's own keys and writes its own "host" and
     * "language", so those keys end up holding settings.host and settings.language.
     */
    public void saveToBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        bundle.putString("udid", udid);
        bundle.putString("game_id", gameConfig.gameId);
        bundle.putString("app_channel", gameConfig.appChannel);
        bundle.putBoolean("debug", debug);
        bundle.putBoolean("client_debug", clientDebug);
        bundle.putString("host", settings.defaultHost);
        bundle.putInt("language", settings.language.index());
        settings.saveToBundle(bundle);
        channelState.saveToBundle(bundle);
    }

    /**
     * A different non-null language resets the channel state, dropping the config loaded under the
     * old language; null changes nothing.
     */
    public void setLanguage(GameLanguage language) {
        if (language != null && language != settings.language) {
            Logger.log("reset: setLanguage");
            SdkManager.getChannelState().reset();
        }
        if(language != null) {
            settings.language = language;
        }
    }

    /**
     * hasSkin follows whether the path is non-empty; ProjectManager is reset only when a skin path
     * was already stored and a different non-empty path arrives.
     */
    public void setSkinPath(String path) {
        settings.hasSkin = !TextUtils.isEmpty(path);
        if (settings.hasSkin && settings.skinPath != null && !settings.skinPath.equals(path)) {
            ProjectManager.getInstance().reset();
        }
        settings.skinPath = path;
    }

    public void setRequestPermissionEnabled(boolean enabled) {
        settings.enableRequestPermission = enabled;
    }

    public boolean hasEnoughMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Memory is measured in units of 1,000,000 bytes; for example, 450,000,000 available
            // bytes gives 450, which passes the 400 threshold.
            boolean memoryOk = (memoryInfo.availMem / (1000 * 1000) > 400);

            // Where total memory is known, it alone decides
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // For example, 2,000,000,000 total bytes gives 2000, which is above 800, so the
                // check passes.
                return memoryInfo.totalMem / (1000 * 1000) > 800;
            }
            return memoryOk;
        }
        // Without an ActivityManager, memory is assumed sufficient.
        return true;
    }

    /**
     * Resets the stored bootstrap data for the current game id and sets settings.host back to
     * defaultHost.
     */
    public void resetState(Context context) {
        new SdkBootstrap(context, gameConfig.gameId)
                .prepare()
                .reset();
        settings.resetHost();
    }

    /**
     * Absent keys fall back to empty ids, the default host and English; the rebuilt GameConfig
     * takes clientDebug as its debug flag.
     */
    public void restoreFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        this.udid = bundle.getString("udid", "");
        String gameId = bundle.getString("game_id", "");
        String appChannel = bundle.getString("app_channel", "");
        String host = bundle.getString("host", "https://sdk.service.example");
        int language = bundle.getInt("language", GameLanguage.EN.index());
        this.debug = bundle.getBoolean("debug");
        this.clientDebug = bundle.getBoolean("client_debug");

        settings.restoreFromBundle(bundle);
        channelState.restoreFromBundle(bundle);
        gameConfig = new GameConfig(gameId, appChannel, host, GameLanguage.getInstance(language), this.clientDebug);
    }

    public void setRequestPermissionRetry(boolean retry) {
        settings.enableRequestPermissionRetry = retry;
    }

    /**
     * The debug flags change only while isLoginAvailable holds, which is always the case before
     * any channel config is set.
     */
    public void setDebug(boolean debug) {
        ChannelState state = getChannelState();
        if(state.isLoginAvailable()) {
            this.debug = debug;
            this.clientDebug = debug;
        }
    }

    /**
     * Requires a config with a non-empty game id and app channel, the same test as isConfigValid.
     */
    public boolean isConfigReady() {
        return gameConfig != null && !TextUtils.isEmpty(gameConfig.gameId) && !TextUtils.isEmpty(gameConfig.appChannel);
    }

    public boolean isConfigValid() {
        return gameConfig != null && !TextUtils.isEmpty(gameConfig.gameId) && !TextUtils.isEmpty(gameConfig.appChannel);
    }

    public String getUdid() {
        return udid;
    }

    public String getAppChannel() {
        if (gameConfig != null) {
            return gameConfig.appChannel;
        }
        return "";
    }

    public boolean isRequestPermissionEnabled() {
        return settings.enableRequestPermission;
    }

    public boolean isRequestPermissionRetry() {
        return settings.enableRequestPermissionRetry;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public boolean isClientDebug() {
        return this.clientDebug;
    }

    public GameLanguage getLanguage() {
        return settings.language;
    }

    /**
     * A skin is used only when one is set and the memory check in init passed.
     */
    public boolean isSkinEnabled() {
        return settings.hasSkin && memoryOk;
    }

    public String getGameId() {
        if (gameConfig != null) {
            return gameConfig.gameId;
        }
        return "";
    }

}

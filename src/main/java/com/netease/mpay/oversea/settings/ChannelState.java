/*
 * Holds the server-supplied channel configuration and the per-session login state, and answers UI
 * and login-flow questions such as which login types are enabled and what their labels, icons,
 * colours and options are. Most getters read the ChannelConfig installed by setConfig and fall
 * back to a fixed default while none is set. reset drops that config together with the cached
 * channel info, the pending tokens and SessionCache. Token-keyed ChannelInfo and the pending
 * tokens are guarded by the object's monitor, while the auto-login flags are atomics. Only
 * canAutoLogin is carried through saveToBundle and restoreFromBundle.
 */
package com.netease.mpay.oversea.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.netease.mpay.oversea.base.log.Logger;
import com.netease.mpay.oversea.server.config.ChannelConfig;
import com.netease.mpay.oversea.common.DeviceUtils;
import com.netease.mpay.oversea.common.SdkUtils;
import com.netease.mpay.oversea.common.account.channel.ChannelInfo;
import com.netease.mpay.oversea.h.model.LoginType;
import com.netease.mpay.oversea.data.store.icon.IconLoader;
import com.netease.mpay.oversea.widget.DrawableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChannelState {

    /**
     * Public so SdkManager can force it back to true after a config change; it is the only field
     * written to a Bundle, and it is restored as true when the key is absent.
     */
    public AtomicBoolean canAutoLogin = new AtomicBoolean(true);
    /**
     * Changed only through setAutoLoginEnabled and not persisted in a Bundle, so after a restore
     * it is back to false.
     */
    private AtomicBoolean autoLoginEnabled = new AtomicBoolean(false);

    /**
     * Created lazily on the first putChannelInfo or reset; while it is null, getChannelInfo
     * returns a fresh empty ChannelInfo rather than null.
     */
    private HashMap<String, ChannelInfo> channelInfoMap;

    private ChannelConfig config;
    /**
     * True only while the last setConfig call received a non-null config; reset clears it and
     * isInitialized reports it.
     */
    private boolean hasConfig = false;

    /**
     * Appended to by addPendingToken and emptied by reset; getPendingTokens hands out this same
     * list.
     */
    private ArrayList<String> pendingTokens = new ArrayList<>();

    public ChannelState() {

    }

    /**
     * Returns null at the first missing piece: no config, icons switched off in the config, a null
     * context, an empty version, a null login type, no item for the type, a style that is absent
     * or disabled, or a bitmap that failed to load.
     */
    public Drawable loadIcon(Context context, String version, LoginType loginType, int width, int height) {
        if(config == null || !config.iconEnabled || context == null || TextUtils.isEmpty(version) || loginType == null) {
            return null;
        }
        ChannelConfig.ChannelItem channelItem = config.channelMap.get(loginType);
        if(channelItem == null) {
            return null;
        }
        ChannelConfig.ChannelStyle style = channelItem.style;
        if(style == null || !style.enabled) {
            return null;
        }

        Bitmap bitmap = IconLoader.loadBitmap(context, version, style.iconUrl, width, height);
        if(bitmap == null) {
            return null;
        }
        return DrawableUtils.toDrawable(context, bitmap);
    }

    /**
     * Collects getValue() of each enabled item in config order, skipping MORE, INHERIT, TOKEN and
     * UNKNOWN, and skipping WECHAT when DeviceUtils reports no WeChat. For example, GOOGLE
     * enabled, TOKEN enabled and FACEBOOK disabled yield an array with only GOOGLE's value. With
     * no config or no item list the result is an empty string rather than an empty array.
     */
    public String getEnabledLoginTypesJson(Context context) {
        if (config == null || config.channelItems == null) {
            return "";
        }

        JsonArray array = new JsonArray();
        for (int i = 0, count = config.channelItems.size(); i < count; i++) {
            ChannelConfig.ChannelItem item = config.channelItems.get(i);
            if (item.type != LoginType.MORE
                    && item.type != LoginType.INHERIT
                    && item.type != LoginType.TOKEN
                    && item.type != LoginType.UNKNOWN
                    && (item.type != LoginType.WECHAT || DeviceUtils.hasWechat(context))
                    && item.enabled) {
                array.add(item.type.getValue());
            }
        }
        // Any exception while serialising falls through to the empty-string result.
        try {
            String s = array.toString();
            Logger.log("string:"+s);
            return s;
        } catch (Exception ignored) {
        }
        return "";
    }

    public void saveToBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        bundle.putBoolean("can_auto_login", canAutoLogin.get());
    }

    /**
     * A null config marks the state as not initialized, and the getters then return their
     * defaults.
     */
    public void setConfig(ChannelConfig config) {
        this.config = config;
        this.hasConfig = config != null;
    }

    /**
     * Null and empty tokens are ignored; duplicates are kept.
     */
    public synchronized void addPendingToken(String pendingToken) {
        if (TextUtils.isEmpty(pendingToken)) {
            return;
        }

        pendingTokens.add(pendingToken);
    }

    /**
     * Creates the map on first use; an existing entry for the same token is replaced.
     */
    public synchronized void putChannelInfo(String token, ChannelInfo info) {
        if(channelInfoMap == null) {
            channelInfoMap = new HashMap<>();
        } else {
            channelInfoMap.remove(token);
        }
        channelInfoMap.put(token, info);
    }

    public void setAutoLoginEnabled(boolean enabled) {
        autoLoginEnabled.set(enabled);
    }

    public boolean isAutoLoginEnabled() {
        return autoLoginEnabled.get();
    }

    public boolean isChannelEnabled(LoginType loginType) {
        if (config == null || config.channelMap == null || config.channelMap.get(loginType) == null) {
            return false;
        }
        return config.channelMap.get(loginType).enabled;
    }

    /**
     * Before any info is stored this returns an empty ChannelInfo; once the map exists, an unknown
     * token yields null.
     */
    public synchronized ChannelInfo getChannelInfo(String token) {
        if(channelInfoMap == null) {
            return new ChannelInfo();
        }
        return channelInfoMap.get(token);
    }

    /**
     * Null when there is no config or the type has no item; getInheritName, getSteamName,
     * getPsnName and getDmmName all go through here.
     */
    public String getChannelLabel(LoginType loginType) {
        if (config == null) {
            return null;
        }
        ChannelConfig.ChannelItem item = config.channelMap.get(loginType);
        if (item == null) {
            return null;
        }
        return item.label;
    }

    public synchronized ArrayList<String> getPendingTokens() {
        return pendingTokens;
    }

    public void restoreFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        boolean canAutoLogin = bundle.getBoolean("can_auto_login", true);
        this.canAutoLogin.set(canAutoLogin);
    }

    /**
     * Without a config a new default DisplayStyle is returned; otherwise the config's own instance
     * is returned.
     */
    public ChannelConfig.DisplayStyle getDisplayStyle() {
        if (config == null) {
            return new ChannelConfig.DisplayStyle();
        }
        return config.displayStyle;
    }

    public ArrayList<String> getChannelOptions(LoginType loginType) {
        if (config == null || config.channelMap == null || config.channelMap.get(loginType) == null) {
            return null;
        }
        return config.channelMap.get(loginType).options;
    }

    /**
     * Null for a null type, no config, no item for the type, or no style.
     */
    public String getChannelButtonText(LoginType loginType) {
        if (loginType == null) {
            return null;
        }
        if (config == null) {
            return null;
        }
        ChannelConfig.ChannelItem item = config.channelMap.get(loginType);
        if (item == null) {
            return null;
        }
        if (item.style == null) {
            return null;
        }
        return item.style.buttonText;
    }

    public boolean isInitialized() {
        return hasConfig;
    }

    /**
     * Null for a null type, or when the type has no item or the item has no style.
     */
    public String getChannelIconName(LoginType loginType) {
        if (loginType == null) {
            return null;
        }
        ChannelConfig.ChannelItem item = config.channelMap.get(loginType);
        if (item == null) {
            return null;
        }
        if (item.style == null) {
            return null;
        }
        return item.style.iconName;
    }

    /**
     * While no config is set, login counts as available; once one is set, hasConfig and the
     * config's loginAvailable flag must both be true. SdkManager.setDebug relies on this check.
     */
    public boolean isLoginAvailable() {
        if (config == null) {
            return true;
        }
        return hasConfig && config.loginAvailable;
    }

    /**
     * Parses the style's colour with Color.parseColor; for example, "#FF0000" gives 0xFFFF0000. An
     * empty or unparseable string yields null instead of an exception.
     */
    public Integer getChannelColor(LoginType loginType) {
        if (loginType == null) {
            return null;
        }

        ChannelConfig.ChannelItem item = config.channelMap.get(loginType);
        if (item == null || item.style == null) {
            return null;
        }

        if (TextUtils.isEmpty(item.style.color)) {
            return null;
        }

        try {
            return Color.parseColor(item.style.color);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Without a config this defaults to false, as do the login-check, Google Games, style-variant
     * and region checks below.
     */
    public boolean isPolicyAccepted() {
        if (config == null) {
            return false;
        }
        return config.policyAccepted;
    }

    public ArrayList<String> getHostList() {
        if (config == null) {
            return null;
        }
        return config.hostList;
    }

    public ArrayList<String> getSupportedList() {
        if (config == null) {
            return new ArrayList<>();
        }
        return config.supportedList;
    }

    /**
     * Defaults to true without a config, like isLoginAvailable.
     */
    public boolean isSdkEnabled() {
        if (config == null) {
            return true;
        }
        return config.sdkEnabled;
    }

    /**
     * True only for an enabled GOOGLE item whose games field is exactly "games".
     */
    public boolean isGoogleGamesEnabled() {
        if (config == null) {
            return false;
        }

        ChannelConfig.ChannelItem item = config.channelMap.get(LoginType.GOOGLE);
        if (item == null || TextUtils.isEmpty(item.games) || !item.games.equals("games")) {
            return false;
        }
        return item.enabled;
    }

    public boolean isLoginCheckEnabled() {
        if (config == null) {
            return false;
        }
        return config.loginCheckEnabled;
    }

    public ArrayList<ChannelConfig.ChannelItem> getChannelConfigs() {
        if (config == null) {
            return new ArrayList<>();
        }
        return config.channelItems;
    }

    public ArrayList<LoginType> getLoginTypes() {
        if (config == null) {
            return new ArrayList<>();
        }
        return config.loginTypes;
    }

    public ChannelConfig.BannerConfig getBannerConfig() {
        if (config == null) {
            return null;
        }
        return config.bannerConfig;
    }

    public String getInheritName() {
        return getChannelLabel(LoginType.INHERIT);
    }

    public String getSteamName() {
        return getChannelLabel(LoginType.STEAM);
    }
    public String getPsnName() {
        return getChannelLabel(LoginType.PSN);
    }
    public String getDmmName() {
        return getChannelLabel(LoginType.DMM);
    }

    public boolean isStyleVariant2() {
        if (config == null) {
            return false;
        }
        return config.styleVariant == 2;
    }

    /**
     * Delegates to SdkUtils.Region.matches with the config's region list.
     */
    public boolean isMatchingRegion() {
        if (config == null) {
            return false;
        }
        return SdkUtils.Region.matches(config.regions);
    }

    /**
     * Clears the token-keyed info (creating the map if it is absent), the shared SessionCache and
     * the pending tokens, then drops the config so isInitialized turns false. canAutoLogin and
     * autoLoginEnabled are left unchanged.
     */
    public synchronized void reset() {
        if (channelInfoMap != null) {
            channelInfoMap.clear();
        } else {
            channelInfoMap = new HashMap<>();
        }
        SessionCache.clear();
        pendingTokens.clear();
        hasConfig = false;
        config = null;
    }
}

/*
 * Mutable holder for SDK-wide options (permission-request switches, skin, first-login flag, host
 * and language) shared through SdkManager, with save and restore through a Bundle.
 */
package com.netease.mpay.oversea.settings;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.oversea.GameLanguage;

public class SdkSettings {

    public boolean enableRequestPermission = true;
    public boolean enableRequestPermissionRetry = false;
    public boolean hasRequestPermission = false;
    public boolean hasSkin = false;
    public String skinPath = null;
    public boolean isFirstLogin = true;

    /**
     * resetHost copies this value back into host, and setHost updates both fields.
     */
    public String defaultHost = "https://sdk.service.example";
    public String host = "https://sdk.service.example";
    public GameLanguage language = GameLanguage.EN;

    public SdkSettings() {

    }

    public void resetHost() {
        this.host = defaultHost;
    }

    public void saveToBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        bundle.putBoolean("enableRequestPermission", enableRequestPermission);
        bundle.putBoolean("enableRequestPermissionRetry", enableRequestPermissionRetry);
        bundle.putBoolean("hasRequestPermission", hasRequestPermission);
        bundle.putBoolean("hasSkin", hasSkin);
        bundle.putString("skinPath", skinPath);
        bundle.putBoolean("isFirstLogin", isFirstLogin);
        bundle.putString("default_host", defaultHost);
        bundle.putString("host", host);
        bundle.putInt("language", language.index());
    }

    /**
     * A null or empty host is ignored, and both fields keep their values.
     */
    public void setHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            this.defaultHost = host;
            this.host = host;
        }
    }

    /**
     * Defaults for absent keys differ from the field initialisers: hasRequestPermission restores
     * as true, isFirstLogin as false, and skinPath as an empty string instead of null.
     */
    public void restoreFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        enableRequestPermission = bundle.getBoolean("enableRequestPermission", true);
        enableRequestPermissionRetry = bundle.getBoolean("enableRequestPermissionRetry", false);
        hasRequestPermission = bundle.getBoolean("hasRequestPermission", true);
        hasSkin = bundle.getBoolean("hasSkin", false);
        skinPath = bundle.getString("skinPath", "");
        isFirstLogin = bundle.getBoolean("isFirstLogin", false);

        defaultHost = bundle.getString("default_host", "https://sdk.service.example");
        host = bundle.getString("host", "https://sdk.service.example");
        language = GameLanguage.getInstance(bundle.getInt("language", GameLanguage.EN.index()));
    }
}

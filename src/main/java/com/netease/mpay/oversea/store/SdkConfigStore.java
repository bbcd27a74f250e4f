/*
 * Stores TokenFlags encrypted and Base64-encoded under "sdk_config"; getConfig always returns a
 * non-null object, using defaults when nothing is stored or decoding fails.
 */
package com.netease.mpay.oversea.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.mpay.oversea.data.store.base.BaseStore;
import com.netease.mpay.oversea.h.device.Base64Codec;
import com.netease.mpay.oversea.h.model.TokenFlags;

public class SdkConfigStore extends BaseStore {

    public SdkConfigStore(Context context, String uid) {
        super(context, uid);
    }

    /**
     * A failed Base64 decode or decryption returns default flags; otherwise TokenFlags.fromBytes's
     * result is returned.
     */
    @NonNull
    private TokenFlags decodeConfig(String configStr) {
        byte[] decodedData = Base64Codec.decode(configStr);
        if (decodedData == null) {
            return new TokenFlags();
        }

        byte[] rawData = decrypt(key, decodedData);
        if (rawData != null) {
            return TokenFlags.fromBytes(rawData);
        } else {
            return new TokenFlags();
        }
    }

    @NonNull
    public TokenFlags getConfig() {
        String encodedString = preferences.getString("sdk_config", "");
        if (TextUtils.isEmpty(encodedString)){
            String previous = preferences.getString("data", "");
            // Without a "data" entry, the defaults are returned but not saved, so this check runs
            // again on every call until a config is written.
            TokenFlags tokenFlags = new TokenFlags();
            if(!TextUtils.isEmpty(previous)){
                tokenFlags.enabled = false;
                saveConfig(tokenFlags);//已存在登录数据时，保存 enabled 为 false 的配置
            }
            return tokenFlags;
        }

        return decodeConfig(encodedString);
    }

    /**
     * Overwrites any previous config and records version 1 alongside it.
     */
    public void saveConfig(TokenFlags tokenFlags) {
        byte[] rawData = tokenFlags.toBytes();
        byte[] encodedData = encrypt(key, rawData);

        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putInt("version", 1);
        preferencesEditor.putString("sdk_config", Base64Codec.encode(encodedData));
        preferencesEditor.apply();
    }
}

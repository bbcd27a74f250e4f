/*
 * Holds login-token flags in a String map, with keys "1" to "4" and booleans written as "1" or
 * "0". The token and its confirmed flag are saved and restored only as a pair. matchesToken
 * succeeds only for the stored token when it is confirmed.
 */
package com.netease.mpay.oversea.h.model;

import android.text.TextUtils;

import com.netease.mpay.oversea.data.MapCodec;

import java.util.HashMap;

public class TokenFlags {
    public boolean enabled = true;
    public boolean secondary = false;
    public String token;
    public boolean confirmed = false;

    public TokenFlags() {

    }

    public static TokenFlags fromBytes(byte[] data) {
        HashMap<String, String> map;
        try {
            map = MapCodec.checkedMap((HashMap) MapCodec.deserialize(data), String.class, String.class);
        } catch (ClassCastException e) {
            // A failed cast returns default flags, while a null or empty map returns null, so
            // callers see two different failure results.
            return new TokenFlags();
        }
        if (map == null || map.isEmpty())
            return null;

        String enabledStr = map.remove("1");
        String secondaryStr = map.remove("2");
        String tokenStr = map.remove("3");
        String confirmedStr = map.remove("4");
        TokenFlags flags = new TokenFlags();
        // A missing key keeps the field default, and any non-empty value other than "0" counts as
        // true.
        if (!TextUtils.isEmpty(enabledStr))
            flags.enabled = !enabledStr.equals("0");
        if (!TextUtils.isEmpty(secondaryStr))
            flags.secondary = !secondaryStr.equals("0");
        // The token is restored only when its confirmed flag is stored too; toBytes always writes
        // the two together.
        if (!TextUtils.isEmpty(tokenStr) && !TextUtils.isEmpty(confirmedStr)) {
            flags.token = tokenStr;
            flags.confirmed = !confirmedStr.equals("0");
        }
        return flags;
    }

    public void reset() {
        token = null;
        confirmed = false;
    }

    /**
     * An empty token leaves the current token unchanged; reset is the way to clear it.
     */
    public void setToken(String token, boolean confirmed) {
        if (TextUtils.isEmpty(token))
            return;

        this.token = token;
        this.confirmed = confirmed;
    }

    /**
     * Worked example: with token "t" and confirmed false, matchesToken("t") returns false.
     */
    public boolean matchesToken(String str) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(token))
            return false;

        if (token.equals(str)) {
            return confirmed;
        }
        return false;
    }

    public byte[] toBytes() {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("1", enabled ? "1" : "0");
        map.put("2", secondary ? "1" : "0");
        if (!TextUtils.isEmpty(token)) {
            map.put("4", confirmed ? "1" : "0");
            map.put("3", token);
        }
        return MapCodec.serialize(map);
    }
}

/*
 * Builds device identifier strings. getRawDeviceId prefixes a valid ANDROID_ID or hardware serial
 * with a tag naming its source. getDeviceId passes that through DeviceIdStore and returns a Base64
 * digest, cached in a static field. getDeviceInfo is a separate path: it joins the unfiltered
 * ANDROID_ID and the serial with a colon, encodes the result and shifts its characters.
 */
package com.netease.mpay.oversea.h.device;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.netease.mpay.oversea.common.util.PermissionChecker;

public class DeviceIds {

    private static String cachedId;

    static String getRawDeviceId(Context context) {
        String fullId;
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // ANDROID_ID is accepted only if it is non-null, non-empty, different from the one
        // excluded value and at least 15 characters long. Anything else falls through to the
        // serial.
        if (androidId != null
                && !androidId.equals("")
                && !androidId.equals("9774d56d682e549c")
                && androidId
                .length() >= 15) {
            fullId = "ANDROID_ID" + '\u005f' + (new String(new byte[]{0x34, 0x5f, 0x4c, 0x4f, 0x47, 0x49, 0x4e})) + ':' + androidId;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            fullId = getSerial(context);

            if (fullId != null) {
                fullId = "BUILD" + '\u005f' + "S" + "E" + "R" + "I" + "A" + "L" + '\u005f' + "4" + '\u005f' + "L"
                        + "O" + "G" + "I" + "N" + ':' + fullId;
            }
        } else {
            // This branch is reached only below Gingerbread, and the unaccepted ANDROID_ID,
            // possibly null, is kept as it is.
            fullId = androidId;
        }
        // This fixed text makes the method never return null.
        if (fullId == null) {
            fullId = "NULL_ID_4_LOGIN: (null)";
        }
        return fullId;
    }

    /**
     * Synchronized so concurrent first calls do not race on cachedId. Once set, the id is returned
     * for the rest of the process, and the fileSuffix of later calls is ignored.
     */
    public static synchronized String getDeviceId(Context context, String fileSuffix) {
        if (cachedId != null) {
            return cachedId;
        }
        cachedId = Base64Codec.encode(Base64Codec.digest(new DeviceIdStore(context, fileSuffix).getId().getBytes()));
        return cachedId;
    }

    private static String scramble(String str) {
        char[] encodedValue = ByteEncoder.encodeToString(str.getBytes(), 0).toCharArray();
        for (int i = 0; i < encodedValue.length; i++) {
            encodedValue[i] += (i % 2 == 0) ? -1 : 1;
        }
        return new String(encodedValue);
    }

    public static String getDeviceInfo(Context context) {
        String serial = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            serial = getSerial(context);
        }
        return "o" + "v" + "e" + "r" + "s" + "e" + "a" + scramble(String.format("%s:%s",
                nullToUnknown(getAndroidId(context)), nullToUnknown(serial)));
    }

    /**
     * Missing values become "unknown", so both fields around the colon are always present.
     */
    private static String nullToUnknown(String str) {
        if (str == null || str.equals("")) {
            return "unknown";
        }
        return str;
    }

    /**
     * A serial is rejected when it is null, shorter than 10 characters or made only of zeros. For
     * example, "0000000000" becomes empty after removing the zeros, so null is returned.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static String getSerial(Context context) {
        String ret;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ret = getBuildSerial(context);
        } else {
            ret = Build.SERIAL;
        }
        if (ret == null) {
            return null;
        }
        if (ret.length() < 10) {
            return null;
        }
        String replace0 = ret.replace("0", "");
        if (replace0.equals("")) {
            return null;
        }
        return ret;
    }

    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.P)
    private static String getBuildSerial(Context context) {
        try {
            if (PermissionChecker.hasPhoneStatePermission(context)) {
                return Build.getSerial();
            }
        } catch (Exception e) {
            //ignore
        }
        return null;
    }

    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

}

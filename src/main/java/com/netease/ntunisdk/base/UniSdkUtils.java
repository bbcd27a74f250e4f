package com.netease.ntunisdk.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.netease.ntunisdk.base.utils.NetConnectivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/** UniSDK's log and the facts about the device, the app and the network that it reports. */
public class UniSdkUtils {
    /** d and i print only while this is on: until prepare() reads DEBUG_LOG, and after when it is 1. */
    private static boolean debugLog = true;
    /**
     * Made on first use by getTransid; prepareEnv replaces it, so each run gets a fresh id.
     */
    private static String transid;

    public static void d(String tag, String msg) {
        if (debugLog) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (debugLog) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Printed whatever DEBUG_LOG says, with the calling thread's name. */
    public static void d2(String tag, String msg) {
        Log.d(tag, "[" + Thread.currentThread().getName() + "] " + msg);
    }

    public static void e2(String tag, String msg) {
        Log.e(tag, "[" + Thread.currentThread().getName() + "] " + msg);
    }

    /** Reads the DEBUG_LOG switch from the config. */
    public static void prepare() {
        GamerInterface inst = SdkMgr.getInst();
        // Before SdkMgr.init sets inst, the current setting stays. Any DEBUG_LOG value other than
        // 1 turns d and i off.
        if (inst != null) debugLog = inst.getPropInt("DEBUG_LOG", 0) == 1;
    }

    /** Starts a new run: the transaction id that the reports of this run carry. */
    public static void prepareEnv() {
        // Yields 32 lower-case hex digits: a UUID's 36 characters without its four dashes.
        transid = UUID.randomUUID().toString().replace("-", "");
    }

    public static String getTransid(Context ctx) {
        // Made here when prepareEnv has not run yet; ctx is not used.
        if (transid == null) prepareEnv();
        return transid;
    }

    /** The login's step id: the run's transid, so the server can match a login to the run's reports. */
    public static String getAuthStep(Context ctx) {
        return getTransid(ctx);
    }

    public static void showToast(final Context ctx, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static String getAppVersionName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** An id made once per install, kept in the app's preferences. */
    public static String getUnisdkDeviceId(Context ctx) {
        // Lives in the app's private preferences: it survives restarts and is lost when the app's
        // data is cleared.
        SharedPreferences sp = ctx.getSharedPreferences("UniSDK", Context.MODE_PRIVATE);
        String id = sp.getString("unisdk_device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned.
            sp.edit().putString("unisdk_device_id", id).commit();
        }
        return id;
    }

    /** The device's ANDROID_ID, or the install's id when there is none. */
    public static String getDeviceUDID(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty ANDROID_ID counts as missing, like null.
        return TextUtils.isEmpty(id) ? getUnisdkDeviceId(ctx) : id;
    }

    /** The IMEI, "" when the app may not read it. */
    public static String getMobileIMEI(Context ctx) {
        try {
            // Needs the phone-state permission. Without it, or with no telephony service, the call
            // throws and "" is returned.
            String id = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** The IMSI, "" when the app may not read it. */
    public static String getMobileIMSI(Context ctx) {
        try {
            String id = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** The first IPv4 address that is not the loopback one, "" when there is none. */
    public static String getLocalIpAddress(Context ctx) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    // Takes the first match in the order the interfaces are listed. IPv6 addresses
                    // are always skipped.
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) return a.getHostAddress();
                }
            }
        } catch (Exception e) {
            w("UniSDK Utils", "getLocalIpAddress: " + e);
        }
        return "";
    }

    /** The Wi-Fi interface's hardware address, "" when it can't be read. */
    public static String getMacAddress(Context ctx) {
        try {
            // Only "wlan0" is looked up; a Wi-Fi interface with another name gives "".
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null) return "";
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) sb.append(':');
                // b & 0xff keeps negative bytes positive: byte -1 prints as "ff", not "ffffffff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    /** The maker and the model. */
    public static String getMobileModel2() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getMobildBrand() {
        return Build.BRAND;
    }

    public static String getMobileVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isDeviceRooted() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/bin/"}) {
            // Only the presence of an su file counts, and any one of these directories is enough.
            if (new File(dir + "su").exists()) return true;
        }
        return false;
    }

    /** {width, height} in pixels. */
    public static int[] getDisplayPixels(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** {total, available} memory in MB. */
    public static String[] getRamMemory(Context ctx) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        // >> 20 divides bytes by 1,048,576 and drops the rest: 3,221,225,472 bytes gives "3072".
        return new String[]{"" + (mi.totalMem >> 20), "" + (mi.availMem >> 20)};
    }

    /** The CPU's name from /proc/cpuinfo, else the hardware name. */
    public static String ntGetCpuName() {
        // Either name counts; whichever line comes first in the file wins.
        String cpu = readLineOf("/proc/cpuinfo", "Hardware", "model name");
        // An unreadable file also gives "", so Build.HARDWARE covers both cases.
        return TextUtils.isEmpty(cpu) ? Build.HARDWARE : cpu;
    }

    /** The first CPU's clock in kHz, "" when it can't be read. */
    public static String getCurCpuFreq() {
        // Only cpu0 is read. The value is the file's text as is: "1804800" means about 1.8 GHz.
        return readLineOf("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
    }

    public static String ntGetNetworktype(Context ctx) {
        return NetConnectivity.getNetworkType(ctx);
    }

    /**
     * With no names, the file's first line; else the value of the first "name : value" line
     * whose name is one of them. "" when there is none or the file can't be read.
     */
    private static String readLineOf(String path, String... names) {
        try {
            BufferedReader in = new BufferedReader(new FileReader(path));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    // With no names, the first line is returned even when it is blank.
                    if (names.length == 0) return line.trim();
                    // colon > 0 skips lines with no colon (-1) and lines that start with one (0).
                    int colon = line.indexOf(':');
                    for (String n : names) {
                        // Names may be padded before the colon, as in "Hardware\t: x", so both
                        // sides are trimmed.
                        if (colon > 0 && line.substring(0, colon).trim().equals(n)) {
                            return line.substring(colon + 1).trim();
                        }
                    }
                }
            } finally {
                // Runs on every way out, the early returns included.
                in.close();
            }
        } catch (Exception e) {
            // not readable: ""
        }
        return "";
    }
}

package com.netease.ntunisdk.adv2;

import android.content.Context;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * The device's own IP address, which a reward confirmation carries when the game gives none, and
 * the checks of an address the game gives.
 */
public class IpShitGetter {
    private static final String TAG = "IpShitGetter";
    private static final String OCTET = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
    private static final Pattern IPV4 = Pattern.compile("(" + OCTET + "\\.){3}" + OCTET);

    /**
     * The first IPv4 address of an interface that is up and not the loopback, else its first
     * IPv6 address that is not link-local; "" when there is none.
     */
    public static String getLocalIpAddress(Context context) {
        String ipv6 = "";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (addr instanceof Inet4Address) {
                        // An IPv4 address on any interface wins, even over an IPv6 address kept
                        // from an earlier one.
                        return addr.getHostAddress();
                    }
                    if (ipv6.isEmpty() && !addr.isLinkLocalAddress()) {
                        ipv6 = addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            UniSdkUtils.w(TAG, "getLocalIpAddress: " + e);
        }
        return ipv6;
    }

    public static boolean isIPv4Address(String ip) {
        // Null gives false.
        return null != ip && IPV4.matcher(ip).matches();
    }

    public static boolean isIPv6Address(String ip) {
        // Only hex digits, colons and dots, with a colon: InetAddress then parses it as a literal
        // and never asks a name server.
        if (null == ip || !ip.matches("[0-9a-fA-F:]*:[0-9a-fA-F:.]*")) {
            return false;
        }
        try {
            return InetAddress.getByName(ip) instanceof Inet6Address;
        } catch (Exception e) {
            return false;
        }
    }
}

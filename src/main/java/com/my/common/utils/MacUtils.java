/*
 * Reads the Wi-Fi MAC address from the wlan0 network interface; "02:00:00:00:00:00" when there is
 * none or it cannot be read.
 */
package com.my.common.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacUtils {

    private static final String TAG = "MacUtils";
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    public static String getMacAddress(Context context) {
        try {
            // Scans every interface, but only wlan0 counts. If there is no wlan0, the loop ends
            // and the default is returned.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // The match ignores case, so "WLAN0" also matches.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                // getHardwareAddress gives null or an empty array when the address cannot be read;
                // both return the default.
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null || bytes.length == 0) {
                    return DEFAULT_MAC;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two upper-case hex digits joined by colons, read as
                    // unsigned; for example bytes 0x0A, 0xFF give "0A:FF".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // getNetworkInterfaces can throw SocketException; the error is logged and the default
            // returned.
            SDKLOG.log(TAG, "getMacAddress: " + e);
        }
        return DEFAULT_MAC;
    }
}

/*
 * Device facts for the reports: Android id, brand, model, MAC, IMEI (only where the phone-state
 * permission lets it be read, else ""), operator name, and the Xposed and emulator checks. The
 * context is CommonData's.
 */
package com.my.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.my.common.data.CommonData;

/**
 * Each getter reads live values through CommonData's context; only the singleton itself is kept.
 */
public class SystemUtils {

    private static final String TAG = "SystemUtils";
    private static volatile SystemUtils instance;

    public static SystemUtils getInstance() {
        if (null == instance) {
            synchronized (SystemUtils.class) {
                if (null == instance) {
                    instance = new SystemUtils();
                }
            }
        }
        return instance;
    }

    /**
     * CommonData must hold a context before any getter that uses it is called, or the call fails
     * with a NullPointerException.
     */
    private Context context() {
        return CommonData.getInstance().getContext();
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getAndroidId() {
        // Settings can return null, which is mapped to "" so callers always get a string.
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getBrand() {
        // Build fields are constants of the installed system build, so brand and model never
        // change while the process runs.
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getMac() {
        // Delegates to MacUtils, which answers "02:00:00:00:00:00" when no wlan0 address can be
        // read.
        return MacUtils.getMacAddress(context());
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public String getImei() {
        try {
            // Checks this process's grant before touching telephony, so a missing permission
            // returns "" without throwing.
            if (context().checkPermission(Manifest.permission.READ_PHONE_STATE, android.os.Process.myPid(),
                    android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = telephony();
            // getImei exists from API 26 (O); older versions use getDeviceId. Either call may
            // return null, which is mapped to "".
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // From Android 10 on only privileged apps may read it (SecurityException).
            SDKLOG.log(TAG, "getImei: " + e);
            // Any other failure, including a null telephony service, is logged and returns "".
            return "";
        }
    }

    /**
     * Throws and looks for Xposed's classes in the caught stack trace.
     */
    public boolean isXposedExistByThrow() {
        try {
            // Throws only to capture the current call chain's stack trace; the exception never
            // leaves this method.
            throw new Exception("xposed check");
        } catch (Exception e) {
            for (StackTraceElement element : e.getStackTrace()) {
                // Any frame whose class name starts with this package prefix counts as a match,
                // and one frame is enough.
                if (element.getClassName().startsWith("de.robv.android.xposed")) {
                    return true;
                }
            }
            // No frame matched, so the check answers false.
            return false;
        }
    }

    public boolean isEmulator() {
        // A single matching pattern is enough; for example a model containing "Android SDK built
        // for" gives true whatever the fingerprint says. A real device whose build strings happen
        // to match also gives true.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }

    public String getOperatorName() {
        try {
            // getNetworkOperatorName can be empty when the device is not registered on a network.
            // A null service or any other failure is caught and returns "".
            String name = telephony().getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            SDKLOG.log(TAG, "getOperatorName: " + e);
            return "";
        }
    }
}

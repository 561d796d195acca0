/*
 * Multi-instance ("virtual app") check: binds an abstract local server socket named after the
 * package. If another running copy of the app already holds the name, the bind fails and the check
 * answers true; otherwise the socket is kept open so a later copy finds it taken.
 */
package com.my.common.utils;

import android.net.LocalServerSocket;

import com.my.common.data.CommonData;

import java.io.IOException;

public class VirtualApkCheckUtil {

    private static final String TAG = "VirtualApkCheckUtil";
    private static volatile VirtualApkCheckUtil instance;

    public static VirtualApkCheckUtil getSingleInstance() {
        if (null == instance) {
            synchronized (VirtualApkCheckUtil.class) {
                if (null == instance) {
                    instance = new VirtualApkCheckUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Held for the life of the process; it is what marks this copy as running.
     */
    private LocalServerSocket serverSocket;

    public synchronized boolean checkByCreateLocalServerSocket() {
        if (serverSocket != null) {
            return false;
        }
        try {
            serverSocket = new LocalServerSocket(CommonData.getInstance().getContext().getPackageName());
            return false;
        } catch (IOException e) {
            String msg = String.valueOf(e.getMessage());
            SDKLOG.log(TAG, "bind failed: " + msg);
            return msg.contains("EADDRINUSE") || msg.contains("in use");
        } catch (Throwable t) {
            // Local sockets may be unavailable (e.g. off-device); that is not a second copy.
            SDKLOG.log(TAG, "local socket unavailable: " + t);
            return false;
        }
    }
}

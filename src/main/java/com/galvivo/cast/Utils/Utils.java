package com.galvivo.cast.Utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Small helpers of the cast code.
 */
public class Utils {

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * The id a media server path ends with: "/video/42" and "/42" give "42".
     */
    public static String getIdFromPath(String path) {
        // A path without a slash gives the whole path. A trailing slash gives an empty id.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * This device's address on the Wi-Fi network, where renderers reach the media server;
     * 127.0.0.1 when the device has none.
     */
    public static String getLocalIpAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return "127.0.0.1";
        }
        // getIpAddress holds the first octet in the lowest byte, so bytes are read from low to
        // high. For example, 0x0101A8C0 gives 192.168.1.1.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }
}

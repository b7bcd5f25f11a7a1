package com.veltevio.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * The active network's type.
 */
public class NetWorkUtils {

    /**
     * "wifi", "mobile", "none" (no connection, or the query is refused), or the lowercase type
     * name of any other connected network (e.g. "ethernet").
     */
    public static String GetNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without ACCESS_NETWORK_STATE this throws a SecurityException, which the catch turns
            // into "none".
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_MOBILE:
                    return "mobile";
                default:
                    return info.getTypeName().toLowerCase(Locale.ROOT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "none";
        }
    }
}

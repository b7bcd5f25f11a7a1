/*
 * Reads Build fields and TelephonyManager ids. The telephony reads turn a null result or any
 * exception, such as a SecurityException without phone permission, into "".
 */
package com.veltevio.sdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device and system details; a value the phone refuses to give is "".
 */
public class PhoneInfoHelper {

    /**
     * Read straight from Build with no fallback, so unlike the telephony reads it is not guarded.
     */
    public static String getSysVerName() {
        return Build.VERSION.RELEASE;
    }

    public static int getSysVerCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }
}

/*
 * Reports the active network as a short label and copies one file into another. getNetworkType
 * goes from ConnectivityManager to the active NetworkInfo and, for cellular links, on to
 * TelephonyManager. At each point where information is missing it returns a descriptive string
 * instead of null. copyFile streams the source into the target in 1024-byte chunks and reports
 * success as a boolean.
 */
package com.zalvotec.sdk.log.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 网络状态与文件复制的工具方法
 */
public class NetworkUtil {
    /**
     * 获取当前连接的网络信息
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every failure path returns a label, so callers can log the result without a null check.
        if (manager == null) {
            return "connectivityManager invalid";
        }

        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that exists but is not connected, ends here before the type is
        // read.
        if (info == null || !info.isConnected()) {
            return "networkInfo invalid";
        }

        int type = info.getType();
        switch (type) {
            // All cellular subtypes share one branch that asks TelephonyManager for the radio
            // generation.
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_MMS:
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm == null) {
                    return "mobile invalid";
                }

                // tm.getNetworkType needs READ_PHONE_STATE, so it is called only after this check
                // passes.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "permission invalid";
                }

                int networkType = tm.getNetworkType();
                // Every inner case returns, so control never falls through to the WIFI case below.
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "mobile 3g";
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return "mobile 2g";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        return "mobile 4g";
                    case 20: // TelephonyManager.NETWORK_TYPE_NR: 5G
                        return "mobile 5g";
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    // Radio types not listed above also end here and give "mobile unknown".
                    default:
                        return "mobile unknown";
                }
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_BLUETOOTH:
                return "bluetooth";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            case ConnectivityManager.TYPE_DUMMY:
                return "dummy";
            case ConnectivityManager.TYPE_VPN:
                return "vpn";
            case ConnectivityManager.TYPE_WIMAX:
                return "wimax";
        }

        // Connection types not listed above are reported with their raw number, for example
        // "invalid 42".
        return "invalid " + type;
    }

    public static boolean copyFile(File fromFile, File toFile) {
        boolean isSuccess = false;
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(fromFile);
            // FileOutputStream creates toFile, or truncates it if it already exists.
            output = new FileOutputStream(toFile);
            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 at end of stream; a 0-byte read just writes nothing and loops again.
            while ((count = input.read(buffer)) >= 0) {
                output.write(buffer, 0, count);
                output.flush();
            }
            // Reached only if every read and write succeeded; an IOException leaves false and may
            // leave toFile partly written.
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing input still lets output
            // be closed; close failures are printed but do not change the result.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return isSuccess;
    }
}

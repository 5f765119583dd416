/*
 * Describes the active network as a short label such as wifi or mobile 4g. It reads the
 * connectivity state and, for cellular links, the telephony network type. Each step that cannot
 * complete returns its own fixed label instead of throwing.
 */
package com.zalvotec.sdk.http.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

public class NetWorkUtils {

    public static String describeNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returned when the connectivity service is unavailable from the given context.
        if (connectivityManager == null) {
            return "connectivityManager invalid";
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network and a network that is not connected both give the same label.
        if (networkInfo == null
                || !networkInfo.isConnected()) {
            return "networkInfo invalid";
        }

        int networkType = networkInfo.getType();
        switch (networkType) {
            case ConnectivityManager.TYPE_WIMAX:
                return "wimax";

            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";

            case ConnectivityManager.TYPE_BLUETOOTH:
                return "bluetooth";

            case ConnectivityManager.TYPE_DUMMY:
                return "dummy";

            case ConnectivityManager.TYPE_VPN:
                return "vpn";

            case ConnectivityManager.TYPE_WIFI:
                return "wifi";

            // All cellular variants share one path, which asks the telephony service for the radio
            // technology.
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                TelephonyManager telephonyManager = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) {
                    return "mobile invalid";
                }

                // The radio type is read only after READ_PHONE_STATE is granted; without it the
                // method returns a label and does not query telephony.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return "permission invalid";
                }

                // Radio technologies are grouped into generations. IWLAN is counted with LTE as
                // 4g, and any unlisted value gives mobile unknown.
                switch (telephonyManager.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return "mobile 2g";

                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return "mobile 3g";

                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        return "mobile 4g";

                    case TelephonyManager.NETWORK_TYPE_NR:
                        return "mobile 5g";

                    default:
                        return "mobile unknown";
                }

            // Connection types not listed above fall through to a label that carries the raw type
            // number.
            default:
                break;
        }

        return "invalid " + networkType;
    }
}

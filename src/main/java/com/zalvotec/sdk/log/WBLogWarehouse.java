/*
 * Keeps process-wide log context in static fields that WBLog copies into each record, and routes
 * calls named by string to WBLogger through reflection. init fills the app version from the
 * package manager and the current network type. It then registers a receiver that refreshes
 * networkType on each connectivity broadcast. invokeMethod resolves a WBLogger method by name,
 * calls it, and caches the Method for later calls.
 */
package com.zalvotec.sdk.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Keep;

import com.zalvotec.sdk.log.util.NetworkUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WBLogWarehouse {
    static String versionName;
    static int versionCode;
    public static String uid;//可能为空
    static String networkType;

    /**
     * Each call registers one more receiver on the given context, and nothing here unregisters it.
     */
    public static void init(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            PackageInfo packageInfo = null;
            try {
                // If the package is not found, the exception is printed and versionName and
                // versionCode keep their previous values.
                packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
                versionCode = packageInfo.versionCode;
            }
        }

        networkType = NetworkUtil.getNetworkType(context);

        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastReceiver mNetworkReceiver = new NetworkChangeReceiver();
        context.registerReceiver(mNetworkReceiver, filter);
    }

    @Keep
    public static Object[] getPolicyArray() {
        // Builds a new array on each call, holding six Policy constants in this fixed order.
        return new Object[]{Policy.POLICY_FULL, Policy.POLICY_HIGH, Policy.POLICY_MIDDLE, Policy.POLICY_LOW, Policy.POLICY_NONE, Policy.POLICY_FULL_AND_IGNORE_REPORT_CONFIG};
    }

    @Keep
    public static void invokeMethod(String methodName, Object... args) {
        Method m;
        try {
            m = methodCache.get(methodName);
            if (m == null) {
                Class<?> clazz = WBLogger.class;
                switch (methodName) {
                    case "v":
                    case "d":
                    case "i":
                    case "w":
                    case "e":
                        // The level methods take a String and an Object[], and the second argument
                        // is passed as null, so only args[0] reaches them.
                        m = clazz.getDeclaredMethod(methodName, String.class, Object[].class);
                        // The first call both resolves and invokes the method before caching it.
                        // If invoke throws, the name stays uncached and the next call resolves it
                        // again.
                        m.invoke(null, args[0], null);
                        methodCache.put(methodName, m);
                        break;
                    case "json":
                    case "xml":
                    case "tag":
                        m = clazz.getDeclaredMethod(methodName, String.class);
                        m.invoke(null, args[0]);
                        methodCache.put(methodName, m);
                        break;
                    case "logCustom":
                        m = clazz.getDeclaredMethod(methodName, int.class, String.class, String.class, String.class, Policy.class);
                        m.invoke(null, args[0], args[1], args[2], args[3], args[4]);
                        methodCache.put(methodName, m);
                        break;
                    default:
                        break;
                }
            } else {
                switch (methodName) {
                    case "v":
                    case "d":
                    case "i":
                    case "w":
                    case "e":
                        m.invoke(null, args[0], null);
                        break;
                    case "json":
                    case "xml":
                    case "tag":
                        m.invoke(null, args[0]);
                        break;
                    case "logCustom":
                        m.invoke(null, args[0], args[1], args[2], args[3], args[4]);
                        break;
                    default:
                        break;
                }
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // Lookup and invocation failures are only printed, and the caller gets no signal.
            e.printStackTrace();
        }
    }

    public static class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Overwrites networkType on each connectivity broadcast, so records obtained
            // afterwards carry the new value.
            networkType = NetworkUtil.getNetworkType(context);
        }
    }

    /**
     * Keyed by method name, and an entry is added only after a first invoke succeeds.
     */
    private static final Map<String, Method> methodCache = new HashMap<>();
}

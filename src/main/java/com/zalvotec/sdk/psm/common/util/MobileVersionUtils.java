/*
 * Detects system flavours and reads system properties by three routes: parsing build.prop under
 * Environment.getRootDirectory(), running the getprop command, and calling
 * android.os.SystemProperties.get by reflection. initMiuiState combines them and stores the
 * results in UserInfoSPManager. The version parsers drop the first character of a property value
 * and parse the rest as an integer.
 */
package com.zalvotec.sdk.psm.common.util;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

public class MobileVersionUtils {

    private static final String TAG = MobileVersionUtils.class.getSimpleName();

    private static final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
    private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
    private static final String MIUI_STORAGE_PROP = "ro.miui.internal.storage";

    public static final String VIVO_OS_VERSION_PROP = "ro.vivo.os.version";

    public static final String OPPO_ROM_VERSION_PROP = "ro.build.version.opporom";


    /**
     * The system counts as detected if any one of the three properties is present in build.prop.
     * An IOException stores false for that flag and skips the display-ID check, leaving the Flyme
     * flag unchanged.
     */
    public static void initMiuiState() {
        Properties properties = new Properties();
        try {
            try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                properties.load(in);
            }
            boolean isMiui = properties.getProperty(MIUI_VERSION_CODE_PROP, null) != null
                    || properties.getProperty(MIUI_VERSION_NAME_PROP, null) != null
                    || properties.getProperty(MIUI_STORAGE_PROP, null) != null;
            UserInfoSPManager.getInstance().setMiuiSystem(isMiui);
            // Reads the flag back from the store rather than using isMiui. getMiuiVersionCode then
            // runs twice, and each run spawns a getprop process.
            if(UserInfoSPManager.getInstance().isMiuiSystem()){
                Log.d(TAG,"minu version:"+getMiuiVersionCode());
                UserInfoSPManager.getInstance().setMiuiVersion(String.valueOf(getMiuiVersionCode()));
            }
            String buildDisplay = getBuildDisplayId();
            // Case-insensitive substring match on the display ID. The empty fallback from
            // getBuildDisplayId gives false.
            if (buildDisplay.toLowerCase().contains("flyme")) {
                UserInfoSPManager.getInstance().setFlymeSystem(true);
            } else {
                UserInfoSPManager.getInstance().setFlymeSystem(false);
            }
        } catch (IOException e) {
            UserInfoSPManager.getInstance().setMiuiSystem(false);
        }
    }

    public static String getBuildDisplayId() {
        // Returns an empty string, never null, when reflection fails.
        return getSystemPropertyOrDefault("ro.build.display.id", "");
    }

    /**
     * Example: "V12" becomes "12", which parses to 12. An unset property comes back from getprop
     * as an empty line, so substring throws, the error is logged, and the result is -1, the same
     * as a null read.
     */
    public static int getMiuiVersionCode() {
        String miuiName = readSystemProperty(MIUI_VERSION_NAME_PROP);
        if (miuiName != null) {
            try {
                return Integer.parseInt(miuiName.substring(1));//去掉首字符
            } catch (Exception e) {
                Log.e(TAG, "get miui version code error, version : " + miuiName);
            }
        }
        return -1;
    }

    public static String getDeviceModel() {
        String model = Build.MODEL;
        return model;
    }

    /**
     * Same parsing as getMiuiVersionCode for any property. A value that fails to parse returns 0
     * and a null read returns -1, so callers can tell the two apart. Example: "A5" gives 5.
     */
    public static int getPropVersionCode(String prop) {
        String miuiName = readSystemProperty(prop);
        if (miuiName != null) {
            try {
                WBLogger.d("this key is : " + prop,"\n the version is : " + miuiName);
                return Integer.parseInt(miuiName.substring(1));
            } catch (Exception e) {
                Log.e(TAG, "get miui version code error, version : " + miuiName);
                return 0;
            }
        }
        return -1;
    }

    /**
     * Returns only the first line of the getprop output. It is null only on IOException. The
     * process is destroyed in finally on both paths.
     */
    public static String readSystemProperty(String propName) {
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            String line = input.readLine();
            input.close();
            return line;
        } catch (IOException ex) {
            Log.e(TAG, "Unable to read sysprop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception while closing InputStream", e);
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
    }


    /**
     * Invokes the static SystemProperties.get through reflection; the receiver argument is ignored
     * for a static method. Any of the listed failures returns defaultValue.
     */
    private static String getSystemPropertyOrDefault(String key, String defaultValue) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            return (String) get.invoke(systemProperties, key, defaultValue);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                IllegalArgumentException | InvocationTargetException e) {
            return defaultValue;
        }
    }

}

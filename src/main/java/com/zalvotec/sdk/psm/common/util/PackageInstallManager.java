/*
 * Checks whether particular apps are installed by asking the PackageManager for their package
 * info. Each public method passes one hard-coded package name to the shared private lookup, which
 * answers true when info comes back and false when the package is not found.
 */
package com.zalvotec.sdk.psm.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalvotec.sdk.log.WBLogger;

/**
 * Description: 应用安装包测试工具类
 *
 */

public class PackageInstallManager {

    /**
     * 判断QQ app是否安装
     *
     * @param context
     * @return
     */
    public static boolean isQqInstalled(Context context) {
        // Each public check holds only its package name; retargeting a check means editing that
        // string alone.
        return isPackageInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * 判断微信 app是否安装
     *
     * @param context
     * @return
     */
    public static boolean isWeChatInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mm");
    }

    /**
     * 判断新浪微博 app是否安装
     *
     * @param context
     * @return
     */
    public static boolean isWeiboInstalled(Context context) {
        return isPackageInstalled(context, "com.sina.weibo");
    }

    /**
     * 判断Facebook app是否安装
     */
    public static boolean isFacebookInstalled(Context context) {
        return isPackageInstalled(context, "com.facebook.katana");
    }

    /**
     * 判断Messenger app是否安装
     */
    public static boolean isMessengerInstalled(Context context) {
        return isPackageInstalled(context, "com.facebook.orca");
    }

    /**
     * 判断LINE app是否安装
     */
    public static boolean isLineInstalled(Context context) {
        return isPackageInstalled(context, "jp.naver.line.android");
    }

    /**
     * 判断app是否安装
     *
     * @param context
     * @param packageName
     * @return
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for basic package info only; an absent package makes getPackageInfo
            // throw NameNotFoundException rather than return null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Not finding the package is the normal not-installed case; it is logged at error
            // level and the method falls through to false.
            WBLogger.e(e.toString());
        }
        return false;
    }


}

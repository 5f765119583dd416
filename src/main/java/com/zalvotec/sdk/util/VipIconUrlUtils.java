/*
 * Builds VIP icon URLs by appending the level and "_s.png" or "_b.png" to base URLs read from
 * app-info preferences; for example, level 3 gives the small base URL followed by "3_s.png".
 */
package com.zalvotec.sdk.util;

import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;

public class VipIconUrlUtils {
    public static String getSmallIconUrl (int vipLevel) {
        return AppInfoSPManager.getInstance().getSmallStaticVipIconUrl() + vipLevel + "_s.png";
    }
    public static String getBigIconUrl(int vipLevel) {
        return AppInfoSPManager.getInstance().getStaticVipIconUrl() + vipLevel + "_b.png";
    }
}

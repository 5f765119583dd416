package com.zalvotec.who.friend.config;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.friend.R;

public class ShareComment {

    public static final String SHARE_URL = "http://t.cn/R4pnLky";

    public static final String SHARE_TITLE = WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1513);

    /**
     * Built on each call, so it embeds the user id of whoever is logged in at that moment.
     */
    public static String getShareContent() {
        return WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1514)
                + UserInfoSPManager.getInstance().getUserId() + WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1515);
    }

    public static final String SHARE_DESC = WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1516);
}

/*
 * Holds one page of user records and an integer paging flag.
 */
package com.zalvotec.who.voiceroom.bean;

import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class AudioOnlineList implements Serializable {

    //游戏用户列表
    public ArrayList<UserInfo> userInfos;
    /**
     * No helper interprets this flag, unlike AudioClubFansList.isHasMore, so callers compare the
     * int themselves.
     */
    public int hasMore;
}

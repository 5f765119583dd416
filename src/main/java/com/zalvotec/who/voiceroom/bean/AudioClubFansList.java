/*
 * Holds one page of fan entries and a flag telling whether another page exists; isHasMore turns
 * that flag into a boolean.
 */
package com.zalvotec.who.voiceroom.bean;

import com.zalvotec.sdk.psm.game.bean.JoinClubBean;

import java.util.ArrayList;

public class AudioClubFansList {
    public int hasMore; //1 =还有更多数据 2=已经没有数据了
    public ArrayList<AudioClubFans> list;

    /**
     * Only the value 1 counts as more data. 2, an unset 0, or any other value returns false, so
     * paging stops.
     */
    public boolean isHasMore() {
        return hasMore == 1;
    }

    public static class AudioClubFans {
        public String uid;
        public String iconImg;
        public String username;
        public String fanNumber;//梓甸号
        public String gender;
        public JoinClubBean.NamePlate nameplate;
    }
}

package com.zalvotec.who.friend.bean;

import com.zalvotec.sdk.core.protocol.mqtt.bean.BattleGameOpponentBean;

import java.util.List;

/**
 * Holds a greeting text and an opponent's recent games; unlike InviteListBean it is not
 * Serializable, and its own GameInfo and Ext are separate types, with gameType stored as a String.
 */
public class InvitePrepareBean {

    public String hiMsg;
    public List<BattleGameOpponentBean.LatelyPlayGames> latelyPlayGames;

    public static class GameInfo {

        public String title;
        public String gameType;
        public int positon;
        public long timeout;
        public String themeUrl;
        public String gameName;
        public Ext ext;
        public boolean isPending;
        public boolean isUpdate;
    }

    public static class Ext {
        public String subType;
    }
}

/*
 * Holds a game collection entry, a list of board-game collection entries, text content and a
 * collection type, all as public fields.
 */
package com.zalvotec.who.friend.event;

import com.zalvotec.who.friend.bean.BattleGameBean;
import com.zalvotec.who.friend.bean.InviteListBean;

import java.util.List;

public class BattleChatCollectionEvent {

    public BattleGameBean.GameCollectionInfo gameCollectionInfo;

    public List<InviteListBean.BoardGameCollectionList> boardCollectionList;

    public String content;

    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    /**
     * No constructor sets this, so it stays 0 until assigned, which matches neither TYPE_FIRST nor
     * TYPE_SECOND.
     */
    public int collectionType;
}

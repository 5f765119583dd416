/*
 * Groups a battle type, URL, counters, status flags, texts and a game config as public fields,
 * with no constructor or logic; any field left unset reads as 0, false or null.
 */
package com.zalvotec.who.friend.event;

import com.zalvotec.who.friend.bean.BattleGameBean;

public class BattleCollectionEvent {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_TWELVE = 12;
    public static final int TYPE_ELEVEN = 11;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_THIRTY_ONE = 31;

    /**
     * The TYPE_ constants give the values 1, 2, 3, 11, 12 and 31, but nothing here limits
     * battleType to them.
     */
    public int battleType;

    public String url;

    public int position;

    public int count;

    public int status;

    public boolean enabled;

    public String message;

    public String title;

    public String subtitle;

    public BattleGameBean.GameConfig gameConfig;

}

/*
 * Carries a battle type, a type and a visibility flag; each of the three constructors fills a
 * different subset of them.
 */
package com.zalvotec.who.friend.event;

public class MatchTimeOutEvent {

    public int battleType;

    public int type;

    /**
     * Defaults to true, so only the boolean constructor can create an instance with visible set to
     * false.
     */
    public boolean visible = true;

    public MatchTimeOutEvent(int battleType, int type) {
        this.battleType = battleType;
        this.type = type;
    }

    public MatchTimeOutEvent(boolean visible) {
        this.visible = visible;
    }

    public MatchTimeOutEvent() {
    }
}

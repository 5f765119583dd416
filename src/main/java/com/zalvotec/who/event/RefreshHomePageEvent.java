package com.zalvotec.who.event;

/**
 * Refresh request for the home game list. Type 0 goes back to the top, type 1 shows the hidden
 * games, other types are passed on as given.
 */
public class RefreshHomePageEvent {
    private final int type;

    public RefreshHomePageEvent() {
        this(0);
    }

    public RefreshHomePageEvent(int type) {
        this.type = type;
    }

    public RefreshHomePageEvent(boolean showHidden) {
        this(showHidden ? 1 : 0);
    }

    public int getType() {
        return type;
    }
}

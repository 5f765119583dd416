package com.zalvotec.who.event;

/**
 * Whether the profile tab is shown for the first time.
 */
public class ProfileFirstTabEvent {
    private final boolean first;

    public ProfileFirstTabEvent(boolean first) {
        this.first = first;
    }

    public boolean isFirst() {
        return first;
    }
}

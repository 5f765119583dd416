package com.zalvotec.sdk.support.cc;

/**
 * The app's components (CC) by the name they are registered and called under.
 */
public enum CommponentType {
    MAIN("ComponentMain"),
    LOGIN("ComponentLogin"),
    FRIENT("ComponentFriend"),
    FEED("ComponentFeed"),
    USER("ComponentUser");

    private final String name;

    CommponentType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

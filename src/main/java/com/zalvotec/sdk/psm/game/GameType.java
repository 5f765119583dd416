/*
 * Game kinds with their numeric codes. The codes are the numbers GameTypeUtil ranges over.
 */
package com.zalvotec.sdk.psm.game;

public enum GameType {
    NATIVE_GAME_GUESS(100),
    NATIVE_GAME_PAINT(101),
    NATIVE_GAME_STORY(102),
    PET(1400),
    LIVE_ROOM(2000);

    private final int value;

    GameType(int i) {
        this.value = i;
    }

    public int getValue() {
        return value;
    }
}

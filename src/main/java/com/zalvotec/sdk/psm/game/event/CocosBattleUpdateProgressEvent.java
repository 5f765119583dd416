/*
 * Progress event with byte counts, a tag and a state; the two-argument constructor fills only the
 * byte counts.
 */
package com.zalvotec.sdk.psm.game.event;

public class CocosBattleUpdateProgressEvent {
    public int soFarBytes;
    public int totalBytes;
    public String tag;
    public int state;

    public CocosBattleUpdateProgressEvent(int soFarBytes, int totalBytes) {
        this.soFarBytes = soFarBytes;
        this.totalBytes = totalBytes;
    }

    public CocosBattleUpdateProgressEvent() {
    }
}

package com.zalvotec.who.event;

/**
 * Posted when the favourite emoji list changed.
 */
public class FavoriateEmojiEvent {
    public boolean changed;

    public FavoriateEmojiEvent(boolean changed) {
        this.changed = changed;
    }
}

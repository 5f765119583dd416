package com.zalvotec.who.event;

/**
 * Tells the emoji list that the recommended emoji at position was added to the favourites.
 */
public class FavorPreviewEvent {
    private final int position;

    public FavorPreviewEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}

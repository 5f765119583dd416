package com.zalvotec.who.widget.observablescrollview;

/**
 * Direction of the last scroll when the finger is lifted.
 */
public enum ScrollState {
    /**
     * Not scrolled, or scrolled back to where the gesture started.
     */
    STOP,
    /**
     * Content moved up (the scroll position grew).
     */
    UP,
    /**
     * Content moved down (the scroll position shrank).
     */
    DOWN
}

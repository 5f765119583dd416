/*
 * Public-field event for an input change: a changed flag, a type meant to match TYPE_TEXT or
 * TYPE_NUMBER, and content, which the two-argument constructor leaves null.
 */
package com.zalvotec.sdk.psm.user.event;

public class InputEvent {
    public static final int TYPE_TEXT = 4096;
    public static final int TYPE_NUMBER = 4097;
    public  boolean changed = false;
    public  String content;
    public int type;

    public InputEvent(boolean changed,int type) {
        this.changed = changed;
        this.type = type;
    }

    public InputEvent(boolean changed, String content, int type) {
        this.changed = changed;
        this.content = content;
        this.type = type;
    }
}

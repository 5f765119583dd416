/*
 * Describes a game-container change as one of three kinds: the boolean constructor makes a
 * TYPE_MINI event, the uid/showType constructor makes a TYPE_SHOW event, and the int constructor
 * takes whatever type it is given.
 */
package com.zalvotec.sdk.psm.hybrid.event;

public class AudioPeGameContainerEvent {
    public static final int TYPE_MINI = 1;
    public static final int TYPE_SHOW = 2;
    public static final int TYPE_OTHER = 3;

    private final int eventType;
    private String showType;
    private String uid;
    private boolean mini;

    public AudioPeGameContainerEvent(boolean mini) {
        this.mini = mini;
        this.eventType = TYPE_MINI;
    }

    public AudioPeGameContainerEvent(String uid, String showType) {
        this.uid = uid;
        this.showType = showType;
        this.eventType = TYPE_SHOW;
    }

    /**
     * Leaves uid and showType null and mini false, so the event carries only its type.
     */
    public AudioPeGameContainerEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    public String getShowType() {
        return showType;
    }

    public String getUid() {
        return uid;
    }

    public boolean isMini() {
        return mini;
    }
}

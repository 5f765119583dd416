/*
 * Carries a fullscreen flag and a team-organizing timeout, which are set through one of two
 * constructors.
 */
package com.zalvotec.who.friend.event;

public class BeginMatchEvent {

    public int organizeTeamTimeout;
    public boolean fullscreen;

    public BeginMatchEvent(boolean fullscreen, int organizeTeamTimeOut) {
        this.fullscreen = fullscreen;
        this.organizeTeamTimeout = organizeTeamTimeOut;

    }

    /**
     * Leaves organizeTeamTimeout at 0, so a reader cannot tell this from an explicit zero timeout.
     */
    public BeginMatchEvent(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }
}

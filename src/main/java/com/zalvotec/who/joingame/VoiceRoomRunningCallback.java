/*
 * Outcomes of the voice room check: no room active, or the user confirmed or cancelled closing it.
 */
package com.zalvotec.who.joingame;

public interface VoiceRoomRunningCallback {

    void isNotRunning();

    void isRunningOnOkClickCallback();

    void isRunningOnCancelClickCallback();

}

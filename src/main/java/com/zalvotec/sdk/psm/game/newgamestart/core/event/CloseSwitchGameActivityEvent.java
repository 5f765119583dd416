/*
 * Empty event type; its type alone is the signal, with no data.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.event;

public class CloseSwitchGameActivityEvent {
}

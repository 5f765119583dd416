/*
 * Field-less event whose type alone serves as the signal.
 */
package com.zalvotec.sdk.psm.game.event;

public class QuitActivityEvent {
}

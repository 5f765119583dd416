/*
 * Field-less event; its type alone is the signal to receivers.
 */
package com.zalvotec.sdk.psm.game.event;

public class ChatMatchGameStatusEvent {
}

/*
 * Holds no fields, so only its type can carry meaning to a receiver.
 */
package com.zalvotec.who.voiceroom.event;

public class AudioRoomCloseEvent {
}

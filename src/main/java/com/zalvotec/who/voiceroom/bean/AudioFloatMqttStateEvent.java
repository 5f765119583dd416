/*
 * Declares an empty type with no fields or methods, so an instance carries no data beyond its
 * class.
 */
package com.zalvotec.who.voiceroom.bean;

public class AudioFloatMqttStateEvent {
}

/*
 * Carries no data; the type alone identifies the event.
 */
package com.zalvotec.who.event;

public class CocosTextToListEvent {
}

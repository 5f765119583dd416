/*
 * Data-free event; posting an instance is the whole message.
 */
package com.zalvotec.who.feed.event;

public class RefreshSquareEvent {

    public RefreshSquareEvent(){}
}

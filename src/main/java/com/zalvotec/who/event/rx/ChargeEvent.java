package com.zalvotec.who.event.rx;

/**
 * Posted on RxBus after a purchase, so game screens refresh their exchange state.
 */
public class ChargeEvent {
}

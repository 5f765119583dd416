/*
 * Empty marker object with no fields; its type alone is what it carries.
 */
package com.zalvotec.sdk.support.pay.module;

public class PayCheckUpdateEvent {

    public PayCheckUpdateEvent() {

    }
}

/*
 * Holds no fields, so an instance conveys meaning only through its class.
 */
package com.zalvotec.sdk.psm.hybrid.event;

public class CocosTextToListEvent {

    public CocosTextToListEvent() {
    }

}

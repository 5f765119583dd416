/*
 * Declares an empty interface with no methods to implement.
 */
package com.zalvotec.sdk.psm.msgpanel.interfaces;

public interface MessageSwitch {
}

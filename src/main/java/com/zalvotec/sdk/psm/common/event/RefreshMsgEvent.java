/*
 * Empty marker event; posting it is the whole signal, with no data.
 */
package com.zalvotec.sdk.psm.common.event;

public class RefreshMsgEvent {

}

/*
 * Declares an empty class; its instances hold no data.
 */
package com.zalvotec.sdk.psm.msgpanel.event;

public class InputPanelEvent {
}

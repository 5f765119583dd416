/*
 * Empty marker event; receiving it is the whole signal, as it has no fields.
 */
package com.zalvotec.sdk.psm.common.event;

public class ChatBubbleEvent {
}

/*
 * Carries one public boolean, selected, which is false until it is assigned.
 */
package com.zalvotec.sdk.psm.globaldialog.event;

public class TopicEvent {
    public boolean selected;
}

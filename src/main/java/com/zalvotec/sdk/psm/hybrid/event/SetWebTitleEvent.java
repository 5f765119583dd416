/*
 * Carries a page title, optionally tied to one Weex instance by instanceId.
 */
package com.zalvotec.sdk.psm.hybrid.event;

public class SetWebTitleEvent {

    public String title;
    public String instanceId;

    /**
     * Leaves instanceId null, which WeexFragment matches only against a null instance id.
     */
    public SetWebTitleEvent(String title) {
        this.title = title;
    }

    public SetWebTitleEvent(String title, String instanceId) {
        this.title = title;
        this.instanceId = instanceId;
    }

}

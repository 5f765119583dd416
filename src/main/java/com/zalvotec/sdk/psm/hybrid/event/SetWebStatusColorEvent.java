/*
 * Carries a single int status-color value, stored exactly as passed.
 */
package com.zalvotec.sdk.psm.hybrid.event;

public class SetWebStatusColorEvent {

    public int webStatusColorLight;

    public SetWebStatusColorEvent(int isWebStatusColorLight) {
        this.webStatusColorLight = isWebStatusColorLight;
    }

}

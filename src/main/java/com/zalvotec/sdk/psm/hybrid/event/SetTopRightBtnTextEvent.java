/*
 * Bundles the top-right button's text, color and int status; the constructor takes status before
 * color.
 */
package com.zalvotec.sdk.psm.hybrid.event;

public class SetTopRightBtnTextEvent {
    public String text;
    public String color;
    public int status;

    public SetTopRightBtnTextEvent(String text, int status, String color) {
        this.text = text;
        this.status = status;
        this.color = color;
    }

}

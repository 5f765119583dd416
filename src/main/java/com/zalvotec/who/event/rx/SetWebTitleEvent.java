/*
 * Carries a web page title and an optional subtitle.
 */
package com.zalvotec.who.event.rx;

public class SetWebTitleEvent {
    public String title;
    /**
     * Left null when the one-argument constructor is used.
     */
    public String subtitle;


    public SetWebTitleEvent(String title) {
        this.title = title;
    }

    public SetWebTitleEvent(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}

/*
 * Bus event that carries an action code, such as the close request.
 */
package com.zalvotec.sdk.psm.adv;

public class AdvertisementActionEvent {
    public static final int CLOSE_ACTION = 4096;

    public int action;
    public AdvertisementActionEvent(int action) {
        this.action = action;
    }
}

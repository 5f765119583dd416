/*
 * Contract for gift animations that can be started, stopped and asked whether they are still
 * playing.
 */
package com.zalvotec.sdk.widget.gift;

public interface IGiftAnimation {

    void start();
    void stop();
    boolean isRunning();


}

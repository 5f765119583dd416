/*
 * Callbacks a Spring fires on updates, activation, rest and end-value changes.
 */
package com.zalvotec.sdk.widget.rebound;

public interface SpringListener {
    void onSpringUpdate(Spring spring);

    void onSpringAtRest(Spring spring);

    void onSpringActivate(Spring spring);

    void onSpringEndStateChange(Spring spring);
}

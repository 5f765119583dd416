package com.zalvotec.sdk.widget.rebound;

/** {@link SpringListener} with empty bodies; override what you need. */
public class SimpleSpringListener implements SpringListener {
    @Override
    public void onSpringUpdate(Spring spring) {
    }

    @Override
    public void onSpringAtRest(Spring spring) {
    }

    @Override
    public void onSpringActivate(Spring spring) {
    }

    @Override
    public void onSpringEndStateChange(Spring spring) {
    }
}

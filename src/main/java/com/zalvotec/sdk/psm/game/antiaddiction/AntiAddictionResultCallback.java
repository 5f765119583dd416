/*
 * Outcomes of an anti-addiction check: continue, block, or dialog not shown.
 */
package com.zalvotec.sdk.psm.game.antiaddiction;

public interface AntiAddictionResultCallback {
    void continueProcess();

    void blockProcess();

    void failure();
}

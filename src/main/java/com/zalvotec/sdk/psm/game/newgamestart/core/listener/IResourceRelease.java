/*
 * Declares a single no-argument release() hook for implementers to free resources.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.listener;

public interface IResourceRelease {

    void release();

}

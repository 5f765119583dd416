/*
 * Single-method contract for views that can begin SVGA playback.
 */
package com.zalvotec.sdk.widget.svga;

public interface ISVGAPlay {
    /**
     * 开始播放
     */
    void start();
}

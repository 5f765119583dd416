/*
 * Contract for a tagged animated item view that the scroll listener plays, stops and loop-limits.
 */
package com.zalvotec.sdk.psm.svga;

public interface IAnimationViewRvItem {
    void setViewTag();//首先setTag,然后调用startAnimation
    boolean shouldPlay();//是否需要自动播放
    void setLoopCount(int loopCount);
    int getLoopCount();
    void startPlaying();//播放
    void stopPlaying();//停止
}

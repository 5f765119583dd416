/*
 * Callback that tells a listener the moment danmaku display starts.
 */
package com.zalvotec.sdk.psm.gift.listener;

public interface ShowDanmakuListener {
    /**
     * 开始展示弹幕
     */
    void onDanmakuShow();
}

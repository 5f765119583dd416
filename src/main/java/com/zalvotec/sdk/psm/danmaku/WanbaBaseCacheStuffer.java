package com.zalvotec.sdk.psm.danmaku;

import android.text.Spanned;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

public class WanbaBaseCacheStuffer extends BaseCacheStuffer.Proxy {
    @Override
    public void prepareDrawing(BaseDanmaku baseDanmaku, boolean fromWorkerThread) {

    }

    /**
     * Spanned text is replaced with an empty string, and tag is always set to null.
     */
    @Override
    public void releaseResource(BaseDanmaku baseDanmaku) {
        if (baseDanmaku.text instanceof Spanned) {
            baseDanmaku.text = "";
        }
        baseDanmaku.tag = null;
    }
}

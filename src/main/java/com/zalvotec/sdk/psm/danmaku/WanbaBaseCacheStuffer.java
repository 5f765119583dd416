package com.zalvotec.sdk.psm.danmaku;

import android.text.Spanned;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

public class WanbaBaseCacheStuffer extends BaseCacheStuffer.Proxy {
    @Override
    public void a(BaseDanmaku baseDanmaku, boolean fromWorkerThread) {

    }

    /**
     * Spanned text in m is replaced with an empty string, and p is always set to null.
     */
    @Override
    public void a(BaseDanmaku baseDanmaku) {
        if (baseDanmaku.m instanceof Spanned) {
            baseDanmaku.m = "";
        }
        baseDanmaku.p = null;
    }
}

package com.zalvotec.sdk.widget.videocache.sourcestorage;

import com.zalvotec.sdk.widget.videocache.SourceInfo;

/**
 * {@link SourceInfoStorage} that does nothing.
 *
 */
public class NoSourceInfoStorage implements SourceInfoStorage {

    @Override
    public void put(String url, SourceInfo sourceInfo) {
        // do nothing
    }

    /**
     * Always null, so every lookup acts as a miss and whatever put received is never returned.
     */
    @Override
    public SourceInfo get(String url) {
        return null;
    }

    @Override
    public void release() {
        // do nothing
    }
}

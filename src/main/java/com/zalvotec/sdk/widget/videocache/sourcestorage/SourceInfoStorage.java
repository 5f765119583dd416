/*
 * Declares a store of SourceInfo keyed by url, plus a release call that ends its use.
 */
package com.zalvotec.sdk.widget.videocache.sourcestorage;

import com.zalvotec.sdk.widget.videocache.SourceInfo;

/**
 * Storage for {@link SourceInfo}.
 *
 */
public interface SourceInfoStorage {

    void put(String url, SourceInfo sourceInfo);

    SourceInfo get(String url);

    void release();
}

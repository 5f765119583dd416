package com.zalvotec.sdk.widget.videocache.sourcestorage;

/**
 * Factory for creating {@link SourceInfoStorage}
 *
 */
public class SourceInfoStorageFactory {

    public static SourceInfoStorage create() {
        // Always returns the no-op storage, so source info is never kept between lookups.
        return new NoSourceInfoStorage();
    }
}

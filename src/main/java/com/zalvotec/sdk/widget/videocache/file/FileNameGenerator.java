package com.zalvotec.sdk.widget.videocache.file;

/**
 * Determine name of file for url.
 * You can use own implementation to create specific names for your urls.
 *
 */
public interface FileNameGenerator {

    /**
     * Returns name of file to which source bytes will be put.
     *
     * @param url url which points to some source bytes which should be cached.
     * @return name for cache file associated with url.
     */
    String generate(String url);
}

package com.zalvotec.sdk.widget.videocache;

/**
 * Stores source's info: url, length and mime type.
 *
 */
public class SourceInfo {

    public final String url;
    public final long length;
    public final String mime;

    public SourceInfo(String url, long length, String mime) {
        this.url = url;
        this.length = length;
        this.mime = mime;
    }
}

package com.zalvotec.sdk.widget.pickerimage.internal.entity;

/**
 * Where a captured photo is written: the FileProvider authority that shares it, whether it goes
 * to public storage, and an optional sub directory.
 */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(String authority) {
        this(false, authority, null);
    }

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}

package com.zalvotec.sdk.widget.videocache.file;

import java.io.File;
import java.io.IOException;

/**
 * Default impl of {@link DiskUsage} which does not add any restrictions.
 *
 */
public class UnlimitedDiskUsage implements DiskUsage {

    /**
     * Nothing is tracked or deleted, so the cache folder grows without limit.
     */
    @Override
    public void touch(File file) throws IOException {
        // do nothing
    }
}

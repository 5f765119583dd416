package com.zalvotec.sdk.widget.videocache.file;

import java.io.File;
import java.io.IOException;

/**
 * Restricts file cache.
 *
 */
public interface DiskUsage {

    /**
     * Touches file and compute current disk usage. If limit exceeds then file might be deleted.
     *
     * @param file file which was used.
     * @throws IOException if some i/o error occurs.
     */
    void touch(File file) throws IOException;
}

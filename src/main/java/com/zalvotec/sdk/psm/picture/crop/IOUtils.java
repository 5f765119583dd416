package com.zalvotec.sdk.psm.picture.crop;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public class IOUtils {

    private IOUtils() {
    }

    /** Closes the stream, ignoring null and failures. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // Nothing to do when closing fails.
        }
    }
}

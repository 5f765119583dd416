/*
 * Supports least-recently-used trimming of a cache directory. getLruListFiles returns its files
 * ordered oldest-modified first, and setLastModifiedNow stamps a file with the current time so
 * that it moves to the end of that order.
 */
package com.zalvotec.sdk.widget.videocache.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Utils for work with files.
 *
 */
class Files {

    /** Files of the directory, least recently modified first; empty if it cannot be listed. */
    static List<File> getLruListFiles(File directory) {
        File[] files = directory.listFiles();
        // listFiles returns null when the path is not a directory or an I/O error occurs.
        if (files == null) {
            return new ArrayList<>();
        }
        List<File> result = new ArrayList<>(Arrays.asList(files));
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                long a = first.lastModified();
                long b = second.lastModified();
                return a < b ? -1 : (a == b ? 0 : 1);
            }
        });
        return result;
    }

    static void setLastModifiedNow(File file) throws IOException {
        // A missing file is skipped silently; only a failed stamp on an existing file throws.
        if (file.exists() && !file.setLastModified(System.currentTimeMillis())) {
            throw new IOException("Error set last modified date to " + file);
        }
    }
}

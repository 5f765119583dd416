package com.zalvotec.sdk.widget.videocache.file;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Abstract class for calculation last usage time and lru disk based caching strategies.
 * <p/>
 * Logic,that describes how and when delete files must be described by {@link #shouldKeep(File, long, int)}
 * <p/>
 * File is considered as used/touched if it was modified or read.
 *
 */
public abstract class LruDiskUsage implements DiskUsage {

    /**
     * A single worker thread runs touches one at a time in submission order, so two trims never
     * overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Checks is some file should keep in cache or delete.
     *
     * @param file       the file
     * @param totalSize  total size in bytes of all cached files
     * @param totalCount count of files in cache
     * @return <b>true</b> if file should keep in cache, <b>false</b> if file should delete from cache.
     */
    protected abstract boolean shouldKeep(File file, long totalSize, int totalCount);

    @Override
    public void touch(File file) throws IOException {
        // Returns at once and the work runs later. The returned Future is dropped, so any
        // exception from the task never reaches the caller.
        executor.submit(new TouchCallable(file));
    }


    private void touchFile(File file) throws IOException {
        // The timestamp is set before the directory is listed, so the listing already sees this
        // file's new time.
        Files.setLastModifiedNow(file);
        List<File> files = Files.getLruListFiles(file.getParentFile());
        trimFiles(files);
    }

    /** Starts disk trimming. */
    private void trimFiles(List<File> files) {
        // Totals start from every file in the folder and drop only when a delete succeeds. A
        // failed delete leaves them unchanged for the files after it.
        long totalSize = sumFileLengths(files);
        int count = files.size();
        for (File file : files) {
            boolean accepted = shouldKeep(file, totalSize, count);
            if (!accepted) {
                // The size is read before deleting, because a deleted file reports a length of 0.
                long fileSize = file.length();
                boolean deleted = file.delete();
                if (deleted) {
                    count--;
                    totalSize -= fileSize;
                }
            }
        }
    }

    private long sumFileLengths(List<File> files) {
        long sum = 0;
        for (File file : files) {
            sum += file.length();
        }
        return sum;
    }

    private class TouchCallable implements Callable<Void> {
        private final File file;

        public TouchCallable(File file) {
            this.file = file;
        }

        @Override
        public Void call() throws Exception {
            touchFile(file);
            return null;
        }
    }
}

package com.zalvotec.sdk.core.storage.cache.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A cache of files in one directory, bounded in bytes. Each entry is a key with valueCount
 * values, stored as the files "key.0", "key.1", ...; an edit writes "key.N.tmp" files that
 * replace the values on commit and are deleted on abort. When the directory grows past maxSize,
 * the least recently written entries are removed.
 */
public final class DiskLruCache {

    private static final String TEMP_SUFFIX = ".tmp";

    private final File directory;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    private boolean closed;

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Opens the cache in directory, creating the directory when missing.
     *
     * @throws IOException when the directory can't be used
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (directory == null) {
            throw new IOException("no cache directory");
        }
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("can't create " + directory);
        }
        if (!directory.isDirectory()) {
            throw new IOException(directory + " is not a directory");
        }
        // Edits left over from a previous run are dropped.
        File[] leftovers = directory.listFiles();
        if (leftovers != null) {
            for (File file : leftovers) {
                if (file.getName().endsWith(TEMP_SUFFIX)) {
                    file.delete();
                }
            }
        }
        return new DiskLruCache(directory, appVersion, valueCount, maxSize);
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized void close() {
        closed = true;
    }

    public File getDirectory() {
        return directory;
    }

    /**
     * Starts an edit of the entry key (created if absent).
     */
    public synchronized Editor edit(String key) throws IOException {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
        if (key == null || key.isEmpty() || key.contains("/") || key.contains(" ")) {
            throw new IllegalArgumentException("bad key: \"" + key + "\"");
        }
        return new Editor(key);
    }

    private File valueFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private File tempFile(String key, int index) {
        return new File(directory, key + "." + index + TEMP_SUFFIX);
    }

    private synchronized void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        if (size <= maxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (size <= maxSize) {
                break;
            }
            if (file.getName().endsWith(TEMP_SUFFIX)) {
                continue;
            }
            long length = file.length();
            if (file.delete()) {
                size -= length;
            }
        }
    }

    /**
     * Edits the values of one entry.
     */
    public final class Editor {
        private final String key;
        private boolean done;

        private Editor(String key) {
            this.key = key;
        }

        /**
         * A stream writing the new value at index; the value is replaced on commit.
         */
        public OutputStream newOutputStream(int index) throws IOException {
            if (index < 0 || index >= valueCount) {
                throw new IllegalArgumentException("index " + index + " out of 0.." + (valueCount - 1));
            }
            if (done) {
                throw new IllegalStateException("edit already finished");
            }
            try {
                return new FileOutputStream(tempFile(key, index));
            } catch (FileNotFoundException e) {
                throw new IOException(e);
            }
        }

        /**
         * Publishes the written values.
         */
        public void commit() throws IOException {
            if (done) {
                throw new IllegalStateException("edit already finished");
            }
            done = true;
            for (int i = 0; i < valueCount; i++) {
                File temp = tempFile(key, i);
                if (!temp.exists()) {
                    continue;
                }
                File value = valueFile(key, i);
                if (value.exists() && !value.delete()) {
                    throw new IOException("can't replace " + value);
                }
                if (!temp.renameTo(value)) {
                    throw new IOException("can't write " + value);
                }
            }
            trimToSize();
        }

        /**
         * Drops the written values; the entry keeps its old ones.
         */
        public void abort() {
            done = true;
            for (int i = 0; i < valueCount; i++) {
                tempFile(key, i).delete();
            }
        }
    }
}

/*
 * Small expiring string store on disk. get returns one shared instance per cache directory. put
 * writes a file named by the MD5 of the key, holding the expiry time in milliseconds, a newline
 * and the value. getAsString reads the whole file back and returns the value only while that time
 * has not passed. Both methods synchronize on the instance, so reads and writes through one ACache
 * do not interleave.
 */
package com.zalvotec.sdk.core.storage.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 简单的文本缓存，带有效期：put 时给出保存的秒数，过期后 getAsString 返回 null 并删除缓存。
 * 文件放在应用缓存目录的 ACache 子目录，第一行为过期时间（毫秒）。
 */
public class ACache {

    /**
     * Keyed by absolute directory path, so every call whose context has the same cache directory
     * shares one instance.
     */
    private static final Map<String, ACache> instances = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public synchronized void put(String key, String value, int saveTimeSeconds) {
        // If the directory cannot be created, the value is dropped silently.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The multiply is done in long to avoid int overflow: 3600 seconds written at time t
        // expire at t + 3600000. A zero or negative duration makes the entry count as expired once
        // the clock passes that point.
        long expireAt = System.currentTimeMillis() + saveTimeSeconds * 1000L;
        OutputStream out = null;
        try {
            // FileOutputStream truncates, so putting an existing key replaces both its value and
            // its expiry.
            out = new FileOutputStream(fileFor(key));
            out.write((expireAt + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    public synchronized String getAsString(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The file is read in a loop because read may return fewer bytes than asked; a return
            // of -1 ends the loop early.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String content = new String(bytes, 0, read, StandardCharsets.UTF_8);
            int newline = content.indexOf('\n');
            // A file without a newline is treated as missing.
            if (newline < 0) {
                return null;
            }
            // A non-numeric header makes parseLong throw, which is caught below as a miss without
            // deleting the file.
            long expireAt = Long.parseLong(content.substring(0, newline));
            if (System.currentTimeMillis() > expireAt) {
                // The stream is closed before the delete and nulled so the finally block does not
                // close it again.
                close(in);
                in = null;
                file.delete();
                return null;
            }
            // Only the first newline separates header from value, so the value may itself contain
            // newlines.
            return content.substring(newline + 1);
        } catch (IOException | NumberFormatException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private File fileFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // %032x pads the unsigned digest to 32 hex digits, keeping leading zeros so each key
            // maps to one fixed-length name.
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            // If MD5 is unavailable, the key's hashCode is used, and different keys can then share
            // a file.
            return new File(dir, String.valueOf(key.hashCode()));
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}

/*
 * Singleton audio cache that stores downloaded files in a DiskLruCache keyed by the MD5 hex of the
 * URL. setCacheDir() and setMaxSize() configure it and openCache() opens the cache with those
 * values, so both setters must run first and later changes take effect only when the cache is next
 * opened. startDownload() copies the HTTP response into a cache editor on the calling thread and
 * then commits or aborts the edit. queryCache() returns null and the download listener is ignored,
 * so getCachedPath() treats every http path as a miss and returns null.
 */
package com.zalvotec.sdk.psm.media.audio.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.storage.cache.core.DiskLruCache;
import com.zalvotec.sdk.log.WBLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AudioPlayLruDiskCacheImp extends AudioPlayCache {

    private String cacheDir;
    /**
     * Passed to DiskLruCache.open as its size limit in openCache().
     */
    private int maxSize = 1000;

    private static AudioPlayLruDiskCacheImp instance;
    private DiskLruCache diskCache;
    private static final int BUFFER_SIZE = 1024;

    private AudioPlayLruDiskCacheImp() {
    }

    /**
     * Example: byte 0x0A masks to 10 and prints "a", padded to "0a"; byte -1 masks to 255 and
     * prints "ff". The mask keeps negative bytes from sign-extending.
     */
    private static String toHex(byte[] data) {
        //字节对应位运算，转16进制字符串
        StringBuilder sb = new StringBuilder();
        String tmp;
        for (int i = 0; i < data.length; i++) {
            tmp = Integer.toHexString(0xFF & data[i]);
            //每个字节8位，转为2个16进制位，不足补0
            if (tmp.length() == 1) {
                sb.append('0');
            }
            sb.append(tmp);
        }
        return sb.toString();
    }

    /**
     * Copies the response one byte at a time through buffered streams and closes the given stream
     * before returning, whether or not the copy succeeded; any exception makes it return false.
     */
    private boolean downloadToStream(String urlString, OutputStream outputStream) {
        HttpURLConnection urlConnection = null;
        BufferedInputStream in = null;
        BufferedOutputStream outStream = null;

        try {
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), BUFFER_SIZE);
            outStream = new BufferedOutputStream(outputStream, BUFFER_SIZE);

            int b;
            while ((b = in.read()) != -1) {
                outStream.write(b);
            }

            return true;
        } catch (Exception e) {
            WBLogger.e("Error in downloadBitmap - " + e);
            return false;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            // Closing outStream also closes the wrapped outputStream, so only one of them is
            // closed directly.
            try {
                if (outStream != null) {
                    outStream.close();
                } else if (outputStream != null) {
                    outputStream.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) { }
        }
    }

    @NonNull
    private String fileNameFromUrl(String originalPath) {
        return originalPath.substring(originalPath.lastIndexOf("/") + 1);
    }

    /**
     * 取得字符串的 md5 编码(32位)
     *
     * @return 失败时返回字符串的hashcode，否则返回32位的 md5
     */
    public static String md5Key(String content) {
        String reslut;
        try {
            //Use MD5 algorithm
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            // getBytes() uses the platform default charset, so for non-ASCII URLs the key depends
            // on that charset.
            messageDigest.update(content.getBytes());

            byte[] byteArray = messageDigest.digest();
            reslut = toHex(byteArray);
        } catch (NoSuchAlgorithmException e) {
            reslut = String.valueOf(content.hashCode());
        }
        return reslut;
    }

    @Override
    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    @Override
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public void setDownloadListener(DownloadAudioListener downloadListener) {

    }

    @Override
    protected void startDownload(String originalPath) {
        // Runs synchronously on the calling thread and does nothing until openCache() has created
        // diskCache.
        String key = md5Key(originalPath);
        try {
            if (diskCache != null) {
                DiskLruCache.Editor editor = diskCache.edit(key);
                // Entry index 0 is the only value per key, matching the value count of 1 given to
                // open(); a successful copy commits the edit and a failed one aborts it.
                if (downloadToStream(originalPath, editor.newOutputStream(0))) {
                    editor.commit();
                } else {
                    editor.abort();
                }
            }
        } catch (IOException e) {
            WBLogger.e("Error in startDownload - " + e);
        }
    }

    @Override
    protected String queryCache(String originalPath) {
        return null;
    }

    /**
     * Double-checked locking creates the single instance lazily on the first call.
     */
    public static AudioPlayLruDiskCacheImp getInstance() {
        if (instance == null) {
            synchronized (AudioPlayLruDiskCacheImp.class) {
                if (instance == null) {
                    instance = new AudioPlayLruDiskCacheImp();
                }
            }
        }
        return instance;
    }

    public void openCache() {
        // Reopens only when no cache exists yet or the previous one was closed; an open cache
        // keeps its old directory and size.
        if (diskCache == null || diskCache.isClosed()) {
            File cacheDirFile = null;
            try {
                if (!TextUtils.isEmpty(cacheDir)) {
                    cacheDirFile = new File(cacheDir);
                }
                //如果文件目录路径不存在则新建文件夹
                if (cacheDirFile != null && !cacheDirFile.exists()) {
                    cacheDirFile.mkdirs();
                }
                diskCache = DiskLruCache.open(cacheDirFile, 1, 1, maxSize);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

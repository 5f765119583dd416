/*
 * Computes a file's MD5 as lowercase hex and compares it with an expected value. Any read or
 * digest error makes getFileMd5 return null, and verifyMd5 then returns false.
 */
package com.zalvotec.sdk.offline.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Description: 文件 md5（小写十六进制）与校验
 */
public class MD5Utils {

    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 4 KB chunks, so memory use does not grow with file size.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Writes two hex digits per byte, e.g. 0x05 gives "05", for a 32-character result.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            OfflineFileUtil.closeQuietly(in);
        }
    }

    public static boolean verifyMd5(String md5, File file) {
        String fileMd5 = getFileMd5(file);
        // The comparison is case-insensitive, and a null expected md5 never matches.
        return !TextUtils.isEmpty(fileMd5) && fileMd5.equalsIgnoreCase(md5);
    }
}

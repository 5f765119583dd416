package com.zalvotec.sdk.psm.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.StatFs;
import android.text.TextUtils;

import com.zalvotec.sdk.psm.common.util.sound.Md5Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * File helpers: copying, deleting, zipping and unzipping, MD5 of files, and the names cached
 * downloads are stored under.
 */
public class FileUtil {

    private static final int BUFFER_SIZE = 8192;

    private FileUtil() {
    }

    // ---- names ----

    /** A file name for the download of a URL: the MD5 of the URL. */
    public static String getUrlKey(String url) {
        return Md5Utils.md5(url);
    }

    /** The folder name for the unpacked download of a URL: the MD5 of the URL. */
    public static String getUrlFileName(String url) {
        return Md5Utils.md5(url);
    }

    // ---- MD5 ----

    /** MD5 of the file's bytes as 32 lowercase hex digits, or "" when it cannot be read. */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getFileMd5(File file) {
        return getFileMD5(file);
    }

    // ---- deleting ----

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /** Deletes the directory with everything in it (or the file). */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    public static boolean deleteDirectory(File dir) {
        return deleteDir(dir);
    }

    public static boolean deleteDirectory(String path) {
        return !TextUtils.isEmpty(path) && deleteDir(new File(path));
    }

    // ---- copying ----

    public static void copyFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
    }

    /** Copies with file channels. */
    public static void copyFileChannel(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileChannel in = new FileInputStream(source).getChannel();
             FileChannel out = new FileOutputStream(target).getChannel()) {
            in.transferTo(0, in.size(), out);
        }
    }

    /** Copies the directory tree into target (created when missing). */
    public static void copyDirectory(File source, File target) throws IOException {
        if (source.isFile()) {
            copyFile(source, target);
            return;
        }
        if (!target.exists()) {
            target.mkdirs();
        }
        File[] children = source.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            copyDirectory(child, new File(target, child.getName()));
        }
    }

    /**
     * Copies only the named top-level folders of sourcePath into destPath. Failures are logged
     * and the rest is still copied.
     */
    public static void copyDirectory(String sourcePath, String destPath, String[] folders) {
        if (folders == null) {
            return;
        }
        List<String> names = Arrays.asList(folders);
        for (String name : names) {
            File source = new File(sourcePath, name);
            if (!source.exists()) {
                continue;
            }
            try {
                copyDirectory(source, new File(destPath, name));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** @return the number of bytes written, or -1 when the copy failed */
    public static long copyStreamToFile(InputStream in, File target) {
        if (in == null || target == null) {
            return -1;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            return copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** Copies a content Uri into the file; a failure leaves no partial file behind. */
    public static boolean copyUriToFile(Context context, Uri uri, File target) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (copyStreamToFile(in, target) >= 0) {
                return true;
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
        }
        target.delete();
        return false;
    }

    private static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        out.flush();
        return total;
    }

    // ---- space ----

    /** Whether the volume holding dir (or its nearest existing parent) has at least megabytes free. */
    public static boolean hasEnoughSpace(long megabytes, File dir) {
        File existing = dir;
        while (existing != null && !existing.exists()) {
            existing = existing.getParentFile();
        }
        if (existing == null) {
            return false;
        }
        StatFs statFs = new StatFs(existing.getAbsolutePath());
        return statFs.getAvailableBytes() >= megabytes * 1024L * 1024L;
    }

    // ---- zip ----

    /**
     * Unpacks the zip into destDir; with an empty destDir into a folder beside the zip named like
     * it without ".zip". Entries that would land outside the folder are refused.
     */
    public static void unzip(File zipFile, String destDir) throws IOException {
        File target;
        if (TextUtils.isEmpty(destDir)) {
            String name = zipFile.getName();
            int dot = name.lastIndexOf('.');
            target = new File(zipFile.getParentFile(), dot > 0 ? name.substring(0, dot) : name);
        } else {
            target = new File(destDir);
        }
        if (!target.exists() && !target.mkdirs()) {
            throw new IOException("cannot create " + target);
        }
        String targetPath = target.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    File parent = out.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(in, os);
                    }
                }
                in.closeEntry();
            }
        }
    }

    /** Packs the files (flat, by name) into zipFile. @return whether it worked */
    public static boolean zipFiles(List<File> files, File zipFile) {
        if (files == null || zipFile == null) {
            return false;
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                if (file == null || !file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, out);
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            zipFile.delete();
            return false;
        }
    }
}

/*
 * Builds the paths of the offline package layout and does the file work on them: copying, reading,
 * unzipping and deleting. Every path comes from one root, which is the static cacheDir when set
 * and otherwise a directory under the app's files dir. setCacheDir must therefore run before any
 * path is taken if a custom root is wanted. Each per-version path getter creates the version
 * directory as a side effect, so merely computing a path leaves an empty directory behind.
 */
package com.zalvotec.sdk.offline.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zalvotec.sdk.offline.core.OfflineConstants;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Description: 离线包的目录与文件操作。
 * <pre>
 * 根目录（setCacheDir 指定，缺省为 files/offlinepackage）
 *   packageIndex.json           本地包索引
 *   {packageId}/{version}/package.zip   已安装的包
 *   {packageId}/{version}/download.zip  下载中的包或增量包
 *   {packageId}/{version}/update.zip    从 assets 预置的包
 *   {packageId}/{version}/merge.zip     增量合并后的包
 *   {packageId}/{version}/work/         解压后的资源
 * </pre>
 */
public class OfflineFileUtil {

    /**
     * Static and shared by all callers; an empty or null value means the default root is used.
     */
    private static String cacheDir;

    public static void setCacheDir(String dir) {
        cacheDir = dir;
    }

    private static String getRootDir(Context context) {
        if (!TextUtils.isEmpty(cacheDir)) {
            return cacheDir;
        }
        return context.getFilesDir().getAbsolutePath() + File.separator + OfflineConstants.offlinePackageDir;
    }

    public static boolean hasOfflinePackageDir(Context context) {
        File root = new File(getRootDir(context));
        // list() returns null when root is missing or not a directory, hence the null check. The
        // result is true only for a directory with at least one entry.
        String[] children = root.list();
        return root.isDirectory() && children != null && children.length > 0;
    }

    public static String getPackageIndexPath(Context context) {
        File root = new File(getRootDir(context));
        // Creates the root so that the index file can be written at the returned path right away.
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath() + File.separator + OfflineConstants.packageIndexFile;
    }

    public static String getPackageIndexFile(Context context) {
        // Same path as getPackageIndexPath, and it also creates the root.
        return getPackageIndexPath(context);
    }

    public static String getPackageDir(Context context, String packageId) {
        return getRootDir(context) + File.separator + packageId;
    }

    public static String getPackageDirPath(Context context, String packageId) {
        return getPackageDir(context, packageId);
    }

    private static String getVersionDir(Context context, String packageId, int version) {
        // mkdirs creates the package directory too when needed; the path is returned whether or
        // not mkdirs succeeds.
        File dir = new File(getPackageDir(context, packageId) + File.separator + version);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getInstallDir(Context context, String packageId, int version) {
        // Only the version directory is created; the install directory itself is not created here.
        return getVersionDir(context, packageId, version) + File.separator + OfflineConstants.workDir;
    }

    public static String getInstallZipPath(Context context, String packageId, int version) {
        return getVersionDir(context, packageId, version) + File.separator + OfflineConstants.packageZipName;
    }

    public static String getPackageZipPath(Context context, String packageId, int version) {
        // Alias of getInstallZipPath; both name the installed package zip.
        return getInstallZipPath(context, packageId, version);
    }

    public static File getPackageFile(Context context, String packageId, int version) {
        return new File(getPackageZipPath(context, packageId, version));
    }

    public static String getDownloadZipPath(Context context, String packageId, int version) {
        return getVersionDir(context, packageId, version) + File.separator + OfflineConstants.downloadZipName;
    }

    public static String getPrecacheZipPath(Context context, String packageId, int version) {
        return getVersionDir(context, packageId, version) + File.separator + OfflineConstants.updateZipName;
    }

    public static String getMergeZipPath(Context context, String packageId, int version) {
        return getVersionDir(context, packageId, version) + File.separator + OfflineConstants.mergeZipName;
    }

    public static InputStream openInputStream(String path) {
        try {
            // Returns null when the file cannot be opened; the caller owns and must close the
            // stream.
            return new BufferedInputStream(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 读出全部内容（UTF-8）并关闭流；失败时返回 null。
     */
    public static String readStream(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Leaves the input stream open, since the caller owns it, and closes only the output. An
     * existing file at path is overwritten.
     */
    public static boolean copyStreamToFile(InputStream in, String path) {
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean copyFile(String src, String dst) {
        if (TextUtils.equals(src, dst)) {
            // Copying a file onto itself would truncate it when the output opens, so this case
            // only reports whether the source exists.
            return new File(src).exists();
        }
        InputStream in = openInputStream(src);
        if (in == null) {
            return false;
        }
        try {
            return copyStreamToFile(in, dst);
        } finally {
            // The input is closed here because copyStreamToFile leaves it open.
            closeQuietly(in);
        }
    }

    /**
     * 解压 zip 到目录；条目路径不得跳出目标目录。
     */
    public static boolean unzip(String zipPath, String dirPath) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // The trailing separator keeps a sibling such as work2 from passing as inside work.
        String canonicalDir = dir.getCanonicalPath() + File.separator;
        // From here on, I/O errors propagate as IOException, and the finally below still closes
        // the archive stream.
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
        try {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // An entry like ../x resolves outside the target and stops extraction with false.
                // Entries already written stay on disk.
                if (!out.getCanonicalPath().startsWith(canonicalDir)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    if (out.getParentFile() != null) {
                        out.getParentFile().mkdirs();
                    }
                    OutputStream os = new FileOutputStream(out);
                    try {
                        byte[] buffer = new byte[4096];
                        int len;
                        // Each read returns -1 at the end of the current entry, not the end of the
                        // whole archive.
                        while ((len = zin.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }
                    } finally {
                        closeQuietly(os);
                    }
                }
            }
            return true;
        } finally {
            closeQuietly(zin);
        }
    }

    public static boolean deleteFile(String path) {
        // An empty or null path returns false without touching the disk.
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return deleteRecursively(file);
    }

    public static boolean deleteRecursively(File file) {
        // A missing file counts as deleted.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Child results are ignored. A child that fails to delete leaves the directory
                    // non-empty, so the final delete returns false.
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    public static void deletePackageZip(String path) {
        deleteQuietly(path);
    }

    public static void deleteQuietly(String path) {
        try {
            // Also swallows runtime errors, such as a SecurityException from the file system.
            deleteFile(path);
        } catch (Exception ignore) {
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}

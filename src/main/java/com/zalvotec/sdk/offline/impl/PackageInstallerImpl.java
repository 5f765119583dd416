/*
 * Installs one offline package zip into a versioned directory, either as a full package or as a
 * patch merged onto the installed version. install picks the pre-cache or download zip as source,
 * looks up the installed version in the package index, verifies md5 where it applies, merges
 * patches with PatchUtils, copies the result to the install zip path, unzips it into the install
 * directory and then removes older versions. Each failed step logs and returns false, so the
 * caller only sees a boolean.
 */
package com.zalvotec.sdk.offline.impl;

import android.content.Context;
import android.text.TextUtils;

import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.offline.core.OfflineConstants;
import com.zalvotec.sdk.offline.core.PackageEntity;
import com.zalvotec.sdk.offline.core.PackageInfo;
import com.zalvotec.sdk.offline.core.PackageInstaller;
import com.zalvotec.sdk.offline.utils.GsonUtils;
import com.zalvotec.sdk.offline.utils.OfflineFileUtil;
import com.zalvotec.sdk.offline.utils.PatchUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 安装的步骤
 */

public class PackageInstallerImpl implements PackageInstaller {

    private static final String TAG = "PackageInstallerImpl";
    private Context context;

    public PackageInstallerImpl(Context context) {
        this.context = context;
    }

    /**
     * Turns digest bytes into lowercase hex, two characters per byte; null or empty input gives
     * null. Example: byte -1 masks to 255 and gives ff, byte 10 gives a and is padded to 0a.
     */
    public static String bytesToHex(byte[] md5Bytes) {
        StringBuilder md5sb = new StringBuilder("");
        if (md5Bytes != null && md5Bytes.length > 0) {
            for (int i = 0; i < md5Bytes.length; ++i) {
                int tmpInt = md5Bytes[i] & 255;
                String tmpStr = Integer.toHexString(tmpInt);
                if (tmpStr.length() < 2) {
                    md5sb.append(0);
                }
                md5sb.append(tmpStr);
            }
            return md5sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Deletes every entry in the package directory whose name is not the new version number; with
     * version 5 and entries 4, 5 and tmp, both 4 and tmp are removed recursively. Entries are
     * collected before deletion, and a missing or empty directory is left alone.
     */
    private void clearOldVersions(String packageId, int version, int localVersion) {

        String pkgDir = OfflineFileUtil.getPackageDir(context, packageId);

        File dirFile = new File(pkgDir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return;
        }
        File[] files = dirFile.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        List<File> fileList = new ArrayList<>();
        for (File file: files) {
            if (TextUtils.equals("" + version, file.getName())) {
                continue;
            }
            fileList.add(file);
        }

        for (File file : fileList) {
            OfflineFileUtil.deleteRecursively(file);
        }

    }

    /**
     * Streams the file through MD5 in 1 KB chunks and returns the hex digest; returns null when
     * the path is not a regular file or when any read or digest error occurs.
     */
    public static String computeMd5(File file) {

        if (!file.isFile()) {
            return null;
        } else {
            MessageDigest digest = null;
            FileInputStream in = null;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                OfflineFileUtil.closeQuietly(in);
            }
            return PackageInstallerImpl.bytesToHex(digest.digest());
        }
    }

    /**
     * Looks up the installed version in the package index; returns -1 when the index is missing,
     * cannot be parsed, has no list or has no entry for the id.
     */
    private int getLocalVersion(String packageId) {
        String packageIndexFile = OfflineFileUtil.getPackageIndexPath(context);
        FileInputStream in = null;
        try {
            in = new FileInputStream(packageIndexFile);
        } catch (FileNotFoundException e) {
        }
        if (in == null) {
            return -1;
        }

        PackageEntity oldEntity = GsonUtils.fromStream(in, PackageEntity.class);
        if (oldEntity != null && oldEntity.getPackageInfos() != null) {
            List<PackageInfo> packageInfos = oldEntity.getPackageInfos();
            // A probe with only the id set works because PackageInfo.equals compares names only.
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.setPackageId(packageId);
            int index = packageInfos.indexOf(packageInfo);
            if (index >= 0) {
                return packageInfos.get(index).getVersion();
            }
        }

        return -1;
    }

    /**
     * Returns true only when the source zip is verified, copied, unzipped and cleaned up; any
     * earlier failure returns false and leaves the later steps undone.
     */
    @Override
    public boolean install(PackageInfo packageInfo, boolean isPrecache) {

        //离线包全路径
        String packagePath;

        if(isPrecache){
            packagePath = OfflineFileUtil.getPrecacheZipPath(context, packageInfo.getPackageId(), packageInfo.getVersion());
        } else {
            packagePath = OfflineFileUtil.getDownloadZipPath(context, packageInfo.getPackageId(), packageInfo.getVersion());
        }
        // The zip is first copied here, then unzipped into the install directory for the same
        // version.
        String targetDirPath = OfflineFileUtil.getInstallZipPath(context, packageInfo.getPackageId(), packageInfo.getVersion());

        int local = getLocalVersion(packageInfo.getPackageId());

        boolean patchPackageExist = false;
        boolean mergeSucceeded = true;

        if (packageInfo.isPatch()) {
            // A patch needs an installed base; -1 from the index means none was found, so the
            // patch is refused before any file work.
            if (local == -1) {
                //错误
                WBLogger.tag(OfflineConstants.TAG).e("资源为patch ,但是上个版本信息没有数据，无法patch!");
                return false;
            }
            patchPackageExist = true;
        }

        // Pre-cached zips skip this check; the PackageInfo built by AssetResourceLoaderImpl
        // carries no md5, so a comparison would always fail.
        if (!packageInfo.isPatch() && !isPrecache) {
            String localPkgMd5 = computeMd5(new File(packagePath));

            WBLogger.tag(OfflineConstants.TAG).d(" check md5 before install package."
            + "  file md5:  " + localPkgMd5 +
            ", package md5: " + packageInfo.getMd5());

            // Case-insensitive because computeMd5 yields lowercase hex; a mismatch deletes the bad
            // file.
            if (localPkgMd5 == null || !localPkgMd5.equalsIgnoreCase(packageInfo.getMd5())) {
                WBLogger.tag(OfflineConstants.TAG).e("[" + packageInfo.getPackageId() + "] : failed to install package because the md5 of package file is different from that of server.");
                OfflineFileUtil.deleteQuietly(packagePath);
                return false;
            }
        }

        if (patchPackageExist) {
            // The base is the zip at the install path of the installed version; the merged output
            // goes to the merge path of the new version.
            String oldPkgFile = OfflineFileUtil.getInstallZipPath(context, packageInfo.getPackageId(), local);
            String patchedFile = OfflineFileUtil.getMergeZipPath(context, packageInfo.getPackageId(), packageInfo.getVersion());

            String localPkgMd5 = computeMd5(new File(packagePath));

            WBLogger.tag(OfflineConstants.TAG).d(" check md5 before merege patch."
            + "  file md5:  " + localPkgMd5 +
            ", patch md5: " + packageInfo.getMd5());

            if (localPkgMd5 == null || !localPkgMd5.equalsIgnoreCase(packageInfo.getMd5())) {
                WBLogger.tag(OfflineConstants.TAG).d(" failed to merge patch because the md5 of patch file is different from that of server.");

                return false;
            }
            String patchFile = packagePath;

            // Starts at -1 so a thrown exception counts as a failed merge; only 0 from PatchUtils
            // is treated as success.
            int result = -1;
            try {
                result = PatchUtils.getInstance().patch(oldPkgFile, patchedFile, patchFile);
            } catch (Exception e) {
                WBLogger.tag(OfflineConstants.TAG).e(" sth. went wrong with merging patch, error msg: " + e.getMessage());
            }
            if (result == 0) {

                OfflineFileUtil.deleteQuietly(patchFile);
                // From here the merged zip is the source for copy and unzip, and the patch file
                // has been deleted.
                packagePath = patchedFile;
            } else {
                mergeSucceeded = false;
            }
        }

        if (!mergeSucceeded) {
            WBLogger.tag(OfflineConstants.TAG).e("failed to merge patch");

            return false;
        }

        // Copy then delete moves the source to the install zip path; failure of either step stops
        // before unzipping.
        boolean isSuccess = OfflineFileUtil.copyFile(packagePath, targetDirPath);
        if (!isSuccess) {
            WBLogger.tag(OfflineConstants.TAG).e("[" + packageInfo.getPackageId() + "] : copy file error ");
            return false;
        }
        isSuccess = OfflineFileUtil.deleteFile(packagePath);
        if (!isSuccess) {
            WBLogger.tag(OfflineConstants.TAG).e("[" + packageInfo.getPackageId() + "] : delete will copy file error ");
            return false;
        }

        String pkgDir = OfflineFileUtil.getInstallDir(context, packageInfo.getPackageId(), packageInfo.getVersion());
        isSuccess = false;
        try {
            // Exceptions from unzip are swallowed and leave isSuccess false.
            isSuccess = OfflineFileUtil.unzip(targetDirPath, pkgDir);
        } catch (Exception e) {
        }
        if (!isSuccess) {
            WBLogger.tag(OfflineConstants.TAG).e("[" + packageInfo.getPackageId() + "] : unZipFolder error ");
            return false;
        }

        //other file delete
        if (isSuccess) {
            OfflineFileUtil.deleteQuietly(packagePath);
            if (patchPackageExist) {
                //删除原来的
                WBLogger.tag(OfflineConstants.TAG).d("old pkg path: " + OfflineFileUtil.getPackageDir(context,
                        packageInfo.getPackageId()) + File.separator + local);
                // For a patch, the directory named after the previous installed version is removed
                // explicitly, before clearOldVersions sweeps the rest.
                if (OfflineFileUtil.deleteRecursively(new File(OfflineFileUtil.getPackageDir(context, packageInfo.getPackageId()) + File.separator + local))) {
                    WBLogger.tag(OfflineConstants.TAG).d(" delete old pkg file success");
                } else {
                    WBLogger.tag(OfflineConstants.TAG).d(" delete old pkg file fail");
                }
            }
            clearOldVersions(packageInfo.getPackageId(),packageInfo.getVersion(), local);
            if (packageInfo.isPatch()) {
                WBLogger.tag(OfflineConstants.TAG).d( " merge patch successfully"
                + ",  latest version is: " + packageInfo.getVersion());
            } else {
                WBLogger.tag(OfflineConstants.TAG).d(" install full offline package successfully, latest version is: " + packageInfo.getVersion());
            }
        }

        return isSuccess;
    }
}

/*
 * Chooses where media folders live by checking whether external storage is mounted and whether the
 * caller wants app-private paths, then delegating to one of three layout providers. The five
 * top-level folder getters cache their first non-empty result in protected fields, which the
 * private subclass reuses with the private flag set. Subfolder lookups are resolved afresh on each
 * call. getInstance builds one shared instance and creates the directory trees on all three
 * locations before handing it out.
 */
package com.zalvotec.sdk.core.storage.file.provider;

import android.os.Environment;
import android.text.TextUtils;

import com.zalvotec.sdk.core.storage.file.bean.SubDirType;

import java.io.File;

public class WBStoragePublicDirProvider {
    /**
     * Cached top-level paths: null until their getter first runs, after which the mount state of
     * that moment stays fixed in them.
     */
    protected String downloadDir;
    protected String pictureDir;
    protected String audioDir;
    protected String videoDir;
    protected String documentsDir;

    private volatile static WBStoragePublicDirProvider instance;

    protected WBStoragePublicDirProvider() {
    }

    public static WBStoragePublicDirProvider getInstance() {
        if (null == instance) {
            synchronized (WBStoragePublicDirProvider.class) {
                if (null == instance) {
                    instance = new WBStoragePublicDirProvider();
                    instance.initDirs();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the full layout on internal, external private and external public storage in that
     * order, regardless of which location later lookups choose.
     */
    protected void initDirs() {
        InternalStorageDirProvider.getInstance().createDirs();
        ExternalStoragePrivateDirProvider.getInstance().createDirs();
        ExternalStoragePublicDirProvider.getInstance().createDirs();
    }

    public String getDownloadDir() {
        if (TextUtils.isEmpty(downloadDir)) {
            // The numbers 1 to 5 follow getDirByType's mapping in the layout providers; this
            // getter does not create the folder, which initDirs has already done.
            downloadDir = resolveDir(1, false);
        }
        return downloadDir;
    }

    public String getPictureDir() {
        if (TextUtils.isEmpty(pictureDir)) {
            pictureDir = resolveDir(2, false);
        }
        return pictureDir;
    }

    public String getAudioDir() {
        if (TextUtils.isEmpty(audioDir)) {
            audioDir = resolveDir(3, false);
        }
        return audioDir;
    }

    public String getVideoDir() {
        if (TextUtils.isEmpty(videoDir)) {
            videoDir = resolveDir(4, false);
        }
        return videoDir;
    }

    public String getDocumentsDir() {
        if (TextUtils.isEmpty(documentsDir)) {
            documentsDir = resolveDir(5, false);
        }
        return documentsDir;
    }

    public String getDownloadSubDir(String subDir) {
        return getSubDir(SubDirType.DOWNLOAD, subDir);
    }

    public String getPictureSubDir(String subDir) {
        return getSubDir(SubDirType.PICTURE, subDir);
    }

    public String getAudioSubDir(String subDir) {
        return getSubDir(SubDirType.AUDIO, subDir);
    }

    public String getVideoSubDir(String subDir) {
        return getSubDir(SubDirType.VIDEO, subDir);
    }

    public String getDocumentsSubDir(String subDir) {
        return getSubDir(SubDirType.DOCUMENTS, subDir);
    }

    public String getSubDir(SubDirType subDirType, String subDirName) {
       // Not cached, so each call rechecks the mount state and may return a path in a different
       // location from the cached top-level getters.
       return resolveSubDir(subDirType, subDirName, false);
    }

    protected String resolveSubDir(SubDirType subDirType, String subDirName, boolean isPrivate) {
        // A null subDirType throws NullPointerException here, before any path work.
        int subDirTypeIntValue = subDirType.getType();
        boolean isExternalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        String dirPath = "";
        // Internal storage is used whenever external storage is not mounted, whatever isPrivate
        // says; e.g. mounted with isPrivate false gives the public provider's root, then the type
        // folder, then the name.
        if (isExternalStorageAvailable && isPrivate) {
            dirPath = ExternalStoragePrivateDirProvider.getInstance().getSubDir(subDirTypeIntValue, subDirName);
        } else if (isExternalStorageAvailable && !isPrivate) {
            dirPath = ExternalStoragePublicDirProvider.getInstance().getSubDir(subDirTypeIntValue, subDirName);
        } else {
            dirPath = InternalStorageDirProvider.getInstance().getSubDir(subDirTypeIntValue, subDirName);
        }

        File dir = new File(dirPath);
        // The provider's getSubDir has already made the folder, so this check normally finds it
        // present.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    protected String resolveDir(int subDirTypeIntValue, boolean isPrivate) {
        String dirPath;
        boolean isExternalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Same three-way choice as resolveSubDir, but it only returns the path; an int outside 1
        // to 5 yields an empty string, which the getters treat as unset and resolve again on the
        // next call.
        if (isExternalStorageAvailable && isPrivate) {
            dirPath = ExternalStoragePrivateDirProvider.getInstance().getDirByType(subDirTypeIntValue);
        } else if (isExternalStorageAvailable && !isPrivate) {
            dirPath = ExternalStoragePublicDirProvider.getInstance().getDirByType(subDirTypeIntValue);
        } else {
            dirPath = InternalStorageDirProvider.getInstance().getDirByType(subDirTypeIntValue);
        }

        return dirPath;
    }

}

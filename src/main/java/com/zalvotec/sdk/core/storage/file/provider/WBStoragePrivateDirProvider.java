/*
 * Variant of the public directory facade that passes isPrivate true to every lookup, so paths land
 * in the app's own external files directory when storage is mounted and in internal storage
 * otherwise. It keeps its own singleton, built by getPrivateInstance, which also creates all three
 * directory trees once. The static getInstance inherited from the parent still returns the public
 * instance, not this one.
 */
package com.zalvotec.sdk.core.storage.file.provider;

import android.text.TextUtils;

import com.zalvotec.sdk.core.storage.file.bean.SubDirType;

public class WBStoragePrivateDirProvider extends WBStoragePublicDirProvider {

    private volatile static WBStoragePrivateDirProvider instance;

    /**
     * Double-checked locking on this class; initDirs runs inside the lock, before the instance is
     * handed to any caller.
     */
    public static WBStoragePrivateDirProvider getPrivateInstance() {
        if (null == instance) {
            synchronized (WBStoragePrivateDirProvider.class) {
                if (null == instance) {
                    instance = new WBStoragePrivateDirProvider();
                    instance.initDirs();
                }
            }
        }
        return instance;
    }

    @Override
    public String getDownloadDir() {
        // Caches into the inherited field of this object only, so its values are never shared with
        // the public singleton.
        if (TextUtils.isEmpty(downloadDir)) {
            downloadDir = resolveDir(1, true);
        }
        return downloadDir;
    }

    @Override
    public String getPictureDir() {
        if (TextUtils.isEmpty(pictureDir)) {
            pictureDir = resolveDir(2, true);
        }
        return pictureDir;
    }

    @Override
    public String getAudioDir() {
        if (TextUtils.isEmpty(audioDir)) {
            audioDir = resolveDir(3, true);
        }
        return audioDir;
    }

    @Override
    public String getVideoDir() {
        if (TextUtils.isEmpty(videoDir)) {
            videoDir = resolveDir(4, true);
        }
        return videoDir;
    }

    @Override
    public String getDocumentsDir() {
        if (TextUtils.isEmpty(documentsDir)) {
            documentsDir = resolveDir(5, true);
        }
        return documentsDir;
    }

    @Override
    public String getSubDir(SubDirType subDirType, String subDirName) {
        return resolveSubDir(subDirType, subDirName, true);
    }
}

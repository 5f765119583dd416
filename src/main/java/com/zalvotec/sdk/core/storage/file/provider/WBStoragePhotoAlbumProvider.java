/*
 * Lazily works out and caches the album folder path: on shared external storage when it is
 * mounted, otherwise in internal storage.
 */
package com.zalvotec.sdk.core.storage.file.provider;

import android.os.Environment;
import android.text.TextUtils;

import com.zalvotec.sdk.core.storage.file.bean.Constant;

public class WBStoragePhotoAlbumProvider {
    private String albumDir;
    private volatile static WBStoragePhotoAlbumProvider instance;

    private WBStoragePhotoAlbumProvider() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static WBStoragePhotoAlbumProvider getInstance() {
        if (null == instance) {
            synchronized (WBStoragePhotoAlbumProvider.class) {
                if (null == instance) {
                    instance = new WBStoragePhotoAlbumProvider();
                }
            }
        }
        return instance;
    }

    public String getAlbumDir() {
        // Storage state is checked only on the first call; the chosen path is kept afterwards even
        // if mounting changes, and the folder itself is not created here.
        if (TextUtils.isEmpty(albumDir)) {
            boolean isExternalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (isExternalStorageAvailable) {
                albumDir = ExternalStoragePublicDirProvider.getInstance().getDirByName(Constant.WANBA_PHOTO_DIR);
            } else {
                albumDir = InternalStorageDirProvider.getInstance().getDirByName(Constant.WANBA_PHOTO_DIR);
            }
        }
        return albumDir;
    }

}

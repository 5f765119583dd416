/*
 * Singleton supplying app-specific external storage paths: the root is a Wanba folder inside the
 * app's external files directory, and the inherited methods build the media layout beneath it.
 */
package com.zalvotec.sdk.core.storage.file.provider;

import com.zalvotec.sdk.core.base.WBContext;

import java.io.File;

final class ExternalStoragePrivateDirProvider extends AbstractIStorageDirProivder implements IStorageDirProvider {

    private static ExternalStoragePrivateDirProvider instance;

    private ExternalStoragePrivateDirProvider() {
    }

    /**
     * Lazily creates the single instance; the synchronized static method keeps concurrent first
     * calls from building two.
     */
    public static synchronized ExternalStoragePrivateDirProvider getInstance() {
        if (null == instance) {
            instance = new ExternalStoragePrivateDirProvider();
        }

        return instance;
    }

    @Override
    public String getRootDir() {
        return new StringBuffer()
                .append(WBContext.getAppContext().getExternalFilesDir(null))
                .append(File.separator)
                .append("Wanba")
                .append(File.separator)
                .toString();
    }

    @Override
    public String getDirByName(String name) {
        return new StringBuffer()
                .append(WBContext.getAppContext().getExternalFilesDir(null))
                .append(File.separator)
                .append(name)
                .append(File.separator)
                .toString();
    }
}

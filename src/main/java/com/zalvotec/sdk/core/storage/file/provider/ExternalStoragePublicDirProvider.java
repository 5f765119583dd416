/*
 * Singleton supplying paths on shared external storage: the root is a Wanba folder at the top of
 * the device's primary external storage, and the inherited methods build the media layout beneath
 * it.
 */
package com.zalvotec.sdk.core.storage.file.provider;

import android.os.Environment;

import java.io.File;

final class ExternalStoragePublicDirProvider extends AbstractIStorageDirProivder implements IStorageDirProvider {

    private static ExternalStoragePublicDirProvider instance;

    private ExternalStoragePublicDirProvider() {
    }

    public static synchronized ExternalStoragePublicDirProvider getInstance() {
        if (null == instance) {
            instance = new ExternalStoragePublicDirProvider();
        }

        return instance;
    }

    @Override
    public String getRootDir() {
        return new StringBuffer()
                                        .append(Environment.getExternalStorageDirectory())
                                        .append(File.separator)
                                        .append("Wanba")
                                        .append(File.separator)
                                        .toString();
    }

    @Override
    public String getDirByName(String name) {
        return new StringBuffer()
                .append(Environment.getExternalStorageDirectory())
                .append(File.separator)
                .append(name)
                .append(File.separator)
                .toString();
    }
}

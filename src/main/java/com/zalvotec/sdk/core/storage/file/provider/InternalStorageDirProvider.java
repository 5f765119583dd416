/*
 * Singleton supplying paths in the app's internal files directory, the location chosen whenever
 * external storage is not mounted; the root is a Wanba folder there.
 */
package com.zalvotec.sdk.core.storage.file.provider;

import com.zalvotec.sdk.core.base.WBContext;

import java.io.File;

final class InternalStorageDirProvider extends AbstractIStorageDirProivder implements IStorageDirProvider {

    private static InternalStorageDirProvider instance;

    private InternalStorageDirProvider() {

    }

    public static synchronized InternalStorageDirProvider getInstance() {
        if (null == instance) {
            instance = new InternalStorageDirProvider();
        }

        return instance;
    }

    @Override
    public String getRootDir() {
        return new StringBuffer(WBContext.getAppContext()
                .getFilesDir()
                .getAbsolutePath())
                .append(File.separator)
                .append("Wanba")
                .append(File.separator)
                .toString();
    }

    @Override
    public String getDirByName(String name) {
        return new StringBuffer(WBContext.getAppContext()
                .getFilesDir()
                .getAbsolutePath())
                .append(File.separator)
                .append(name)
                .append(File.separator)
                .toString();
    }
}

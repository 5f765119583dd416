/*
 * Chooses one file strategy by platform level at construction and forwards every call to it. On
 * API 29 and above this is the MediaStore-backed subclass; below that it is the plain java.io.File
 * version.
 */
package com.zalvotec.sdk.filestore.upgrade;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

@Keep
public class FileStoreCompatManager implements IFileStoreCompatProvider {
    private final FileStoreCompatProvider fileStoreUpgradeProvider;

    public FileStoreCompatManager(@NonNull final Context context, @NonNull final String relativePath, @NonNull final File file) {
        // The relative path only matters on this branch; the base class stores it but works only
        // on the File.
        if (Build.VERSION.SDK_INT >= 29) {
            fileStoreUpgradeProvider = new FileStoreCompatProvider.FileStoreUpgradeProviderApi29(context, relativePath, file);
        } else {
            fileStoreUpgradeProvider = new FileStoreCompatProvider(context, relativePath, file);
        }
    }

    @Override
    public void createFile(@Nullable CreateFileCallback callback) {
        fileStoreUpgradeProvider.createFile(callback);

    }

    @Override
    public boolean isFileExist() {
        return fileStoreUpgradeProvider.isFileExist();
    }

}

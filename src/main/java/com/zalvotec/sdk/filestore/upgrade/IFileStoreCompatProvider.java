/*
 * Contract for creating a file with an optional callback and checking existence.
 */
package com.zalvotec.sdk.filestore.upgrade;

import androidx.annotation.Nullable;

interface IFileStoreCompatProvider {
    void createFile(@Nullable final CreateFileCallback callback);

    boolean isFileExist();
}

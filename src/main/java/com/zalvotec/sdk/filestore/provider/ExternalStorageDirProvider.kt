/*
 * Supplies the external-storage cache and files roots to the shared directory logic in
 * IStorageDirProvider, taking both from WBFileStoreController; a null files root makes getFileDir
 * return null.
 */
package com.zalvotec.sdk.filestore.provider

import com.zalvotec.sdk.filestore.store.WBFileStoreController
import java.io.File

object ExternalStorageDirProvider : IStorageDirProvider {
    override fun getCacheRoot(): File {
        return WBFileStoreController.storageCacheDir
    }

    override fun getFilesRoot(): File? {
        return WBFileStoreController.storageFilesDir
    }
}

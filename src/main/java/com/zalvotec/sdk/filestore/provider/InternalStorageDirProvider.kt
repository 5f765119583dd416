/*
 * Supplies the app-internal cache and files roots from WBFileStoreController; both are non-null,
 * so lookups through this provider never reach the null-root case.
 */
package com.zalvotec.sdk.filestore.provider

import com.zalvotec.sdk.filestore.store.WBFileStoreController
import java.io.File

object InternalStorageDirProvider : IStorageDirProvider {
    override fun getCacheRoot(): File {
        return WBFileStoreController.internalCacheDir
    }

    override fun getFilesRoot(): File {
        return WBFileStoreController.internalFilesDir
    }
}

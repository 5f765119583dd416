/*
 * Builds cache and files directories under a rootDir subfolder, using external storage when it is
 * mounted and internal storage otherwise. application and rootDir are lateinit, so both must be
 * set before any getter is read.
 */
package com.zalvotec.sdk.filestore.store

import android.app.Application
import android.os.Environment
import java.io.File

object WBFileStoreController {

    lateinit var  photoDir :String
    lateinit var  application : Application
    lateinit var  rootDir :String

    /**
     * 获得缓存目录
     */
    val storageCacheDir: File
        get() = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) File(application.externalCacheDir, rootDir) else internalCacheDir


    /**
     * 获得文件存放目录
     */
    val storageFilesDir: File?
        get() = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // getExternalFilesDir can return null, which is why storageFilesDir is nullable.
            application.getExternalFilesDir(rootDir)
        } else {
            internalFilesDir
        }

    val internalCacheDir: File
        get() = File(application.cacheDir, rootDir)

    val internalFilesDir: File
        get() = File(application.filesDir, rootDir)

}

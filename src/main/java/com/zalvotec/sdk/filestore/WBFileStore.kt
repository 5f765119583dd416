/*
 * Static getters that return app directories, chosen by WBDirType plus an optional subdirectory.
 * Internal storage requests go to InternalStorageDirProvider and external ones to
 * ExternalStorageDirProvider. When a provider returns null, the getter substitutes File(""), so
 * the result is never null.
 */
package com.zalvotec.sdk.filestore

import androidx.annotation.Keep

import com.zalvotec.sdk.filestore.provider.ExternalStorageDirProvider
import com.zalvotec.sdk.filestore.provider.InternalStorageDirProvider
import com.zalvotec.sdk.filestore.store.WBFileStoreController

import java.io.File

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

@Keep
class WBFileStore private constructor() {

    @Keep
    companion object {

        /**
         * 外部储存 fileProvider
         */
        @JvmStatic
        fun getFileProvider(): String {
            // Builds the FileProvider authority from the package name, so package com.example.app
            // gives com.example.app.FileStoreFileProvider.
            return WBFileStoreController.application.packageName + ".FileStoreFileProvider"
        }

        /**
         * 内部储存 缓存目录
         *
         * @param wbDirType
         * @param subDir 子目录路径
         */
        @JvmStatic
        @JvmOverloads
        fun getInternalCacheDir(wbDirType: WBDirType, subDir: String? = null): File {
            // With JvmOverloads, Java callers can pass only the type and leave subDir as null.
            return InternalStorageDirProvider.getCacheDir(wbDirType, subDir) ?: File("")
        }

        /**
         * 内部储存 文件目录
         *
         * @param wbDirType
         * @param subDir 子目录路径
         */
        @JvmStatic
        @JvmOverloads
        fun getInternalFileDir(wbDirType: WBDirType, subDir: String? = null): File {
            return InternalStorageDirProvider.getFileDir(wbDirType, subDir) ?: File("")
        }

        /**
         * 外部存储 缓存目录
         *
         * @param wbDirType
         * @param subDir 子目录路径
         */
        @JvmStatic
        @JvmOverloads
        fun getExternalCacheDir(wbDirType: WBDirType, subDir: String? = null): File {
            // Uses the same null fallback as the internal getters, so callers must check the
            // returned path, not test for null.
            return ExternalStorageDirProvider.getCacheDir(wbDirType, subDir) ?: File("")
        }

        /**
         * 外部存储 文件目录
         *
         * @param wbDirType
         * @param subDir 子目录路径
         */
        @JvmStatic
        @JvmOverloads
        fun getExternalFileDir(wbDirType: WBDirType, subDir: String? = null): File {
            return ExternalStorageDirProvider.getFileDir(wbDirType, subDir) ?: File("")
        }
    }

}

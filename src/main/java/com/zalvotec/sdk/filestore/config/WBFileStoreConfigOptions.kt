/*
 * Holds the two directory names the file-store SDK needs: the cache root name and the default
 * album directory. A Builder collects them and rejects a missing value. The setters fill nullable
 * fields, and build copies both into lateinit properties that only this class can assign.
 */
package com.zalvotec.sdk.filestore.config

import androidx.annotation.Keep

/**
 * 如果要使用FileStore sdk 需要先调用此类的 [build] 方法再初始化
 */
@Keep
@Suppress("MemberVisibilityCanBePrivate")
class WBFileStoreConfigOptions {

    /**
     * rootDir: 存储缓存文件时用的根目录名
     *
     * photoDir: 默认存储相册用的路径,
     * 在每次调用 [WBPhotoStore.saveToDCIM] 或 [WBPhotoStore.saveToPictures] 时如果没有指定相册目录,
     * 就用这里的参数作为相册目录
     */
    @Keep
    class Builder {
        private var photoDir: String? = null
        private var rootDir: String? = null

        fun build(): WBFileStoreConfigOptions {
            val dir = rootDir
            val photoDir = photoDir
            // build throws IllegalArgumentException unless both setters were called; empty strings
            // still pass.
            if (dir == null || photoDir == null) {
                throw IllegalArgumentException("rootDir and photoDir can not be null")
            }
            val options = WBFileStoreConfigOptions()
            options.rootDir = dir
            options.photoDir = photoDir
            return options
        }

        fun setPhotoDir(photoDir: String): Builder {
            this.photoDir = photoDir
            return this
        }

        fun setRootDir(rootDir: String): Builder {
            this.rootDir = rootDir
            return this
        }
    }

    /**
     * Reading these before assignment throws UninitializedPropertyAccessException, but every
     * instance returned by build has both set.
     */
    internal lateinit var photoDir: String
        private set
    internal lateinit var rootDir: String
        private set
}

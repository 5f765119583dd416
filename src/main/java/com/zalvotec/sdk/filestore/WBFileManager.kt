/*
 * Sets up file storage by copying the Application and the configured root and photo directories
 * into the shared WBFileStoreController object.
 */
package com.zalvotec.sdk.filestore

import android.app.Application

import androidx.annotation.Keep

import com.zalvotec.sdk.filestore.config.WBFileStoreConfigOptions
import com.zalvotec.sdk.filestore.store.WBFileStoreController

import kotlin.jvm.JvmStatic

@Keep
class WBFileManager private constructor() {

    @Keep
    companion object {

        /**
         * 初始化文件存储管理器
         *
         * @param application
         * @param configOptionsWB
         */
        @JvmStatic
        fun init(
            application: Application,
            configOptionsWB: WBFileStoreConfigOptions
        ) {
            // Run this before any WBFileStore call that reads the controller, such as
            // getFileProvider, which uses the stored application.
            val controller = WBFileStoreController
            controller.application = application
            controller.rootDir = configOptionsWB.rootDir
            controller.photoDir = configOptionsWB.photoDir
        }
    }

}

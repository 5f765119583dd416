/*
 * Copies an image file into the shared media store under DCIM or Pictures and returns the content
 * Uri of the new entry. Both public functions only choose the public directory and pass everything
 * to savePhoto. savePhoto picks a MIME type from the file suffix and builds ContentValues. On
 * Android Q and later those values place the entry by RELATIVE_PATH; below Q they use an absolute
 * DATA path. It then inserts the row and streams the file into it. The default album subdirectory
 * comes from WBFileStoreController.photoDir.
 */
package com.zalvotec.sdk.filestore

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.Keep
import com.zalvotec.sdk.filestore.store.WBFileStoreController
import java.io.File
import java.io.FileInputStream

@Keep
@Suppress("MemberVisibilityCanBePrivate")
class WBPhotoStore private constructor() {
    @Keep
    companion object {
        /**
         * 将缓存中的图片保存到 DCIM 目录下,将自动删除缓存中的图片(除非在参数里传 false)
         *
         * param cacheFile: 缓存中的图片文件,建议传 绝对路径.eg:
         * "/data/data/包名/.../image.png"
         *
         * param deleteCacheFile: 是否删除缓存文件(不包含 relativeDir 所代表路径下的文件)
         *
         * param relativeDir: 自定义目录(可以为多级目录),默认使用当前模块里配置的相册目录[WBFileStoreController#photoDir]
         * 注意: 文件名并没有被修改
         */
        @JvmStatic
        @JvmOverloads
        fun saveToDCIM(
            context: Context,
            cacheFile: File,
            deleteCacheFile: Boolean = true,
            relativeDir: String? = WBFileStoreController.photoDir
        ): Uri? =
            savePhoto(context, cacheFile, deleteCacheFile, relativeDir, Environment.DIRECTORY_DCIM)

        /**
         * 将缓存中的图片保存到 Pictures 目录下,将自动删除缓存中的图片(除非在参数里传 false)
         *
         * param cacheFile: 缓存中的图片文件,建议传 绝对路径.eg: "/data/data/包名/.../image.png"
         * param deleteCacheFile: 是否删除缓存文件(不包含 relativeDir 所代表路径下的文件)
         * param relativeDir: 自定义目录(可以为多级目录),默认使用当前模块里配置的相册目录[WBFileStoreController#photoDir]
         * 注意: 文件名并没有被修改
         */
        @JvmStatic
        @JvmOverloads
        fun saveToPictures(
            context: Context,
            cacheFile: File,
            deleteCacheFile: Boolean = true,
            relativeDir: String? = WBFileStoreController.photoDir
        ): Uri? =
            savePhoto(context, cacheFile, deleteCacheFile, relativeDir, Environment.DIRECTORY_PICTURES)

        private fun savePhoto(
            context: Context,
            cacheFile: File,
            deleteCacheFile: Boolean = true,
            relativeDir: String?,
            environmentDir: String
        ): Uri? {
            // The MIME type stays JPEG when the name has no dot or its suffix is not recognized.
            var mimeType = "image/jpeg"
            run {
                val name = cacheFile.name
                val point = name.lastIndexOf(".")
                if (point == -1) {
                    return@run
                }
                // The suffix keeps the dot, and the match is case-sensitive: "shot.png" gives
                // image/png, while "shot.PNG" and "shot" both give image/jpeg; for "a.tar.png",
                // lastIndexOf picks ".png".
                val suffix = name.substring(point)
                mimeType = when (suffix) {
                    ".gif" -> {
                        "image/gif"
                    }
                    ".png" -> {
                        "image/png"
                    }
                    else -> {
                        "image/jpeg"
                    }
                }
            }

            val values = ContentValues().apply {
                // The cached file's name is reused unchanged as the display name.
                put(MediaStore.Images.Media.DISPLAY_NAME, cacheFile.name)
                put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                // From Q on, MediaStore places the file by RELATIVE_PATH, e.g. "DCIM" + "/" +
                // relativeDir. Below Q, the absolute DATA path is built under the public
                // environmentDir directory instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(
                        MediaStore.Images.Media.RELATIVE_PATH,
                        if (relativeDir == null)
                            environmentDir
                        else
                            environmentDir + File.separator + relativeDir
                    )
                } else {
                    // Below Q, a null relativeDir falls back to the configured photoDir, whereas
                    // on Q and later a null relativeDir puts the file directly in the public
                    // directory.
                    val directory = File(
                        Environment.getExternalStoragePublicDirectory(environmentDir),
                        relativeDir ?: WBFileStoreController.photoDir
                    )
                    // If a plain file already occupies the directory path, it is deleted and
                    // replaced by a directory.
                    if (directory.exists()) {
                        if (!directory.isDirectory) {
                            directory.delete()
                            directory.mkdirs()
                        }
                    } else {
                        directory.mkdirs()
                    }
                    // The target is the public directory, then the album directory, then the
                    // original name, e.g. <DCIM>/<photoDir>/image.png.
                    put(MediaStore.Images.Media.DATA, File(directory, cacheFile.name).absolutePath)
                }
            }
            val resolver = context.contentResolver
            // insert may return null; in that case nothing is copied and null is returned.
            val insertUri =
                resolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )
            insertUri?.let {
                resolver.openOutputStream(it)?.use { output ->
                    val inputStream = FileInputStream(cacheFile)
                    inputStream.use { input ->
                        input.copyTo(output)
                        // The cache file is deleted only after copyTo finishes inside both use
                        // blocks, so an exception while copying propagates and leaves the cache
                        // file in place.
                        if (deleteCacheFile) {
                            cacheFile.delete()
                        }
                    }
                }
            }
            return insertUri
        }
    }
}

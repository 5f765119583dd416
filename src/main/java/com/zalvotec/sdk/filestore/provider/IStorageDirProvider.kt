/*
 * Builds per-type directories under a cache root or a files root that the implementing provider
 * supplies. getCacheDir and getFileDir differ only in which root they pass to ensureDir, which
 * creates the directory when needed.
 */
package com.zalvotec.sdk.filestore.provider

import com.zalvotec.sdk.filestore.WBDirType
import java.io.File

interface IStorageDirProvider {

    fun getCacheRoot(): File?

    fun getCacheDir(type: WBDirType, subDir: String? = null): File? {
        return ensureDir(getCacheRoot(), type, subDir)
    }

    fun getFileDir(type: WBDirType, subDir: String? = null): File? {
        return ensureDir(getFilesRoot(), type, subDir)
    }

    fun getFilesRoot(): File?

    private fun ensureDir(root: File?, type: WBDirType, subDir: String? = null): File? {
        if (root == null) {
            return null
        }
        // A null or blank subDir yields root/<type.dirName>; otherwise "avatars" gives
        // root/<type.dirName>/avatars.
        val dir = if (subDir == null || subDir.isBlank()) {
            File(root, type.dirName)
        } else {
            File(File(root, type.dirName), subDir)
        }
        // A file already at the path is deleted and replaced by a directory; the File is returned
        // whatever mkdirs reports.
        if (dir.exists()) {
            if (!dir.isDirectory) {
                dir.delete()
                dir.mkdirs()
            }
        } else {
            dir.mkdirs()
        }
        return dir
    }
}

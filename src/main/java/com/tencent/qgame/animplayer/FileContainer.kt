/*
 * FileContainer gives one reading interface over either a readable File or an app asset, and the
 * constructor used sets isAssets to choose which branch every method takes. Asset mode opens a
 * descriptor and a buffered stream at once. File mode opens a RandomAccessFile only when
 * startRandomRead runs. read and skip go to whichever stream is open, and setDataSource hands the
 * same source to a MediaExtractor. In file mode, startRandomRead must come before read or skip,
 * and closeRandomRead releases the file afterwards.
 */
package com.tencent.qgame.animplayer

import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.content.res.AssetManager.AssetInputStream
import android.media.MediaExtractor

import java.io.File
import java.io.FileNotFoundException
import java.io.RandomAccessFile

open class FileContainer {
    private var isAssets = false
    private var assetFd: AssetFileDescriptor? = null
    private var file: File? = null

    private var assetsInputStream: AssetInputStream? = null
    private var randomAccessFile: RandomAccessFile? = null

    constructor(file: File) {
        this.isAssets = false
        this.file = file
        // Fails at construction for a missing path, a directory or an unreadable file, so later
        // calls can assume a readable regular file.
        if (!file.exists() || !file.isFile || !file.canRead()) {
            throw FileNotFoundException("Unable to read $file")
        }
    }

    constructor(assetManager: AssetManager, assetsPath: String) {
        this.isAssets = true
        assetFd = assetManager.openFd(assetsPath)
        assetsInputStream = assetManager.open(assetsPath, AssetManager.ACCESS_BUFFER) as AssetInputStream
    }

    fun close() {
        if (isAssets) {
            assetFd?.close()
            assetsInputStream?.close()
        }
    }

    fun closeRandomRead() {
        if (isAssets) {
            assetsInputStream?.close()
        } else {
            randomAccessFile?.close()
        }
    }

    /**
     * Returns -1 both at end of data and when no stream is open, so callers cannot tell these
     * cases apart.
     */
    fun read(b: ByteArray, off: Int, len: Int): Int {
        return if (isAssets) {
            assetsInputStream?.read(b, off, len) ?: -1
        } else {
            randomAccessFile?.read(b, off, len) ?: -1
        }
    }

    fun setDataSource(extractor: MediaExtractor) {
        if (isAssets) {
            val fd = assetFd ?: return
            // A negative declaredLength means no length is known, so the whole descriptor is
            // passed; otherwise the offset and length limit the extractor to the asset's own
            // bytes.
            if (fd.declaredLength < 0) {
                extractor.setDataSource(fd.fileDescriptor)
            } else {
                extractor.setDataSource(fd.fileDescriptor, fd.startOffset, fd.declaredLength)
            }
        } else {
            file?.let { extractor.setDataSource(it.toString()) }
        }
    }

    /**
     * Skips forward from the current position, so after reading 4 bytes, skip(10) moves to byte
     * 14.
     */
    fun skip(pos: Long) {
        if (isAssets) {
            assetsInputStream?.skip(pos)
        } else {
            randomAccessFile?.skipBytes(pos.toInt())
        }
    }

    fun startRandomRead() {
        // Returns at once in asset mode, because that stream was already opened in the
        // constructor.
        if (isAssets) return
        file?.let { randomAccessFile = RandomAccessFile(it, "r") }
    }
}

package com.zalvotec.sdk.filestore

import androidx.annotation.Keep

/**
 * 系统目录类型
 */
@Keep
enum class WBDirType(val dirName: String) {
    /**
     * 文件下载目录
     */
    DOWNLOAD("download"),

    /**
     * 图片目录
     */
    PICTURE("picture"),

    /**
     * 音频目录
     */
    AUDIO("audio"),

    /**
     * 视频目录
     */
    VIDEO("video"),

    /**
     * 文档目录
     */
    DOCUMENTS("documents")
}

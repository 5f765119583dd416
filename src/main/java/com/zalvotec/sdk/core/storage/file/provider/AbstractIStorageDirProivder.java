/*
 * Builds a fixed folder layout beneath whatever root a subclass supplies. Five media folders
 * (download, picture, audio and video, plus documents) are each formed by appending a name and a
 * separator to getRootDir. createDirs makes the whole tree on disk. getDirByType maps a numeric
 * type to one of the five paths, and getSubDir nests a named folder under that path, creating it
 * as needed. Paths are rebuilt from getRootDir on every call, so nothing is cached here.
 */
package com.zalvotec.sdk.core.storage.file.provider;

import java.io.File;

abstract class AbstractIStorageDirProivder implements IStorageDirProvider {

    @Override
    public void createDirs() {
        File root = new File(getRootDir());
        if (!root.exists()) {
            root.mkdirs();
        }

        File download = new File(getDownloadDir());
        if (!download.exists()) {
            download.mkdirs();
        }

        File picture = new File(getPictureDir());
        if (!picture.exists()) {
            picture.mkdirs();
        }

        File audio = new File(getAudioDir());
        if (!audio.exists()) {
            audio.mkdirs();
        }

        File video = new File(getVideoDir());
        if (!video.exists()) {
            video.mkdirs();
        }

        File documents = new File(getDocumentsDir());
        if (!documents.exists()) {
            documents.mkdirs();
        }
    }

    @Override
    public String getDownloadDir() {
        // Relies on getRootDir ending in a separator: a root of /x/Wanba/ yields
        // /x/Wanba/download/, while a root without the trailing separator would have the name
        // glued onto its last segment.
        String downloadDir = new StringBuffer(getRootDir()).append("download").append(File.separator).toString();
        return downloadDir;
    }

    @Override
    public String getPictureDir() {
        String pictureDir = new StringBuffer(getRootDir()).append("picture").append(File.separator).toString();
        return pictureDir;
    }

    @Override
    public String getAudioDir() {
        String audioDir = new StringBuffer(getRootDir()).append("audio").append(File.separator).toString();
        return audioDir;
    }

    @Override
    public String getVideoDir() {
        String videoDir = new StringBuffer(getRootDir()).append("video").append(File.separator).toString();
        return videoDir;
    }

    @Override
    public String getDocumentsDir() {
        String documentsDir = new StringBuffer(getRootDir()).append("documents").append(File.separator).toString();
        return documentsDir;
    }

    // 1 download, 2 picture, 3 audio, 4 video, 5 documents; anything else yields ""
    @Override
    public String getDirByType(int type) {
        String dir = "";
        switch (type) {
            case 1:
                dir = getDownloadDir();
                break;
            case 2:
                dir = getPictureDir();
                break;
            case 3:
                dir = getAudioDir();
                break;
            case 4:
                dir = getVideoDir();
                break;
            case 5:
                dir = getDocumentsDir();
                break;
            default:
                break;
        }
        return dir;
    }

    @Override
    public String getSubDir(int type, String subDirName) {
        // An unknown type makes getDirByType return an empty string, so the path becomes just
        // subDirName plus a separator, which File resolves against the process working directory.
        String subDir = new StringBuffer(getDirByType(type)).append(subDirName).append(File.separator).toString();
        File subDirFile = new File(subDir);
        // A plain file sitting on the wanted path is deleted so the directory can be created in
        // its place.
        if (subDirFile.exists() && !subDirFile.isDirectory()) {
            subDirFile.delete();
        }
        if (!subDirFile.exists()) {
            subDirFile.mkdirs();
        }
        // File drops the trailing separator, so it is appended again; e.g. type 2 with "thumbs"
        // under root /x/Wanba/ returns /x/Wanba/picture/thumbs/.
        return subDirFile.getAbsolutePath() + File.separator;
    }
}

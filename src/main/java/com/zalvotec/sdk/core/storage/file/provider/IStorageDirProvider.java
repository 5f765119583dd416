/*
 * Gives directory paths as strings: a root, folders by name or type, a subfolder of a type, fixed
 * media folders, and createDirs.
 */
package com.zalvotec.sdk.core.storage.file.provider;

/**
 * Description: 存储目录的提供者。各实现给出自己的根目录及其下的分类目录（路径字符串）。
 */
public interface IStorageDirProvider {

    String getRootDir();

    String getDirByName(String name);

    String getDirByType(int type);

    String getSubDir(int type, String subDirName);

    String getPictureDir();

    String getAudioDir();

    String getVideoDir();

    String getDocumentsDir();

    String getDownloadDir();

    void createDirs();
}

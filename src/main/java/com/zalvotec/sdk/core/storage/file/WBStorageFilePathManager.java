/*
 * Builds absolute path strings for cached URLs, plain files, per-user files, unpacked resources,
 * media and the installation-id file. Each one joins a base directory from
 * WBStorageDirectoryManager with a name derived from the input. The installation id is fixed when
 * the class loads, from the application id.
 */
package com.zalvotec.sdk.core.storage.file;

import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.FileUtil;
import com.zalvotec.sdk.psm.common.util.StringUtil;

import java.io.File;

/**
 * 存储文件的路径的管理
 */
public class WBStorageFilePathManager {
    /**
     * Fixed name of the installation file that WBStorageFileUpgradeManager looks for in both the
     * current and the legacy location.
     */
    private static final String installationFileName = "INSTALLATION";
    /**
     * The build with application id "com.zalvotec.who" uses the base id. Every other build appends "_"
     * plus its application id, so variants on one device keep separate files.
     */
    private static final String installationId =
            TextUtils.equals(WBBuildConfig.getApplicationId(), "com.zalvotec.who") ?
                    "3c1bf3329c8dd6b1" : "3c1bf3329c8dd6b1_" + WBBuildConfig.getApplicationId();

    /**
     * 生成url的缓存地址
     *
     * @param url
     * @return url对应的文件缓存地址
     */
    public static String urlCachePath(String url) {
        int i = url.lastIndexOf(".");
        int j = url.lastIndexOf(File.separator);
        String pureName = null;
        if (i != -1 && j != -1 && i > j) {
            pureName = StringUtil.toFileName(url.substring(0, i).replace(":", "+")
                    .replace("/", "_")
                    .replace(".", "-") + url.substring(i));
        } else {
            pureName = StringUtil.toFileName(url.replace(":", "+")
                    .replace("/", "_")
                    .replace(".", "-"));
        }

        return WBStorageDirectoryManager.getUrlCacheDirectory() + pureName;
    }

    /**
     * 返回在{@link WBStorageDirectoryManager#getFileDirectory()} 中对应文件名对应的路径
     *
     * @param fileName 文件名
     * @return 路径字符串
     */
    public static String filePathInDirectory(String fileName) {
        return WBStorageDirectoryManager.getFileDirectory() + File.separator + fileName;
    }

    /**
     * 得到用户相关文件的可用性地址{@link WBStorageDirectoryManager#getLocalPushDirectory()}
     *
     * @param fileName 文件名
     * @return 对应的路径地址
     */
    public static String userFilePath(String fileName) {
        // The user id is appended directly after fileName with no separator, so each user gets a
        // distinct file name in the same directory.
        return WBStorageDirectoryManager.getLocalPushDirectory() + fileName + UserInfoSPManager.getInstance().getUserId();
    }

    /**
     * 获取资源文件路径 {@link WBStorageDirectoryManager#getResourceDirectory()}
     *
     * @param url               资源文件的原始地址
     * @param fileSuffixAddName 文件后缀添加的名字
     * @return
     */
    public static String resourceFilePath(String url, String fileSuffixAddName) {

        String[] nameArray = url.split("/");
        // nameArray[0] is the name before the first dot: "pack.v2.zip" gives "pack". It is used
        // both as a subfolder and as the file stem, as in <resource dir><url
        // name>/pack/pack<suffix>.
        String fileName = nameArray[nameArray.length - 1];
        nameArray = fileName.split("\\.");



        return WBStorageDirectoryManager.getResourceDirectory() + FileUtil.getUrlFileName(url) + File.separatorChar + nameArray[0]
                + File.separatorChar + nameArray[0] + fileSuffixAddName;
    }

    /**
     * 获取多媒体文件路径 {@link WBStorageDirectoryManager#getMediaDirectory()}
     *
     * @param url 资源文件的原始地址
     * @param s   文件后缀添加的名字;如".m4"
     * @return
     */
    public static String mediaFilePath(String url, String s) {
        String[] nameArray = url.split("/");
        // A url made only of slashes splits to an empty array and yields null.
        if(nameArray.length > 0) {
            String fileName = nameArray[nameArray.length - 1];
            return WBStorageDirectoryManager.getMediaDirectory() +  FileUtil.getUrlFileName(url)+ s;
        } else {
            return null;
        }
    }

    public static File zipFileOf(String url) {
        String md5 = FileUtil.getUrlFileName(url) + ".zip";
        return new File(WBStorageDirectoryManager.getResourceDirectory(), md5);
    }

    /**
     * 安装标识文件的存放路径
     */
    public static String installationFilePath() {
        // No separator is inserted between the directory and the id.
        return WBStorageDirectoryManager.getInstallationIdDirectory() + installationId;
    }

    public static String getInstallationId() {
        return installationId;
    }

    public static String getInstallationFileName() {
        return installationFileName;
    }
}

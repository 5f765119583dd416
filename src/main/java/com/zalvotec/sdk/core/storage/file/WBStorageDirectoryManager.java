/*
 * Builds absolute paths for the SDK's per-purpose folders under the app's external file and cache
 * storage, each resolved through WBFileStore from a WBDirType plus an optional subfolder name.
 * Most getters return a String ending in a separator, so a file name can be appended directly.
 * getAppLogDir, getSpineZipFile and getBilionRoomCacheDir return File objects instead. The
 * URL-based helpers derive a local path from a remote address, mostly through FileUtil.getUrlKey.
 */
package com.zalvotec.sdk.core.storage.file;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.filestore.WBDirType;
import com.zalvotec.sdk.filestore.WBFileStore;
import com.zalvotec.sdk.psm.common.util.FileUtil;
import com.zalvotec.sdk.psm.common.util.StringUtil;

import java.io.File;

public class WBStorageDirectoryManager {

    public static String getUserMusicDir() {
        return WBFileStore.getExternalFileDir(WBDirType.AUDIO, "user_music").getAbsolutePath() + File.separator;
    }

    public static String getChatAudioDir() {
        return WBFileStore.getExternalFileDir(WBDirType.AUDIO, "chat").getAbsolutePath() + File.separator;
    }

    /**
     * Turns the URL into a flat file name inside the chat audio folder. When the last dot comes
     * after the last separator ('/' on Android), only the part before that dot is rewritten (':'
     * to '+', '/' to '_', '.' to '-') and the extension is kept. For example,
     * host:port/dir/clip.amr becomes host+port_dir_clip.amr before StringUtil.toFileName runs.
     * Otherwise the whole string is rewritten, dots included, so a name with no extension after
     * its last slash gets no extension.
     */
    public static String getAudioFilePathForUrl(String url) {
        String fileName;
        int indexDot = url.lastIndexOf(".");
        int indexSlash = url.lastIndexOf(File.separator);
        if (indexDot != -1 && indexSlash != -1) {
            if (indexDot > indexSlash) {
                fileName = url.substring(0, indexDot);
                fileName = fileName.replace(":", "+").replace("/", "_").replace(".", "-");
                fileName = fileName + url.substring(indexDot);
                fileName = StringUtil.toFileName(fileName);
            } else {
                fileName = url.replace(":", "+").replace("/", "_").replace(".", "-");
                fileName = StringUtil.toFileName(fileName);
            }
        } else {
            fileName = url.replace(":", "+").replace("/", "_").replace(".", "-");
            fileName = StringUtil.toFileName(fileName);
        }

        return getChatAudioDir() + fileName;
    }

    public static String getAudioDir() {
        return WBFileStore.getExternalFileDir(WBDirType.AUDIO).getAbsolutePath() + File.separator;
    }

    public static String getSoundAmrDir() {
        return WBFileStore.getExternalFileDir(WBDirType.AUDIO, "sound_amr").getAbsolutePath() + File.separator;
    }

    /**
     * Returned as a File with no trailing separator, unlike the String getters around it.
     */
    public static File getAppLogDir() {
        return WBFileStore.getExternalFileDir(WBDirType.DOCUMENTS, "applog");
    }

    public static String getFeedDir() {
        return WBFileStore.getExternalFileDir(WBDirType.DOCUMENTS, "feed").getAbsolutePath() + File.separator;
    }

    public static String getLocalPushDir() {
        return WBFileStore.getExternalFileDir(WBDirType.DOCUMENTS, "localpush").getAbsolutePath() + File.separator;
    }

    public static String getLocalPushFilePath(String key){
        // The current user id from UserInfoSPManager is appended right after key with no
        // separator. For example, key "banner" with user 42 gives "banner42", so each user has a
        // separate file for the same key.
        return getLocalPushDir() + key + UserInfoSPManager.getInstance().getUserId();
    }

    public static String getSwLogDir() {
        return WBFileStore.getExternalFileDir(WBDirType.DOCUMENTS, "swlog").getAbsolutePath() + File.separator;
    }

    public static String getCocosDir() {
        return WBFileStore.getExternalFileDir(WBDirType.DOWNLOAD, "cocos").getAbsolutePath() + File.separator;
    }

    public static String getCocosTempDir() {
        return WBFileStore.getExternalFileDir(WBDirType.DOWNLOAD, "cocostemp").getAbsolutePath() + File.separator;
    }

    public static String getDownloadDir() {
        return WBFileStore.getExternalFileDir(WBDirType.DOWNLOAD).getAbsolutePath() + File.separator;
    }

    public static String getExpressionFilePath(String url) {
        // The url is used as the file name as given, with no rewriting or hashing.
        return getExpressionDir() + File.separator + url;
    }

    public static String getExpressionDir() {
        return WBFileStore.getExternalFileDir(WBDirType.DOWNLOAD, "expreesion").getAbsolutePath() + File.separator;
    }

    public static String getSpineDir() {
        return WBFileStore.getExternalFileDir(WBDirType.DOWNLOAD, "spine").getAbsolutePath() + File.separator;
    }

    /**
     * Expects the last path segment to be a name with an extension. For a URL ending in hero.atlas
     * with suffix ".json", it splits "hero.atlas" on dots and keeps "hero". It then returns <spine
     * dir><url key>/hero/hero.json.
     */
    public static String getSpineFilePath(String url, String suffix) {
        String[] splits = url.split("/");
        String[] atlasFileNames = splits[splits.length - 1].split("\\.");
        return WBStorageDirectoryManager.getSpineDir() + FileUtil.getUrlKey(url) + File.separatorChar + atlasFileNames[0] + File.separatorChar + atlasFileNames[0] + suffix;
    }

    /**
     * The archive sits in the same spine folder as the paths from getSpineFilePath and uses the
     * same url key, plus .zip.
     */
    public static File getSpineZipFile(String url) {
        String folderName = FileUtil.getUrlKey(url) + ".zip";
        return new File(WBStorageDirectoryManager.getSpineDir(), folderName);
    }

    public static String getSvgaDir() {
        return WBFileStore.getExternalFileDir(WBDirType.DOWNLOAD, "svga").getAbsolutePath() + File.separator;
    }

    /**
     * Returns null only when splitting on '/' yields no segments, as for a URL made only of
     * slashes. In every other case the result is the svga folder plus the url key plus suffix.
     */
    public static String getSvgaFilePath(String url, String suffix) {
        String svgaFile = null;
        String[] spilts = url.split("/");
        if (spilts.length > 0) {
            String split = spilts[spilts.length - 1];
            svgaFile = getSvgaDir() + FileUtil.getUrlKey(url) + suffix;
        }
        return svgaFile;
    }

    public static String getUpdateDir() {
        return WBFileStore.getExternalFileDir(WBDirType.DOWNLOAD, "update").getAbsolutePath() + File.separator;
    }

    public static String getCameraDir() {
        return WBFileStore.getExternalFileDir(WBDirType.PICTURE, "camera").getAbsolutePath() + File.separator;
    }

    public static String getCropDir() {
        return WBFileStore.getExternalFileDir(WBDirType.PICTURE, "crop").getAbsolutePath() + File.separator;
    }

    public static String getPictureDir() {
        return WBFileStore.getExternalFileDir(WBDirType.PICTURE).getAbsolutePath() + File.separator;
    }

    public static String getImageDir() {
        return WBFileStore.getExternalFileDir(WBDirType.PICTURE, "image").getAbsolutePath() + File.separator;
    }

    public static String getVideoDir() {
        return WBFileStore.getExternalFileDir(WBDirType.VIDEO).getAbsolutePath() + File.separator;
    }

    /**
     * Lives in the cache area rather than the file area, under the AUDIO type.
     */
    public static File getBilionRoomCacheDir() {
        return WBFileStore.getExternalCacheDir(WBDirType.AUDIO, "BilionRoom");
    }


}

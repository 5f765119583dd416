/*
 * Holds the folder names used to build storage paths: one root directory plus sub-folder names
 * grouped by area (audio, picture, documents, download). Every value is a compile-time string
 * except the photo parent folder, which is picked from a flavor check when the class initializes.
 * Several names repeat across areas, such as "feed", so a path is only unique once it is joined
 * under its area's parent folder.
 */
package com.zalvotec.sdk.core.storage.file.bean;

import com.zalvotec.util.FlavorUtils;

public class Constant {

    /**
     * Top-level directory under which the area folders sit.
     */
    public static final String ROOT_DIR = "Wanba";
    //图片的父文件夹
    public static final String WANBA_PHOTO_DIR = FlavorUtils.isKnownFlavor() ? "toki" : "玩吧";
    /**
     * 音频的子文件夹
     */
    public static final String SUB_DIR_AUDIO_SUB_BILION_ROOM = "BilionRoom";
    public static final String SUB_DIR_AUDIO_SUB_SOUNDAMR = "sound_amr";
    /**
     * Same text as SUB_DIR_DOCUMENTS_SUB_FEED; the two stay apart only because they are joined
     * under different parent folders.
     */
    public static final String SUB_DIR_AUDIO_SUB_FEED = "feed";
    public static final String SUB_DIR_AUDIO_SUB_CHAT = "chat";
    public static final String SUB_DIR_AUDIO_SUB_USER_MUSIC = "user_music";

    /**
     * 照片的子文件夹
     */
    //裁剪
    public static final String SUB_DIR_PICTURE_SUB_CROP = "crop";
    //图片
    public static final String SUB_DIR_PICTURE_SUB_IMAGE = "image";
    //拍照
    public static final String SUB_DIR_PICTURE_SUB_CAMERA = "camera";

    /**
     * 文档的子文件夹
     */
    //feed
    public static final String SUB_DIR_DOCUMENTS_SUB_FEED = "feed";
    //application log
    public static final String SUB_DIR_DOCUMENTS_SUB_APP = "applog";
    /**
     * Documents sub-folder for install data; it has no explanatory comment like its neighbours.
     */
    public static final String SUB_DIR_DOCUMENTS_SUB_INSTALL = "install";
    //local push
    public static final String SUB_DIR_DOCUMENTS_SUB_LOCALPUSH = "localpush";
    //sw log
    public static final String SUB_DIR_DOCUMENTS_SUB_SW = "swlog";
    //init
    public static final String SUB_DIR_DOCUMENTS_SUB_INIT = "init";

    /**
     * 下载的子文件夹
     */
    public static final String SUB_DIR_DOWNLOAD_SUB_UPDATE = "update";
    //cocos : cocos根目录
    public static final String SUB_DIR_DOWNLOAD_SUB_COCOS = "cocos";
    //cocostemp : cocos临时目录
    public static final String SUB_DIR_DOWNLOAD_SUB_COCOSTMP = "cocostemp";
    /***
     * spine : spine目录
     */
    public static final String SUB_DIR_DOWNLOAD_SUB_SPINE = "spine";
    /***
     * svga：svga资源存放目录
     */
    public static final String SUB_DIR_DOWNLOAD_SUB_SVGA = "svga";
    /**
     * Folder lookups match this exact literal, so changing its spelling changes which directory is
     * read and written.
     */
    public static final String SUB_DIR_DOWNLOAD_SUB_EXPRESSION = "expreesion";

}

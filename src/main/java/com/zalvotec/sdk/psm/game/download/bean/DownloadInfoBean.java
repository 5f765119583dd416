/*
 * Abstract, @Keep-annotated field holder shared by package and plugin downloads: location, md5,
 * target path, version, type and description.
 */
package com.zalvotec.sdk.psm.game.download.bean;

import androidx.annotation.Keep;

@Keep
public abstract class DownloadInfoBean {
    public String url;
    public String md5;
    public String passWord;
    public String gamePath;
    public String version;
    public String gameType;

    //1.装插件。0.装游戏的java层包
    public boolean isPlugin;

    public String downLoadDescription; // 下载文件描述

}

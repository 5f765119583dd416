/*
 * Game-package download: the shared DownloadInfoBean fields plus title, auto-download flag and
 * diff version fields.
 */
package com.zalvotec.sdk.psm.game.download.bean;

import androidx.annotation.Keep;

@Keep
public class GamePackageInfoBean extends DownloadInfoBean{
    public String downLoadTitle;

    public int autoDownload; // 0默认值.1.立刻下载
    public String diff; // diff接口的版本号
    public String diffFromVersion; // diff生成的版本号

}

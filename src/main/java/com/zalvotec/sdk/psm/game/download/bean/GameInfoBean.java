/*
 * Plain @Keep data holder for one game entry: package location, md5, version, title and
 * description texts, auto-download flag, optional diff version fields, and a list of dependent
 * plugins, each with its own url, md5, path, version and name.
 */
package com.zalvotec.sdk.psm.game.download.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GameInfoBean {
    public int autoDownload; // 0默认值.1.立刻下载
    public String url;

    public String diff; // diff接口的版本号
    public String diffFromVersion;

    public String md5;
    public String passWord;
    public String gamePath;
    public String version;
    public String gameType;
    public String downLoadTitle;
    public String downLoadDescription;

    public List<DependPluginListBean> dependPluginList;

    /**
     * Static, so entries can be created without a GameInfoBean; each element of dependPluginList
     * is one of these.
     */
    public static class DependPluginListBean {
        public String pluginUrl;
        public String pluginMd5;
        public String pluginGamePath;
        public String pluginVersion;
        public String pluginName;
    }


}

/*
 * Plugin download: the shared fields plus a plugin name and a pack value.
 */
package com.zalvotec.sdk.psm.game.download.bean;

import androidx.annotation.Keep;

@Keep
public class PluginDownloadInfoBean extends DownloadInfoBean{
    public String pluginName;
    public String pack;
}

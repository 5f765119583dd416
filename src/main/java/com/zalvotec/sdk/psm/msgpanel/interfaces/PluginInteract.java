/*
 * Describes a chat plugin. PluginsFragment reads its icon URL or drawable, name, app id, plugin id
 * and position to draw and track a grid cell, and calls handleClick with the chat's uid, type and
 * extras on a tap. Setters let callers fill in the URL, ids, key and index.
 */
package com.zalvotec.sdk.psm.msgpanel.interfaces;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.zalvotec.sdk.psm.msgpanel.bean.MessagePanelBean;

public interface PluginInteract {
    String getIconUrl();

    String getAppId();

    int TYPE_DEFAULT=0;
    int TYPE_GAME   =1;
    int TYPE_APP    =2;

    Drawable getIconDrawable();
    String getPluginName();

    void setMessageItem(MessagePanelBean.MessagePanelItem item);

    int getType();

    int getPosition();

    String getPluginId();

    int getStatus();

    void setPluginUrl(String url);
    void setPluginId(String pluginId);
    void setPluginAppId(String appId);
    void setPluginKey(String key);
    void setIndex(int index);

    void handleClick(String uid, int type, Bundle extras);

}

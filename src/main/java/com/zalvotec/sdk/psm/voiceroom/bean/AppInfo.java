package com.zalvotec.sdk.psm.voiceroom.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed app offered in the voice room: its name, package and icon.
 */
public class AppInfo {
    public String appName;
    public String packageName;
    public Drawable packageIcon;
}

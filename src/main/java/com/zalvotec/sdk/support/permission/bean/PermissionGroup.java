package com.zalvotec.sdk.support.permission.bean;

import androidx.annotation.DrawableRes;

import java.io.Serializable;

/**
 * One permission shown in the permission guide dialogs: its icon, title and explanation, the
 * manifest permissions it stands for, and the name it is tracked under.
 */
public class PermissionGroup implements Serializable {

    @DrawableRes
    private final int icon;
    private final String[] manifestNames;
    private final String name;
    private final String desc;
    private final String buryName;

    public PermissionGroup(@DrawableRes int icon, String name, String desc) {
        this(icon, null, name, desc, null);
    }

    public PermissionGroup(@DrawableRes int icon, String[] manifestNames, String name, String desc, String buryName) {
        this.icon = icon;
        this.manifestNames = manifestNames;
        this.name = name;
        this.desc = desc;
        this.buryName = buryName;
    }

    public int getIcon() {
        return icon;
    }

    public String[] getManifestNames() {
        return manifestNames;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getBuryName() {
        return buryName;
    }
}

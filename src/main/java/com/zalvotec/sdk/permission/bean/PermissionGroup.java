/*
 * Each field is set only by a constructor and exposed through a getter; there are no setters.
 */
package com.zalvotec.sdk.permission.bean;

import java.io.Serializable;

/**
 * Description: 权限引导弹窗中的一组权限：图标、名称、说明，以及对应的 Manifest 权限与埋点名。
 * icon 为 -1 时不显示图标。
 */
public class PermissionGroup implements Serializable {

    /**
     * Both constructors overwrite this default, so -1 appears only when a caller passes it.
     */
    private int icon = -1;
    private String[] manifestNames;
    private String name;
    private String desc;
    private String buryName;

    /**
     * This short form leaves manifestNames and buryName null.
     */
    public PermissionGroup(int icon, String name, String desc) {
        this.icon = icon;
        this.name = name;
        this.desc = desc;
    }

    public PermissionGroup(int icon, String[] manifestNames, String name, String desc, String buryName) {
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
        // Returns the stored array itself, so changes a caller makes to it show up in this group.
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

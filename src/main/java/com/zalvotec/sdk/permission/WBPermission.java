/*
 * Lazily created, process-wide holder for the context and options that init stores.
 * PermissionGuardDialogUtil reads both when it loads, so init has to run before that.
 */
package com.zalvotec.sdk.permission;

import android.content.Context;

public class WBPermission {
    private Context context;
    private PermissionConfigOptions options;

    private WBPermission() {
    }

    public PermissionConfigOptions getOptions() {
        return options;
    }

    public Context getContext() {
        return context;
    }

    public void init(Context context, PermissionConfigOptions options){
        this.context = context;
        this.options = options;
    }

    private static volatile WBPermission instance;

    /**
     * Uses double-checked locking; volatile on instance keeps another thread from seeing an object
     * that is not fully built.
     */
    public static WBPermission getInstance() {
        if (instance == null) {
            synchronized (WBPermission.class) {
                if (instance == null) {
                    instance = new WBPermission();
                }
            }
        }
        return instance;
    }
}

/*
 * Holds the app name and debug flag for the permission module. It is normally made with Builder,
 * whose build copies its two fields into a new instance.
 */
package com.zalvotec.sdk.permission;

import androidx.annotation.Keep;

public class PermissionConfigOptions {
    boolean debuggable;
    String appName;

    public String getAppName() {
        return appName;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    @Keep
    public final static class Builder {
        String appName;
        boolean debugable;

        public Builder() {
        }

        public PermissionConfigOptions build() {
            PermissionConfigOptions options = new PermissionConfigOptions();
            options.setDebuggable(this.debugable);
            options.setAppName(this.appName);
            return options;
        }

        public PermissionConfigOptions.Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public PermissionConfigOptions.Builder setDebugable(boolean debugable) {
            this.debugable = debugable;
            return this;
        }
    }
}

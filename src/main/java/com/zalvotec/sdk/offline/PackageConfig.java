/*
 * Holds the settings that WBPackageManager.init reads: whether only an Application context is
 * accepted, and whether the bundled zips are installed on a run that has no package index yet. The
 * private constructor means instances come from Builder.build(). The public setters still let a
 * built config be changed afterwards.
 */
package com.zalvotec.sdk.offline;

public class PackageConfig {

    /**
     * init only checks that this is non-empty before it loads packages from the assets.
     */
    private String fileName = "package.zip";

    // 为true时，init() 只接受 Application
    private boolean requireApplicationContext;

    /**
     * WBPackageManager.init loads the bundled packages only when this is true and no package index
     * file exists yet.
     */
    private boolean loadFromAssets = false;

    // 本地是否保留老版本的包
    private boolean keepOldVersions;

    public String getFileName() {
        return fileName;
    }

    public boolean isRequireApplicationContext() {
        return requireApplicationContext;
    }

    public boolean isLoadFromAssets() {
        return loadFromAssets;
    }

    public boolean isKeepOldVersions() {
        return keepOldVersions;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setRequireApplicationContext(boolean requireApplicationContext) {
        this.requireApplicationContext = requireApplicationContext;
    }

    public void setLoadFromAssets(boolean loadFromAssets) {
        this.loadFromAssets = loadFromAssets;
    }

    public void setKeepOldVersions(boolean keepOldVersions) {
        this.keepOldVersions = keepOldVersions;
    }

    private PackageConfig() {
    }

    public static class Builder {
        /**
         * The Builder defaults match the class's own field initialisers, so an untouched Builder
         * yields the same values.
         */
        private String fileName = "package.zip";

        // 为true时，init() 只接受 Application
        private boolean requireApplicationContext;

        private boolean loadFromAssets = false;

        // 本地是否保留老版本的包
        private boolean keepOldVersions;

        /**
         * Each call returns a new instance, so changing the builder afterwards does not affect
         * configs it has already built.
         */
        public PackageConfig build() {
            PackageConfig config = new PackageConfig();
            config.setLoadFromAssets(loadFromAssets);
            config.setKeepOldVersions(keepOldVersions);
            config.setFileName(fileName);
            config.setRequireApplicationContext(requireApplicationContext);
            return config;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder requireApplicationContext(boolean requireApplicationContext) {
            this.requireApplicationContext = requireApplicationContext;
            return this;
        }

        public Builder loadFromAssets(boolean loadFromAssets) {
            this.loadFromAssets = loadFromAssets;
            return this;
        }

        public Builder keepOldVersions(boolean keepOldVersions) {
            this.keepOldVersions = keepOldVersions;
            return this;
        }
    }
}

/*
 * Describes one resource file: its download URL, name, md5 and local paths. Gson applies @Expose
 * only when built with excludeFieldsWithoutExposeAnnotation, and in that mode it also skips every
 * field without the annotation; a default Gson ignores it.
 */
package com.zalvotec.sdk.offline.core;

import com.google.gson.annotations.Expose;

public class ResourceInfo {
    /**
     * url to download resource.
     */
    private String url;

    private String name;

    private String md5;

    /**
     * Filled through its setter; under an excluding Gson it is neither read from nor written to
     * JSON.
     */
    @Expose(serialize = false, deserialize = false)
    private String localPath;

    /**
     * relative path of resource.
     */
    private String relativePath;

    /**
     * local path of resource.
     */
    @Expose(serialize = false, deserialize = false)
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public String getMd5() {
        return md5;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Gson shape of a resource index: a package name, an integer version that the asset loader
 * compares with the installed copy, and the resource list. Only getters exist, so instances come
 * from deserialization.
 */
package com.zalvotec.sdk.offline.core;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ResourceInfoEntity {
    private String name;
    private int version;

    @Expose(serialize = false, deserialize = false)
    private String checksum;

    private List<ResourceInfo> resources;

    public List<ResourceInfo> getResources() {
        return resources;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }
}

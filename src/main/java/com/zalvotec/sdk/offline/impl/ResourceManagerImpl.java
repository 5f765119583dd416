/*
 * Resolves WebView request URLs to files inside installed offline packages. Each lookup first
 * calls loadInstalledPackages, which walks the package index from WBPackageManager. It reads the
 * resource manifest of any package whose version is not yet loaded and fills three maps keyed by
 * ResourceKey. getResponse then checks that the file exists, and its md5 when a validator is set,
 * before opening a stream.
 */
package com.zalvotec.sdk.offline.impl;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.offline.WBPackageManager;
import com.zalvotec.sdk.offline.core.OfflineConstants;
import com.zalvotec.sdk.offline.core.PackageEntity;
import com.zalvotec.sdk.offline.core.PackageInfo;
import com.zalvotec.sdk.offline.core.PackageValidator;
import com.zalvotec.sdk.offline.core.ResourceInfo;
import com.zalvotec.sdk.offline.core.ResourceInfoEntity;
import com.zalvotec.sdk.offline.core.ResourceKey;
import com.zalvotec.sdk.offline.core.ResourceManager;
import com.zalvotec.sdk.offline.utils.GsonUtils;
import com.zalvotec.sdk.offline.utils.OfflineFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 把网页请求的 url 对应到已安装离线包中的文件。
 * 每个已安装的包在其解压目录下带一份资源清单（android.json：包名、版本、资源 url 与相对路径），
 * 查找时按需读取并缓存；getResourcePath 返回提供该 url 的包 id。
 */
public class ResourceManagerImpl implements ResourceManager {

    private final Context context;
    /**
     * Maps a URL to its manifest entry, with filePath already resolved against the install
     * directory.
     */
    private final Map<ResourceKey, ResourceInfo> resources = new HashMap<>();
    /**
     * Maps a URL to the id of the package that supplied it. When two packages list the same URL,
     * the package read last wins, because its put replaces the earlier one.
     */
    private final Map<ResourceKey, String> resourcePackages = new HashMap<>();
    /**
     * Maps a package id to the version whose manifest is in the maps. A reload only adds or
     * replaces entries; it never removes them.
     */
    private final Map<String, Integer> loadedVersions = new HashMap<>();
    private PackageValidator validator;

    public ResourceManagerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void setValidator(PackageValidator packageValidator) {
        this.validator = packageValidator;
    }

    @Override
    public boolean hasResource(String url, int webType) {
        return findResource(url) != null;
    }

    @Override
    public String getResourcePath(String url) {
        ResourceKey key = new ResourceKey(url);
        loadInstalledPackages();
        // Null when no loaded manifest lists the URL.
        return resourcePackages.get(key);
    }

    @Override
    public WebResourceResponse getResponse(String url) {
        ResourceInfo info = findResource(url);
        if (info == null || TextUtils.isEmpty(info.getFilePath())) {
            return null;
        }
        File file = new File(info.getFilePath());
        if (!file.isFile()) {
            return null;
        }
        // With no validator set, files are served without an md5 check.
        if (validator != null && !validator.validate(info.getMd5(), file)) {
            WBLogger.tag(OfflineConstants.TAG).e("resource validate failed: " + url);
            return null;
        }
        try {
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            // The MIME type is null when the URL has no extension the platform maps. The opened
            // stream goes to the caller inside the response.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    private ResourceInfo findResource(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        loadInstalledPackages();
        return resources.get(new ResourceKey(url));
    }

    /**
     * Reads the resource list of every package in the package index whose installed version is not
     * loaded yet.
     */
    private void loadInstalledPackages() {
        PackageEntity entity = WBPackageManager.getInstance().getPackageEntity();
        if (entity == null || entity.getPackageInfos() == null) {
            return;
        }
        for (PackageInfo packageInfo : entity.getPackageInfos()) {
            String packageId = packageInfo.getPackageId();
            Integer loaded = loadedVersions.get(packageId);
            // Skips a package only when the same version is already loaded; a new version in the
            // index causes a reload.
            if (loaded != null && loaded == packageInfo.getVersion()) {
                continue;
            }
            // getInstallDir also creates the version directory when it is missing.
            String installDir = OfflineFileUtil.getInstallDir(context, packageId, packageInfo.getVersion());
            File config = new File(installDir, OfflineConstants.androidConfigFile);
            // A missing, unparseable or resource-less manifest skips the loadedVersions put below,
            // so the package is read again on every lookup.
            if (!config.isFile()) {
                continue;
            }
            ResourceInfoEntity resourceInfo = GsonUtils.fromStream(OfflineFileUtil.openInputStream(config.getAbsolutePath()), ResourceInfoEntity.class);
            if (resourceInfo == null || resourceInfo.getResources() == null) {
                continue;
            }
            for (ResourceInfo info : resourceInfo.getResources()) {
                if (TextUtils.isEmpty(info.getUrl())) {
                    continue;
                }
                // relativePath wins over localPath. For example, installDir D with relativePath
                // js/app.js gives D/js/app.js.
                String relativePath = !TextUtils.isEmpty(info.getRelativePath()) ? info.getRelativePath() : info.getLocalPath();
                if (!TextUtils.isEmpty(relativePath)) {
                    info.setFilePath(installDir + File.separator + relativePath);
                }
                ResourceKey key = new ResourceKey(info.getUrl());
                resources.put(key, info);
                resourcePackages.put(key, packageId);
            }
            loadedVersions.put(packageId, packageInfo.getVersion());
        }
    }
}

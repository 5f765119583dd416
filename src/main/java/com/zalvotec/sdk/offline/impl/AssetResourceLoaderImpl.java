/*
 * Checks a bundled asset against the installed copy of the same package and, when the asset is
 * newer, stages it as a pre-cache zip. load opens the asset, reads it as text and parses a
 * ResourceInfoEntity for its name and version, then reads and parses the file at the install path
 * for that name and version the same way. If the installed entry is at least as new it stops;
 * otherwise it opens the asset again, copies it to the pre-cache path, checks that an md5 can be
 * computed and returns a PackageInfo for the installer.
 */
package com.zalvotec.sdk.offline.impl;

import android.content.Context;
import android.text.TextUtils;

import com.zalvotec.sdk.offline.core.AssetResourceLoader;
import com.zalvotec.sdk.offline.core.PackageInfo;
import com.zalvotec.sdk.offline.core.PackageStatus;
import com.zalvotec.sdk.offline.core.ResourceInfoEntity;
import com.zalvotec.sdk.offline.utils.GsonUtils;
import com.zalvotec.sdk.offline.utils.MD5Utils;
import com.zalvotec.sdk.offline.utils.OfflineFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AssetResourceLoaderImpl implements AssetResourceLoader {

    private Context context;

    public AssetResourceLoaderImpl(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the asset cannot be opened; the IOException is swallowed.
     */
    private InputStream openAsset(String file) {
        InputStream is = null;
        try {
            is = context.getAssets().open(file);
        } catch (IOException e) {
        }
        if (is == null) {
            return null;
        }
        return is;

    }

    /**
     * Returns null on every failure and when nothing needs installing; the argument names the
     * asset file to open.
     */
    @Override
    public PackageInfo load(String webDir) {
        InputStream in = null;
        in = openAsset(webDir);
        if (in == null) {
            return null;
        }

        String debugStr = OfflineFileUtil.readStream(in);
        if (TextUtils.isEmpty(debugStr)) {
            return null;
        }
        ResourceInfoEntity debugEntity = GsonUtils.fromJson(debugStr, ResourceInfoEntity.class);
        if (debugEntity == null) {
            return null;
        }

        // Load the cache info
        File file = new File(OfflineFileUtil.getInstallZipPath(context, debugEntity.getName(), debugEntity.getVersion()));
        FileInputStream fis = null;
        // A missing file leaves fis null, so indexStr and indexEntity stay null and the
        // newer-version path runs.
        if (file.exists()) {
            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
            }
        }

        String indexStr = null;
        if (fis != null) {
            indexStr = OfflineFileUtil.readStream(fis);
        }
        ResourceInfoEntity indexEntity = null;
        if (!TextUtils.isEmpty(indexStr)) {
            indexEntity = GsonUtils.fromJson(indexStr, ResourceInfoEntity.class);
        }

        // Example: asset version 4 and installed 4 give 0, so null is returned; asset 5 gives 1
        // and the asset is staged.
        if (indexEntity != null && debugEntity.getVersion() - indexEntity.getVersion() <= 0) {
            // we alreadly have the newest version, no need install
            return null;
        }

        // We got a newer version
        String tmpZipFileName = OfflineFileUtil.getPrecacheZipPath(context, debugEntity.getName(), debugEntity.getVersion());
        in = openAsset(webDir);
        // The asset is opened a second time so the copy starts from its beginning.
        if (in == null) {
            return null;
        }
        boolean ok = OfflineFileUtil.copyStreamToFile(in, tmpZipFileName);
        if (!ok) {
            return null;
        }
        OfflineFileUtil.closeQuietly(in);
        File debugZipFile = new File(tmpZipFileName);

        // The md5 is only checked for being non-empty and is not stored on the result.
        String fileMd5 = MD5Utils.getFileMd5(debugZipFile);
        if (TextUtils.isEmpty(fileMd5)) {
            return null;
        }
        // Only the id and status are set; version and md5 keep their defaults of 0 and null.
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.setPackageId(debugEntity.getName());
        packageInfo.setStatus(PackageStatus.ENABLED);
        return packageInfo;
    }
}

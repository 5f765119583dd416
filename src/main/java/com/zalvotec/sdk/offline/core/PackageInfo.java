/*
 * Describes one offline package: its name, version, checksum, URLs, patch details and enabled
 * state. Equality and hashing use only the package name, so a probe instance with just the id set
 * is enough for List.indexOf, as the installer uses it. getPackageId/setPackageId and
 * getVersion/setVersion are aliases for the name and version code fields.
 */
package com.zalvotec.sdk.offline.core;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

public class PackageInfo implements Serializable {
    //文件MD5值,完成后再验证完整性
    private String md5;

    private String pkgName;

    private String pkgVersionName;

    private int pkgVersionCode;

    private String pkgUrl;

    private Map<Integer, PatchInfo> patchPkg;

    /**
     * Compares only pkgName through TextUtils.equals, so two null names count as equal and
     * version, md5 and status are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PackageInfo)) {
            return false;
        }
        PackageInfo p = (PackageInfo) o;
        return TextUtils.equals(this.pkgName, p.pkgName);
    }

    /**
     * Matches equals: hashes only pkgName, with 0 for a null name.
     */
    @Override
    public int hashCode() {
        return pkgName == null ? 0 : pkgName.hashCode();
    }

    /**
     * Non-static inner class, so each PatchInfo holds a reference to an enclosing PackageInfo and
     * needs one to be created; serializing a PatchInfo also serializes that outer instance.
     */
    public class PatchInfo implements Serializable {

        private int versionCode;
        private String md5;
        private String pkgUrl;
        private int baseVersionCode;

        public int getVersionCode() {
            return versionCode;
        }

        public String getMd5() {
            return md5;
        }

        public String getPkgUrl() {
            return pkgUrl;
        }

        public int getBaseVersionCode() {
            return baseVersionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setPkgUrl(String pkgUrl) {
            this.pkgUrl = pkgUrl;
        }

        public void setBaseVersionCode(int baseVersionCode) {
            this.baseVersionCode = baseVersionCode;
        }

        /**
         * Prints only pkgUrl and md5; versionCode and baseVersionCode are left out.
         */
        @Override
        public String toString() {
            return "PatchInfo{" +
                    "pkgUrl='" + pkgUrl + '\'' +
                    ", md5='" + md5 + '\'' +

                    '}';
        }
    }

    /**
     * When true the installer treats the downloaded file as a patch to merge onto the installed
     * version, and fails if no installed version is found.
     */
    private boolean isPatch;

    /**
     * The URL the downloader fetches; pkgUrl is a separate field and is not used for downloading.
     */
    private String downloadUrl;

    /**
     * New instances start enabled; the asset loader also sets ENABLED explicitly.
     */
    private int status = PackageStatus.ENABLED;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgVersionName() {
        return pkgVersionName;
    }

    public void setPkgVersionName(String pkgVersionName) {
        this.pkgVersionName = pkgVersionName;
    }

    public void setPkgVersionCode(int pkgVersionCode) {
        this.pkgVersionCode = pkgVersionCode;
    }

    public String getPkgUrl() {
        return pkgUrl;
    }

    public void setPkgUrl(String pkgUrl) {
        this.pkgUrl = pkgUrl;
    }

    /**
     * Alias of the package name; downloads are tagged with this value and listener events use it
     * to find the package again.
     */
    public String getPackageId() {
        return pkgName;
    }

    public void setPackageId(String packageId) {
        this.pkgName = packageId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Alias of pkgVersionCode; used to build the download, merge and install paths.
     */
    public int getVersion() {
        return pkgVersionCode;
    }

    public void setVersion(int version) {
        this.pkgVersionCode = version;
    }

    public boolean isPatch() {
        return isPatch;
    }

    public void setIsPatch(boolean isPatch) {
        this.isPatch = isPatch;
    }

    public Map<Integer, PatchInfo> getPatchPkg() {
        return patchPkg;
    }

    public void setPatchPkg(Map<Integer, PatchInfo> patchPkg) {
        this.patchPkg = patchPkg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "PackageInfo{" +
                "md5='" + md5 + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", pkgVersionName='" + pkgVersionName + '\'' +
                ", pkgVersionCode=" + pkgVersionCode +
                ", pkgUrl='" + pkgUrl + '\'' +
                ", patchPkg=" + patchPkg +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", isPatch=" + isPatch +
                ", status=" + status +
                '}';
    }
}

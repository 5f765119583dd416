/*
 * Holds a list of ShareInfoBean entries, each with a platform type number, an image URL and a
 * title, through plain getters and setters. getShareInfo returns null until a list is set.
 */
package com.zalvotec.sdk.support.share.bean;

import java.util.List;

public class SharePlatformList {

    private List<ShareInfoBean> shareInfo;

    public List<ShareInfoBean> getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(List<ShareInfoBean> shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * One entry in the list; sharePlatformType is 0 and the strings are null until they are set.
     */
    public static class ShareInfoBean {
        private int sharePlatformType;
        private String imageUrl;
        private String title;

        public String getImageUrl() {
            return imageUrl;
        }

        public int getSharePlatformType() {
            return sharePlatformType;
        }

        public String getTitle() {
            return title;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setSharePlatformType(int sharePlatformType) {
            this.sharePlatformType = sharePlatformType;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}

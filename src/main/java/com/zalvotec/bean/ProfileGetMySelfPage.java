/*
 * Data model for a "my page" screen, holding the user's own profile block, grouped lists of entry
 * items, a separate list of items shown above the groups, and banner images. BannerBean and
 * ItemsBean override equals and hashCode, so two fetched lists of them compare by content through
 * List.equals. The two nested classes follow different equality rules, described on each.
 */
package com.zalvotec.bean;

import android.text.TextUtils;

import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.util.List;
import java.util.Objects;

/**
 * 我的页面bean
 */

public class ProfileGetMySelfPage {
    public MySelfInfo myselfInfo;
    public List<ListBean> list;
    /**
     * Holds the same ItemsBean type as the grouped lists, so items here follow the same equality
     * rules as those in list.
     */
    public List<ListBean.ItemsBean> funList;//单独出来悬浮于上方
    public List<BannerBean> banner;

    /**
     * Two banners count as equal when their icon URLs match, even if their jump URLs differ.
     */
    public static class BannerBean {

        public String mineBannerIconUrl;
        public String mineBannerJumpUrl;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            BannerBean bean = (BannerBean)obj;
            // Gives the same result as TextUtils.equals on the icon URLs, so two banners with null
            // icons are equal.
            return !TextUtils.equals(mineBannerIconUrl, bean.mineBannerIconUrl) ? false : true;
        }

        @Override
        public int hashCode() {
            // Hashes only the icon URL, which keeps hashCode consistent with equals: equal banners
            // always get equal hashes.
            return Objects.hash(mineBannerIconUrl);
        }
    }

    public static class MySelfInfo {
        public String uid;
        public String username;
        public String iconImg;
        public String iconImgLarge;
        public String score;
        public String level;
        public String updateNeedScore;
        public String levelDiffScore;
        public UserInfo.ColorfulUsernameInfo colorfulUsernameInfo;
        public String money;
        public String diamond;
        /**
         * Reuses ProfileMyselfInfo.HarvestBean, so a change to that class changes this payload's
         * shape too.
         */
        public List<ProfileMyselfInfo.HarvestBean> harvest;
        public List<HeadDressBean> headDressList;
        public int memberLevel;                         //家族等级
        public String levelUpBarJumpUrl;            //等级跳转h5
        public String douCount;//游戏币
    }

    public static class ListBean {
        public String groupName;
        public List<ItemsBean> items;

        public static class ItemsBean {
            public String id;
            public String icon;
            public String text;
            public String tagUrl;
            public int tagType;//【0:无，1：新标签（new），2：小红点】
            public int redDotId; //【redDotId根据id来定：id=4204，redDotId = 2: 表示：我的皮肤红点】
            public String unifyJumpUrl;
            public String buttonName;
            public String clickCallback;
            public boolean isFirst;  //是否排在第一个
            public int vanishingStrategy;//重点清除策略

            /**
             * All eleven fields take part in equality. The getClass check means an instance of a
             * subclass never equals an ItemsBean. Strings are compared with TextUtils.equals, so
             * null matches only null.
             */
            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (obj == null || getClass() != obj.getClass()) {
                    return false;
                }
                ItemsBean that = (ItemsBean)obj;
                return tagType == that.tagType
                        && redDotId == that.redDotId
                        && isFirst == that.isFirst
                        && vanishingStrategy == that.vanishingStrategy
                        && TextUtils.equals(id, that.id)
                        && TextUtils.equals(icon, that.icon)
                        && TextUtils.equals(text, that.text)
                        && TextUtils.equals(tagUrl, that.tagUrl)
                        && TextUtils.equals(unifyJumpUrl, that.unifyJumpUrl)
                        && TextUtils.equals(buttonName, that.buttonName)
                        && TextUtils.equals(clickCallback, that.clickCallback);
            }

            @Override
            public int hashCode() {
                // Hashes the same eleven fields that equals compares. A field added to one method
                // must also be added to the other, or equal items could get different hashes.
                return Objects.hash(id, icon, text, tagUrl, tagType, redDotId, unifyJumpUrl, buttonName, isFirst, vanishingStrategy, clickCallback);
            }
        }

    }
}

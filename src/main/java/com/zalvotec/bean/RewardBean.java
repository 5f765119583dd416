/*
 * Check-in reward data: an icon, a medal image, a constellation, a running day count, a
 * medal-animation flag and a list of calendar awards. It implements both Serializable and
 * Parcelable. The parcel path writes the fields in a fixed order and rebuilds the nested Award
 * list through Award.CREATOR. The only constructor shown is the protected Parcel one.
 */
package com.zalvotec.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class RewardBean implements Serializable, Parcelable {

    /**
     * These are the two values isMedal takes, as described in the field's own comment.
     */
    public static final int IS_NOT_MEDAL = 0;
    public static final int IS_MEDAL = 1;

    /**
     * icon
     */
    private String icon;
    /**
     * icon
     */
    private String medalUrl;
    /**
     * 星座
     */
    private String constellation;
    /**
     * 打卡累计天数
     */
    private String day;
    /**
     * isMedal = 0,不现实機甲动画
     * isMedal = 1,显示機甲动画
     * 动画默认只显示一次
     */
    private int isMedal;
    /**
     * 日历奖励
     */
    private ArrayList<Award> award;

    public ArrayList<Award> getAward() {
        return award;
    }

    public void setAward(ArrayList<Award> award) {
        this.award = award;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIsMedal() {
        return isMedal;
    }

    public void setIsMedal(int isMedal) {
        this.isMedal = isMedal;
    }

    public String getMedalUrl() {
        return medalUrl;
    }

    public void setMedalUrl(String medalUrl) {
        this.medalUrl = medalUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in the Parcel constructor must match this order exactly: icon, medalUrl,
        // constellation, day, isMedal, then award.
        dest.writeString(this.icon);
        dest.writeString(this.medalUrl);
        dest.writeString(this.constellation);
        dest.writeString(this.day);
        dest.writeInt(this.isMedal);
        // writeTypedList also handles a null list. createTypedArrayList then reads it back as
        // null, so a null award survives the round trip as null.
        dest.writeTypedList(this.award);
    }

    protected RewardBean(Parcel in) {
        this.icon = in.readString();
        this.medalUrl = in.readString();
        this.constellation = in.readString();
        this.day = in.readString();
        this.isMedal = in.readInt();
        // Award.CREATOR builds each element from the parcel, so Award's write and read order must
        // also agree.
        this.award = in.createTypedArrayList(Award.CREATOR);
    }

    public static final Creator<RewardBean> CREATOR = new Creator<RewardBean>() {
        @Override
        public RewardBean createFromParcel(Parcel source) {
            return new RewardBean(source);
        }

        @Override
        public RewardBean[] newArray(int size) {
            return new RewardBean[size];
        }
    };

    public static class Award implements Serializable, Parcelable {
        /**
         * 奖励语
         */
        private String awardDesc;
        /**
         * 奖励Icon
         */
        private String awardUrl;

        public String getAwardDesc() {
            return awardDesc;
        }

        public void setAwardDesc(String awardDesc) {
            this.awardDesc = awardDesc;
        }

        public String getAwardUrl() {
            return awardUrl;
        }

        public void setAwardUrl(String awardUrl) {
            this.awardUrl = awardUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Award writes awardUrl before awardDesc, which is the reverse of the order the fields
            // are declared in. The Parcel constructor below reads them in this same order.
            dest.writeString(this.awardUrl);
            dest.writeString(this.awardDesc);
        }

        protected Award(Parcel in) {
            this.awardUrl = in.readString();
            this.awardDesc = in.readString();
        }

        public static final Creator<Award> CREATOR = new Creator<Award>() {
            @Override
            public Award createFromParcel(Parcel source) {
                return new Award(source);
            }

            @Override
            public Award[] newArray(int size) {
                return new Award[size];
            }
        };
    }
}

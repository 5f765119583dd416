/*
 * Parcelable data for a fan club join: a nested NamePlate, a member count and an animation string,
 * plus an error code constant. Both classes write and read their fields in one fixed order.
 * CREATOR objects rebuild them from a Parcel through protected constructors, which are their only
 * constructors.
 */
package com.zalvotec.sdk.psm.game.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JoinClubBean implements Parcelable {

    /**
     * Must read in the order writeToParcel writes: nameplate, number, then joinFanClubAnimation.
     * Reordering one side alone misreads the data.
     */
    protected JoinClubBean(Parcel in) {
        nameplate = in.readParcelable(NamePlate.class.getClassLoader());
        number = in.readInt();
        joinFanClubAnimation = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(nameplate, flags);
        dest.writeInt(number);
        dest.writeString(joinFanClubAnimation);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<JoinClubBean> CREATOR = new Creator<JoinClubBean>() {
        @Override
        public JoinClubBean createFromParcel(Parcel in) {
            return new JoinClubBean(in);
        }

        @Override
        public JoinClubBean[] newArray(int size) {
            return new JoinClubBean[size];
        }
    };

    public static class NamePlate implements Parcelable {
        public String levelFontColor;
        public String levelText;
        public String descBackImg;
        public String descText;
        public String descFontColor;
        public int light;

        /**
         * Reads five strings, the int light, then levelBackImgNew, mirroring writeToParcel field
         * for field.
         */
        protected NamePlate(Parcel in) {
            levelFontColor = in.readString();
            levelText=in.readString();
            descBackImg=in.readString();
            descText=in.readString();
            descFontColor=in.readString();
            light=in.readInt();
            levelBackImgNew=in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(levelFontColor);
            dest.writeString(levelText);
            dest.writeString(descBackImg);
            dest.writeString(descText);
            dest.writeString(descFontColor);
            dest.writeInt(light);
            dest.writeString(levelBackImgNew);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<NamePlate> CREATOR = new Creator<NamePlate>() {
            @Override
            public NamePlate createFromParcel(Parcel in) {
                return new NamePlate(in);
            }

            @Override
            public NamePlate[] newArray(int size) {
                return new NamePlate[size];
            }
        };
        /**
         * Of the fields declared here, only levelBackImgNew is parceled. The five on the next line
         * are not written, so a NamePlate rebuilt through CREATOR has them null.
         */
        public String levelBackImgNew;
        public String levelTextNew, descTextNew,levelFontColorNew,descFontColorNew,descBackImgNew;
    }

    public NamePlate nameplate;
    public int number;//总共加入人数信息
    public String joinFanClubAnimation;//加入动画需要的信息

    public static final int MONEY_NOT_ENOUGHT = 20005;//金额不足
}

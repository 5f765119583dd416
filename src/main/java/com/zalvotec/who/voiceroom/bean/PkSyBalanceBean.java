/*
 * Carries PK settlement results as a registration URL plus a map from string keys to
 * PkBalanceInfo, moved between Android components through Parcel. The outer class and
 * PkBalanceInfo each write their fields in writeToParcel and read them back in the same order in
 * their Parcel constructor, and CREATOR is how Android rebuilds them. Both classes have no
 * constructor besides the Parcel one.
 */
package com.zalvotec.who.voiceroom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class PkSyBalanceBean implements Parcelable {
    public String registrationUrl;
    public HashMap<String, PkBalanceInfo> result;

    protected PkSyBalanceBean(Parcel in) {
        registrationUrl = in.readString();
        // The class loader lets readHashMap resolve PkBalanceInfo's CREATOR for the map values
        // that writeMap stored; values of other types would need a loader that can find them.
        result = in.readHashMap(PkBalanceInfo.class.getClassLoader());
    }

    public static final Creator<PkSyBalanceBean> CREATOR = new Creator<PkSyBalanceBean>() {
        @Override
        public PkSyBalanceBean createFromParcel(Parcel in) {
            return new PkSyBalanceBean(in);
        }

        @Override
        public PkSyBalanceBean[] newArray(int size) {
            return new PkSyBalanceBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(registrationUrl);
        // Must stay the second write to mirror the constructor; swapping it with writeString would
        // make the reader take the map bytes as the URL string.
        dest.writeMap(result);
    }

    public static class PkBalanceInfo implements Parcelable {
        public String uid;
        public String name;
        public String avatarUrl;
        public String integralChange;
        public int sex;
        public int ranking;
        public int rankingChange;
        public int score;
        public int pkResult;//0输 1赢 2平
        public String registrationUrl;


        /**
         * Reads the ten fields in the exact order writeToParcel writes them: four strings, five
         * ints, then a string; a new field has to be added at the same position in both methods.
         */
        protected PkBalanceInfo(Parcel in) {
            uid = in.readString();
            name = in.readString();
            avatarUrl = in.readString();
            integralChange = in.readString();
            sex = in.readInt();
            ranking = in.readInt();
            rankingChange = in.readInt();
            score = in.readInt();
            pkResult = in.readInt();
            registrationUrl = in.readString();
        }

        public static final Creator<PkBalanceInfo> CREATOR = new Creator<PkBalanceInfo>() {
            @Override
            public PkBalanceInfo createFromParcel(Parcel in) {
                return new PkBalanceInfo(in);
            }

            @Override
            public PkBalanceInfo[] newArray(int size) {
                return new PkBalanceInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeString(name);
            dest.writeString(avatarUrl);
            dest.writeString(integralChange);
            dest.writeInt(sex);
            dest.writeInt(ranking);
            dest.writeInt(rankingChange);
            dest.writeInt(score);
            dest.writeInt(pkResult);
            dest.writeString(registrationUrl);
        }
    }
}

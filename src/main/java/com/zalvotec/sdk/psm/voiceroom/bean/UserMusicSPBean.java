/*
 * Parcelable wrapper around a list of music strings, written to and read from a Parcel as one
 * string list.
 */
package com.zalvotec.sdk.psm.voiceroom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserMusicSPBean implements Parcelable {

    public ArrayList<String> musicList;

    public UserMusicSPBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(musicList);
    }

    /**
     * Must read in the same order that writeToParcel writes. A list written as null comes back as
     * null, while an exception during reading yields an empty list instead.
     */
    protected UserMusicSPBean(Parcel in) {
        try {
            musicList = in.createStringArrayList();
        } catch (Exception e) {
            musicList = new ArrayList<>();
            e.printStackTrace();
        }
    }

    public static final Creator<UserMusicSPBean> CREATOR = new Creator<UserMusicSPBean>() {
        @Override
        public UserMusicSPBean createFromParcel(Parcel in) {
            return new UserMusicSPBean(in);
        }

        @Override
        public UserMusicSPBean[] newArray(int size) {
            return new UserMusicSPBean[size];
        }
    };
}

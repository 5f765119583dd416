/*
 * Carries a fan-club task reminder: a notice flag, a count and an optional nameplate of two texts
 * with their font colors. It can be sent through Java serialization or through a hand-written
 * Parcel format. The Parcel layout is needNotice, count, a presence byte, then the four nameplate
 * strings only when the nameplate exists. The Parcel constructor reads back in exactly that order.
 */
package com.zalvotec.who.voiceroom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 粉丝团任务提醒. Parcelable because the tip fragment receives it in its arguments.
 */
public class ClubTaskNoticeBean implements Serializable, Parcelable {
    public int needNotice;
    public int count;
    public Nameplate nameplate;

    public ClubTaskNoticeBean() {
    }

    protected ClubTaskNoticeBean(Parcel in) {
        needNotice = in.readInt();
        count = in.readInt();
        // A zero byte means no nameplate was written, so nameplate stays null and no strings are
        // read.
        if (in.readByte() != 0) {
            nameplate = new Nameplate();
            nameplate.levelText = in.readString();
            nameplate.levelFontColor = in.readString();
            nameplate.descText = in.readString();
            nameplate.descFontColor = in.readString();
        }
    }

    public static final Creator<ClubTaskNoticeBean> CREATOR = new Creator<ClubTaskNoticeBean>() {
        @Override
        public ClubTaskNoticeBean createFromParcel(Parcel in) {
            return new ClubTaskNoticeBean(in);
        }

        @Override
        public ClubTaskNoticeBean[] newArray(int size) {
            return new ClubTaskNoticeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(needNotice);
        dest.writeInt(count);
        // The presence byte must come before the strings and match the read order in the Parcel
        // constructor; reordering any write here shifts every field read after it.
        dest.writeByte((byte) (nameplate == null ? 0 : 1));
        if (nameplate != null) {
            dest.writeString(nameplate.levelText);
            dest.writeString(nameplate.levelFontColor);
            dest.writeString(nameplate.descText);
            dest.writeString(nameplate.descFontColor);
        }
    }

    public static class Nameplate implements Serializable {
        public String levelText;
        public String levelFontColor;
        public String descText;
        public String descFontColor;
    }
}

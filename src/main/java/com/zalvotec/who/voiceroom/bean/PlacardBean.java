/*
 * Wraps the room placard text in an optional info object. The bean can be carried through Java
 * serialization or a hand-written Parcel format.
 */
package com.zalvotec.who.voiceroom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 房间公告. Parcelable because the placard dialogs receive it in their arguments.
 */
public class PlacardBean implements Serializable, Parcelable {
    public PlacardInfo info;

    public PlacardBean() {
    }

    protected PlacardBean(Parcel in) {
        // The content string is written before the presence byte, so it must be read first. It is
        // applied only when the byte says info existed, so a null info comes back as null rather
        // than as an empty info.
        String content = in.readString();
        if (in.readByte() != 0) {
            info = new PlacardInfo();
            info.content = content;
        }
    }

    public static final Creator<PlacardBean> CREATOR = new Creator<PlacardBean>() {
        @Override
        public PlacardBean createFromParcel(Parcel in) {
            return new PlacardBean(in);
        }

        @Override
        public PlacardBean[] newArray(int size) {
            return new PlacardBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: the content string first, then the presence
        // byte.
        dest.writeString(info == null ? null : info.content);
        dest.writeByte((byte) (info == null ? 0 : 1));
    }

    public static class PlacardInfo implements Serializable {
        public String content;
    }
}

/*
 * Holds a list of emoji items and three string keys for special emoji kinds. EmojiItem is
 * Parcelable: it writes its fields in a fixed order and reads them back in the same order through
 * its constructor, and CREATOR rebuilds single items and arrays.
 */
package com.zalvotec.who.voiceroom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AudioEmojiBean {

    /**
     * Fixed keys for three special emoji kinds; nothing in this class compares against them.
     */
    public static final String EMOJI_GUESS_FIST = "mora";
    public static final String EMOJI_DICE = "dice";
    public static final String EMOJI_GUESS_NUM = "guessNum";

    public ArrayList<EmojiItem> emojis;

    public static class EmojiItem implements Parcelable {
        public int id;                  //ID
        public String emojiName;             //名称
        public String detail;
        public int weight;
        public int type;
        public long createTime;
        public long updateTime;
        public String labelUrl;

        /**
         * icon is neither written nor read by the parcel code, so it comes back null after a
         * parcel round trip.
         */
        public String icon;

        /**
         * The read order is int, String, String, int, int, long, long, String, and it must match
         * writeToParcel exactly or later fields take the wrong values.
         */
        protected EmojiItem(Parcel in) {
            id = in.readInt();
            emojiName = in.readString();
            detail = in.readString();
            weight = in.readInt();
            type = in.readInt();
            createTime = in.readLong();
            updateTime = in.readLong();
            labelUrl = in.readString();
        }

        public static final Creator<EmojiItem> CREATOR = new Creator<EmojiItem>() {
            @Override
            public EmojiItem createFromParcel(Parcel in) {
                return new EmojiItem(in);
            }

            @Override
            public EmojiItem[] newArray(int size) {
                return new EmojiItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(emojiName);
            dest.writeString(detail);
            dest.writeInt(weight);
            dest.writeInt(type);
            dest.writeLong(createTime);
            dest.writeLong(updateTime);
            dest.writeString(labelUrl);
        }
    }
}

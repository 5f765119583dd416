package com.zalvotec.who.voiceroom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 小纸条：act "receive" carries one note, act "config" carries the note settings.
 */
public class AudioRoomNote implements Serializable {
    public String act;
    public NoteConfig config;
    public String content;
    public String fromUid;
    public String fromUserName;
    public String opBy;
    public String sendType;
    public long sendTime;
    //本地标记：未读
    public boolean isNew = true;

    /**
     * Note settings; Parcelable because the note fragment receives them in its arguments.
     */
    public static class NoteConfig implements Serializable, Parcelable {
        //最多保留的纸条数
        public int maxRetainMsgCount;

        public NoteConfig() {
        }

        protected NoteConfig(Parcel in) {
            maxRetainMsgCount = in.readInt();
        }

        public static final Creator<NoteConfig> CREATOR = new Creator<NoteConfig>() {
            @Override
            public NoteConfig createFromParcel(Parcel in) {
                return new NoteConfig(in);
            }

            @Override
            public NoteConfig[] newArray(int size) {
                return new NoteConfig[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(maxRetainMsgCount);
        }
    }
}

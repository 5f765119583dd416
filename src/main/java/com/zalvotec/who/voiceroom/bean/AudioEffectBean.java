/*
 * Holds a page of sound effects, one single effect, and a hasMore flag for paging. Each
 * AudioEffect implements Android Parcelable: writeToParcel writes its fields in a fixed order, the
 * Parcel constructor reads them back in that same order, and CREATOR lets the platform rebuild
 * single items and arrays. The outer class is not Parcelable, so only individual effects can be
 * passed through a Parcel.
 */
package com.zalvotec.who.voiceroom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AudioEffectBean {
    public int hasMore;                 //0没有下一页1下一页
    public ArrayList<AudioEffect> soundList;   //以下为soundList 数组项
    public AudioEffect sound;

    /**
     * No public constructor is declared, so in code an instance can only be built from a Parcel or
     * by another mechanism such as reflection.
     */
    public static class AudioEffect implements Parcelable {

        public int id;                  //音效ID
        public String name;             //音效名称
        public String soundUrl;         //音效地址
        public String soundIcon;        //音效ICON
        public String payType;          //收费类型, 0-免费, 1-魅力, 2-钻石
        public String payCount;         //收费数目, >0
        public String level;            //等级门槛
        public boolean isSelected;      //是否使用中,是选中这个

        /**
         * Reads must mirror writeToParcel field by field. Adding, removing or reordering a field
         * on one side only would shift every later read onto the wrong value.
         */
        protected AudioEffect(Parcel in) {
            id = in.readInt();
            name = in.readString();
            soundUrl = in.readString();
            soundIcon = in.readString();
            payType = in.readString();
            payCount = in.readString();
            level = in.readString();
            // The boolean travels as one byte: true is written as 1 and false as 0, and any
            // nonzero byte reads back as true.
            isSelected = in.readByte() != 0;
        }

        /**
         * Parcelable requires this public static CREATOR. newArray only allocates the array and
         * leaves every slot null.
         */
        public static final Creator<AudioEffect> CREATOR = new Creator<AudioEffect>() {
            @Override
            public AudioEffect createFromParcel(Parcel in) {
                return new AudioEffect(in);
            }

            @Override
            public AudioEffect[] newArray(int size) {
                return new AudioEffect[size];
            }
        };

        @Override
        public int describeContents() {
            // Returns 0, meaning the parcel holds no special objects such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(soundUrl);
            dest.writeString(soundIcon);
            dest.writeString(payType);
            dest.writeString(payCount);
            dest.writeString(level);
            dest.writeByte((byte) (isSelected ? 1 : 0));
        }
    }
}

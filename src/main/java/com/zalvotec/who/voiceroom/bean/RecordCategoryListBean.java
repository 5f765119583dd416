/*
 * Carries a list of record categories through Parcel: writeToParcel hands the list to
 * writeTypedList, and the Parcel constructor rebuilds it with createTypedArrayList using
 * RecordCategory.CREATOR. Each RecordCategory writes isSelect, id, categoryName and count and
 * reads them back in that order. RecordCategory also has a public no-argument constructor for
 * building entries in code, while the outer class has only its Parcel constructor.
 */
package com.zalvotec.who.voiceroom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RecordCategoryListBean implements Parcelable {
    public ArrayList<RecordCategory> list;

    protected RecordCategoryListBean(Parcel in) {
        // A null list written by writeTypedList comes back as null, and an empty list as an empty
        // ArrayList.
        list = in.createTypedArrayList(RecordCategory.CREATOR);
    }

    public static final Creator<RecordCategoryListBean> CREATOR = new Creator<RecordCategoryListBean>() {
        @Override
        public RecordCategoryListBean createFromParcel(Parcel in) {
            return new RecordCategoryListBean(in);
        }

        @Override
        public RecordCategoryListBean[] newArray(int size) {
            return new RecordCategoryListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    public static class RecordCategory implements Parcelable {
        public boolean isSelect;
        public int id;
        public String categoryName;
        public int count;

        public RecordCategory() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The boolean travels as one byte, 1 or 0, and the reading constructor treats any
            // nonzero byte as true.
            dest.writeByte((byte) (isSelect ? 1 : 0));
            dest.writeInt(id);
            dest.writeString(categoryName);
            dest.writeInt(count);
        }


        protected RecordCategory(Parcel in) {
            isSelect = in.readByte() != 0;
            id = in.readInt();
            categoryName = in.readString();
            count = in.readInt();
        }

        public static final Creator<RecordCategory> CREATOR = new Creator<RecordCategory>() {
            @Override
            public RecordCategory createFromParcel(Parcel in) {
                return new RecordCategory(in);
            }

            @Override
            public RecordCategory[] newArray(int size) {
                return new RecordCategory[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}

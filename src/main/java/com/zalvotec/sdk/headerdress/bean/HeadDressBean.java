/*
 * Holds one avatar dress entry: url type, sort order, resource url and SVGA loop count. The entry
 * can be passed between components by Java serialization or as an Android Parcelable.
 * writeToParcel writes the four fields in a fixed order, and the Parcel constructor, which CREATOR
 * calls, reads them back in that same order.
 */
package com.zalvotec.sdk.headerdress.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 头像动画bean
 */

public class HeadDressBean implements Serializable, Parcelable {

    public static final int DYNAMIC_RELATION_SORT = -10000;

    // 头像装扮 url 类型
    private int urlType ;
    // 头像装扮排序
    private int dressSort ;
    // 头像装扮url
    private String dressUrl;
    //Svga播放次数 默认-1
    private int loop = - 1;

    public HeadDressBean(){

    }

    public int getDressSort() {
        return dressSort;
    }

    public String getDressUrl() {
        return dressUrl;
    }

    public int getLoop() {
        return loop;
    }

    public int getUrlType() {
        return urlType;
    }

    public void setDressSort(int dressSort) {
        this.dressSort = dressSort;
    }

    public void setDressUrl(String dressUrl) {
        this.dressUrl = dressUrl;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes must stay in the same order as the reads in the Parcel constructor;
        // swapping two ints would silently put, for example, the sort value into urlType.
        dest.writeInt(this.urlType);
        dest.writeInt(this.dressSort);
        dest.writeString(this.dressUrl);
        dest.writeInt(this.loop);
    }

    protected HeadDressBean(Parcel in) {
        this.urlType = in.readInt();
        this.dressSort = in.readInt();
        this.dressUrl = in.readString();
        this.loop = in.readInt();
    }

    public static final Parcelable.Creator<HeadDressBean> CREATOR = new Parcelable.Creator<HeadDressBean>() {
        @Override
        public HeadDressBean createFromParcel(Parcel source) {
            return new HeadDressBean(source);
        }

        @Override
        public HeadDressBean[] newArray(int size) {
            return new HeadDressBean[size];
        }
    };
}

/*
 * Carries an image for sharing by Java serialization or as a Parcel, like ImageModel but without
 * width and height and with a thumbnailUrl. Write and read orders must match field for field, so a
 * new field has to go into writeToParcel and the Parcel constructor at the same position. The two
 * classes lay out their Parcels differently, so data written by one cannot be read by the other.
 */
package com.zalvotec.sdk.support.share.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalvotec.sdk.core.base.app.BaseApplication;

import java.io.Serializable;

public class ImageModelNew implements Serializable,Parcelable {

    public static final String URL_PARAM_FEED_IMAGE_SIZE_MDPI = "?imageView2/1/w/480/h/480/format/webp";
    public static final String URL_PARAM_FEED_IMAGE_SIZE_HDPI = "?imageView2/1/w/720/h/720/format/webp";
    public static final String URL_PARAM_FEED_IMAGE_SIZE_HDPI_X = "?imageView2/1/w/960/h/960/format/webp";

    public static final String URL_PARAM_FLOWER_RANK_IMAGE_SIZE_MDPI = "?imageView2/1/w/480/h/480/format/webp";
    public static final String URL_PARAM_FLOWER_RANK_IMAGE_SIZE_HDPI = "?imageView2/1/w/720/h/720/format/webp";
    public static final String URL_PARAM_FLOWER_RANK_IMAGE_SIZE_HDPI_X = "?imageView2/1/w/960/h/960/format/webp";


    public static final int RESOLUTION_MDPI = 960;
    public static final int RESOLUTION_HDPI = 1080;
    public static final int RESOLUTION_HDPI_X = 1440;


    public String id;
    public String iconImg;
    public String iconImgLarge;

    public String imgUrl;
    public int imgHeight;
    public int imgWidth;
    public int imgX;
    public int imgY;

    public Rect rect;
    public String thumbnailUrl;

    public String getIconImg(){
        return iconImg;
    }

    public String getIconImgLarge(){
        // Appends BaseApplication.avatarImageQuery; a null iconImgLarge yields "null" followed by
        // the query.
        return iconImgLarge+BaseApplication.avatarImageQuery;
    }

    public String getImgUrl() { return imgUrl; }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.iconImg);
        dest.writeString(this.iconImgLarge);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.imgHeight);
        dest.writeInt(this.imgWidth);
        dest.writeInt(this.imgX);
        dest.writeInt(this.imgY);
        dest.writeParcelable(this.rect, flags);
        // Written after the Rect, so the constructor must read it last, after the Rect.
        dest.writeString(this.thumbnailUrl);
    }

    public ImageModelNew() {
    }

    protected ImageModelNew(Parcel in) {
        this.id = in.readString();
        this.iconImg = in.readString();
        this.iconImgLarge = in.readString();
        this.imgUrl = in.readString();
        this.imgHeight = in.readInt();
        this.imgWidth = in.readInt();
        this.imgX = in.readInt();
        this.imgY = in.readInt();
        // Rect's class loader lets the nested Parcelable be rebuilt.
        this.rect = in.readParcelable(Rect.class.getClassLoader());
        this.thumbnailUrl = in.readString();
    }

    /**
     * Android uses this to rebuild instances; createFromParcel calls the protected constructor,
     * and newArray only allocates.
     */
    public static final Parcelable.Creator<ImageModelNew> CREATOR = new Parcelable.Creator<ImageModelNew>() {
        public ImageModelNew createFromParcel(Parcel source) {
            return new ImageModelNew(source);
        }

        public ImageModelNew[] newArray(int size) {
            return new ImageModelNew[size];
        }
    };
}

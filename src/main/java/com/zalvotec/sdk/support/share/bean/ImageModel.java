/*
 * Image record for feed entries that can travel by Java serialization or as an Android Parcel.
 * writeToParcel and the Parcel constructor must handle fields in the same order, which places rect
 * between imgY and width. Android rebuilds instances from a Parcel through CREATOR. The static
 * strings are URL query suffixes, and the FEED and FLOWER_RANK sets hold the same three values.
 */
package com.zalvotec.sdk.support.share.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalvotec.sdk.core.base.app.BaseApplication;

import java.io.Serializable;

public class ImageModel implements Serializable,Parcelable {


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
    public int width;
    public int height;

    public Rect rect;

    public String getIconImg(){
        return iconImg;
    }

    public String getIconImgLarge(){
        // Appends BaseApplication.avatarImageQuery to the stored URL; a null iconImgLarge yields
        // the text "null" followed by the query.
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
        // Written between the int fields; moving this write without moving the read in the
        // constructor would shift width and height onto the wrong values.
        dest.writeParcelable(this.rect, flags);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    public ImageModel() {
    }

    protected ImageModel(Parcel in) {
        this.id = in.readString();
        this.iconImg = in.readString();
        this.iconImgLarge = in.readString();
        this.imgUrl = in.readString();
        this.imgHeight = in.readInt();
        this.imgWidth = in.readInt();
        this.imgX = in.readInt();
        this.imgY = in.readInt();
        // Rect's class loader is passed so the nested Parcelable's class can be resolved while
        // reading.
        this.rect = in.readParcelable(Rect.class.getClassLoader());
        this.width = in.readInt();
        this.height = in.readInt();
    }

    /**
     * Needed by Parcelable. createFromParcel defers to the protected constructor, and newArray
     * only allocates an empty array.
     */
    public static final Parcelable.Creator<ImageModel> CREATOR = new Parcelable.Creator<ImageModel>() {
        public ImageModel createFromParcel(Parcel source) {
            return new ImageModel(source);
        }

        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
}

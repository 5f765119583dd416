package com.zalvotec.sdk.psm.voiceroom.bean;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An installed app offered in the voice room: its name, package and icon. Parcelable so a list of
 * them can go into fragment arguments; the icon travels as a bitmap when it is one.
 */
public class AppInfo implements Parcelable {
    public String appName;
    public String packageName;
    public Drawable packageIcon;

    public AppInfo() {
    }

    protected AppInfo(Parcel in) {
        appName = in.readString();
        packageName = in.readString();
        Bitmap icon = in.readParcelable(Bitmap.class.getClassLoader());
        packageIcon = icon == null ? null : new BitmapDrawable(Resources.getSystem(), icon);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(packageName);
        Bitmap icon = packageIcon instanceof BitmapDrawable ? ((BitmapDrawable) packageIcon).getBitmap() : null;
        dest.writeParcelable(icon, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}

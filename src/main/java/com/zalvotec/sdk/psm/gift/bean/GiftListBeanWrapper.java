/*
 * Pairs a GiftListBean with client-side UI state, a tag id and a selected flag. Its parcel form
 * writes the wrapped bean and the selected flag; giftTagId is not written, so it reads back as 0.
 */
package com.zalvotec.sdk.psm.gift.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvotec.sdk.core.base.GsonExclude;

public class GiftListBeanWrapper implements Parcelable {
    private GiftInfoBean.GiftListBean listBean;
    @GsonExclude
    private int giftTagId;
    @GsonExclude
    private boolean isSelected = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the bean's own nine fields, which is why
        // the reader passes a class loader. isSelected follows as one byte, 1 or 0, and must stay
        // after the bean.
        dest.writeParcelable(this.listBean, flags);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    public GiftListBeanWrapper() {
    }

    protected GiftListBeanWrapper(Parcel in) {
        this.listBean = in.readParcelable(GiftInfoBean.GiftListBean.class.getClassLoader());
        this.isSelected = in.readByte() != 0;
    }

    public static final Creator<GiftListBeanWrapper> CREATOR = new Creator<GiftListBeanWrapper>() {
        @Override
        public GiftListBeanWrapper createFromParcel(Parcel source) {
            return new GiftListBeanWrapper(source);
        }

        @Override
        public GiftListBeanWrapper[] newArray(int size) {
            return new GiftListBeanWrapper[size];
        }
    };

    public int getGiftTagId() {
        return giftTagId;
    }

    public void setGiftTagId(int giftTagId) {
        this.giftTagId = giftTagId;
    }

    public void setListBean(GiftInfoBean.GiftListBean listBean) {
        this.listBean = listBean;
    }

    public GiftInfoBean.GiftListBean getListBean() {
        return listBean;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }
}

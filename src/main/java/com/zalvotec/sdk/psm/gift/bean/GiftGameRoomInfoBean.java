/*
 * Carries a room's business type, channel and room ids, input skin style, one user and a user list
 * across Android Parcel boundaries. writeToParcel and the Parcel constructor, reached through
 * CREATOR, must handle the same fields in the same order.
 */
package com.zalvotec.sdk.psm.gift.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GiftGameRoomInfoBean implements Parcelable {
    private int bizType;
    private long channelId;
    private String roomId;
    private int inputSkinStyle;
    private GiftUserInfoBean giftUserInfoBean;
    private List<GiftUserInfoBean> userInfoList;

    /**
     * Reads in exactly the write order (int, long, String, int, Parcelable, typed list); reading a
     * field out of order would shift every later value. A null user or list that was written comes
     * back as null.
     */
    protected GiftGameRoomInfoBean(Parcel in) {
        bizType = in.readInt();
        channelId = in.readLong();
        roomId = in.readString();
        inputSkinStyle = in.readInt();
        // The class loader lets Parcel locate GiftUserInfoBean when rebuilding it.
        giftUserInfoBean = in.readParcelable(GiftUserInfoBean.class.getClassLoader());
        userInfoList = in.createTypedArrayList(GiftUserInfoBean.CREATOR);
    }

    public GiftGameRoomInfoBean() {
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances.
     */
    public static final Creator<GiftGameRoomInfoBean> CREATOR = new Creator<GiftGameRoomInfoBean>() {
        @Override
        public GiftGameRoomInfoBean createFromParcel(Parcel in) {
            return new GiftGameRoomInfoBean(in);
        }

        @Override
        public GiftGameRoomInfoBean[] newArray(int size) {
            return new GiftGameRoomInfoBean[size];
        }
    };

    public int getBizType() {
        return bizType;
    }

    public long getChannelId() {
        return channelId;
    }

    public GiftUserInfoBean getGiftUserInfoBean() {
        return giftUserInfoBean;
    }

    public int getInputSkinStyle() {
        return inputSkinStyle;
    }

    public String getRoomId() {
        return roomId;
    }

    public List<GiftUserInfoBean> getUserInfoList() {
        return userInfoList;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setGiftUserInfoBean(GiftUserInfoBean giftUserInfoBean) {
        this.giftUserInfoBean = giftUserInfoBean;
    }

    public void setInputSkinStyle(int inputSkinStyle) {
        this.inputSkinStyle = inputSkinStyle;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUserInfoList(List<GiftUserInfoBean> userInfoList) {
        this.userInfoList = userInfoList;
    }

    @Override
    public int describeContents() {
        // Returns 0 since no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bizType);
        dest.writeLong(channelId);
        dest.writeString(roomId);
        dest.writeInt(inputSkinStyle);
        dest.writeParcelable(giftUserInfoBean, flags);
        dest.writeTypedList(userInfoList);
    }
}

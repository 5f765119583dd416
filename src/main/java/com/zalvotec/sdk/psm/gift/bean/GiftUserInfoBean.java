/*
 * Holds one user's display and account values for the gift feature and lets them cross Android
 * component boundaries as a Parcelable. An instance is filled through setters, partly copied from
 * a UserInfo, or rebuilt from a Parcel by CREATOR, which calls the protected Parcel constructor.
 * writeToParcel and that constructor form one pair and must agree field by field on order and
 * type.
 */
package com.zalvotec.sdk.psm.gift.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.util.List;

public class GiftUserInfoBean implements Parcelable {

    private String uid;
    private String avatarUrl;
    private int state;
    private String name;
    private int flower;
    private int money;//金币
    private int sex;
    private int vipLevel;
    private int level;
    private int gameLevel;
    private String location;
    private String iconImgLarge;
    private int price;//金币数
    private int isFriend;
    private int toMemberLevel;
    /**
     * Elements must be Parcelable HeadDressBean instances, because the list is written with
     * writeTypedList and read back with HeadDressBean.CREATOR; a null list goes into the parcel as
     * null and comes back as null.
     */
    private List<HeadDressBean> headDressList;
    /**
     * Selection flag kept only in memory: writeToParcel does not write it, so a copy made through
     * CREATOR always starts with false.
     */
    private boolean isSelect;
    /**
     * Like isSelect, campDesc and campType are not part of the parcel form, so a copy rebuilt from
     * a Parcel has campDesc null and campType 0.
     */
    private String campDesc;
    private int campType;




    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCampDesc() {
        return campDesc;
    }

    public int getCampType() {
        return campType;
    }

    public int getFlower() {
        return flower;
    }

    public int getGameLevel() {
        return gameLevel;
    }

    public List<HeadDressBean> getHeadDressList() {
        return headDressList;
    }

    public String getIconImgLarge() {
        return iconImgLarge;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public int getLevel() {
        return level;
    }

    public String getLocation() {
        return location;
    }

    public int getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getSex() {
        return sex;
    }

    public int getState() {
        return state;
    }

    public int getToMemberLevel() {
        return toMemberLevel;
    }

    public String getUid() {
        return uid;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCampDesc(String campDesc) {
        this.campDesc = campDesc;
    }

    public void setCampType(int campType) {
        this.campType = campType;
    }

    public void setFlower(int flower) {
        this.flower = flower;
    }

    public void setGameLevel(int gameLevel) {
        this.gameLevel = gameLevel;
    }

    public void setHeadDressList(List<HeadDressBean> headDressList) {
        this.headDressList = headDressList;
    }

    public void setIconImgLarge(String iconImgLarge) {
        this.iconImgLarge = iconImgLarge;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setToMemberLevel(int toMemberLevel) {
        this.toMemberLevel = toMemberLevel;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        return "GiftUserInfoBean{" +
                "uid='" + uid + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", state=" + state +
                ", name='" + name + '\'' +
                ", flower=" + flower +
                ", money=" + money +
                ", sex=" + sex +
                ", vipLevel=" + vipLevel +
                ", level=" + level +
                ", gameLevel=" + gameLevel +
                ", location='" + location + '\'' +
                ", iconImgLarge='" + iconImgLarge + '\'' +
                ", price=" + price +
                ", isFriend=" + isFriend +
                ", toMemberLevel=" + toMemberLevel +
                ", isSelect=" + isSelect+
                ", campDesc=" + campDesc+
                '}';
    }

    /**
     * Leaves every field at its Java default, for callers that fill the bean through setters.
     */
    public GiftUserInfoBean(){}

    @Override
    public int describeContents() {
        // Reports no special contents such as file descriptors in the written parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go into the parcel in this fixed order; the Parcel constructor reads them back in
        // the same sequence, so any field added here must be added at the same position and with
        // the same type there, or every later read is shifted.
        dest.writeString(this.uid);
        dest.writeString(this.avatarUrl);
        dest.writeInt(this.state);
        dest.writeString(this.name);
        dest.writeInt(this.flower);
        dest.writeInt(this.money);
        dest.writeInt(this.sex);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.level);
        dest.writeInt(this.gameLevel);
        dest.writeString(this.location);
        dest.writeString(this.iconImgLarge);
        dest.writeInt(this.price);
        dest.writeInt(this.isFriend);
        dest.writeInt(this.toMemberLevel);
        dest.writeTypedList(this.headDressList);
    }

    public GiftUserInfoBean(UserInfo userInfo) {
        // A null UserInfo gives the same empty bean as the no-arg constructor instead of throwing.
        if (userInfo == null) {
            return;
        }
        // Only uid, avatarUrl and name are copied; every int stays 0, the other strings stay null
        // and the headdress list stays null.
        this.uid = userInfo.uid;
        this.avatarUrl = userInfo.avatarUrl;
        this.name = userInfo.name;
    }

    /**
     * Mirrors writeToParcel step for step: strings with readString, ints with readInt, and the
     * list last, so the two methods can only change together.
     */
    protected GiftUserInfoBean(Parcel in) {
        this.uid = in.readString();
        this.avatarUrl = in.readString();
        this.state = in.readInt();
        this.name = in.readString();
        this.flower = in.readInt();
        this.money = in.readInt();
        this.sex = in.readInt();
        this.vipLevel = in.readInt();
        this.level = in.readInt();
        this.gameLevel = in.readInt();
        this.location = in.readString();
        this.iconImgLarge = in.readString();
        this.price = in.readInt();
        this.isFriend = in.readInt();
        this.toMemberLevel = in.readInt();
        // Builds a new ArrayList with HeadDressBean.CREATOR, or returns null when a null list was
        // written.
        this.headDressList = in.createTypedArrayList(HeadDressBean.CREATOR);
    }

    /**
     * Required by the Parcelable contract so Parcel and Bundle can rebuild instances;
     * createFromParcel delegates to the protected constructor and newArray returns an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<GiftUserInfoBean> CREATOR = new Parcelable.Creator<GiftUserInfoBean>() {
        @Override
        public GiftUserInfoBean createFromParcel(Parcel source) {
            return new GiftUserInfoBean(source);
        }

        @Override
        public GiftUserInfoBean[] newArray(int size) {
            return new GiftUserInfoBean[size];
        }
    };
}

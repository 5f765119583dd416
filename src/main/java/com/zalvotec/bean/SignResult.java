/*
 * Holds sign-in result data: re-sign-in counters, award texts, card and activity strings, and a
 * reward days list typed with SignData's RewardDaysBean. It implements Parcelable, so it can pass
 * through an Android Parcel; the protected constructor and CREATOR read it, and writeToParcel
 * writes it. The only getter that changes its value is getAwardDesc2, which turns null into an
 * empty string.
 */
package com.zalvotec.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SignResult implements Parcelable {

    /**
     * Reads ints and strings in the exact slot order that writeToParcel uses, ending with one byte
     * turned into isResignIn, where any non-zero byte reads as true. Moving one read out of step
     * makes every later value come from the wrong slot.
     */
    protected SignResult(Parcel in) {
        resignInLeftCount = in.readInt();
        signInCount = in.readInt();
        awardImgName = in.readString();
        resignInMoney = in.readInt();
        awardDesc = in.readString();
        weekCard = in.readString();
        monthCard = in.readString();
        activityImg = in.readString();
        url = in.readString();
        isResignIn = in.readByte() != 0;
    }

    private boolean isResignIn;
    private int resignInLeftCount;
    private int signInCount;
    private String awardImgName;
    private String awardDesc2;
    private int resignInMoney;
    private int activityId;
    private String activityImg;
    private String monthCard;
    private String weekCard;
    private String awardDesc;
    private String url;
    /**
     * Typed as SignData.MonthsBean.RewardDaysBean, so changes to that nested class affect this
     * list too; it is null until setRewardDays is called.
     */
    private List<SignData.MonthsBean.RewardDaysBean> rewardDays;

    public String getAwardDesc2() {
        // Null becomes "", so callers can use the result without a null check; the other string
        // getters return their fields as stored.
        return awardDesc2 == null ? "" : awardDesc2;
    }

    public void setAwardDesc2(String awardDesc2) {
        this.awardDesc2 = awardDesc2;
    }

    public List<SignData.MonthsBean.RewardDaysBean> getRewardDays() {
        return rewardDays;
    }

    public void setRewardDays(List<SignData.MonthsBean.RewardDaysBean> rewardDays) {
        this.rewardDays = rewardDays;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getActivityImg() {
        return activityImg;
    }

    public String getAwardDesc() {
        return awardDesc;
    }

    public void setAwardDesc(String awardDesc) {
        this.awardDesc = awardDesc;
    }

    public String getAwardImgName() {
        return awardImgName;
    }

    public void setAwardImgName(String awardImgName) {
        this.awardImgName = awardImgName;
    }

    public String getMonthCard() {
        return monthCard;
    }

    public void setMonthCard(String monthCard) {
        this.monthCard = monthCard;
    }

    public String getWeekCard() {
        return weekCard;
    }

    public void setWeekCard(String weekCard) {
        this.weekCard = weekCard;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }

    /**
     * Android finds this static CREATOR to rebuild a SignResult from a Parcel; createFromParcel
     * goes through the protected constructor.
     */
    public static final Creator<SignResult> CREATOR = new Creator<SignResult>() {
        @Override
        public SignResult createFromParcel(Parcel in) {
            return new SignResult(in);
        }

        @Override
        public SignResult[] newArray(int size) {
            return new SignResult[size];
        }
    };

    public void setResignIn(boolean resignIn) {
        isResignIn = resignIn;
    }

    public boolean isResignIn() {
        return isResignIn;
    }

    public int getResignInLeftCount() {
        return resignInLeftCount;
    }

    public void setResignInLeftCount(int resignInLeftCount) {
        this.resignInLeftCount = resignInLeftCount;
    }

    public int getResignInMoney() {
        return resignInMoney;
    }

    public void setResignInMoney(int resignInMoney) {
        this.resignInMoney = resignInMoney;
    }

    public 	int getSignInCount() {
        return signInCount;
    }

    public void setSignInCount(int signInCount) {
        this.signInCount = signInCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(resignInLeftCount);
        parcel.writeInt(signInCount);
        parcel.writeString(awardImgName);
        parcel.writeInt(resignInMoney);
        parcel.writeString(awardDesc);
        parcel.writeString(weekCard);
        parcel.writeString(monthCard);
        parcel.writeString(activityImg);
        parcel.writeString(url);
        parcel.writeByte((byte) (isResignIn ? 1 : 0));
    }
}

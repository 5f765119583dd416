/*
 * Holds a login reward offer with its list of reward entries, and can be passed between Android
 * components as a Parcelable. Only pop, activityTime and coverIcon are written to the parcel, so a
 * copy read back through CREATOR has noviceRewardList set to null. The read order in the Parcel
 * constructor must stay the same as the write order in writeToParcel: the int first, then the two
 * strings.
 */
package com.zalvotec.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LoginRewardBean implements Parcelable {


    private String activityTime;
    private String coverIcon;
    private int pop;
    private List<NoviceRewardListBean> noviceRewardList;

    public String getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public List<NoviceRewardListBean> getNoviceRewardList() {
        return noviceRewardList;
    }

    public void setNoviceRewardList(List<NoviceRewardListBean> noviceRewardList) {
        this.noviceRewardList = noviceRewardList;
    }

    public int getPop() {
        return pop;
    }

    public void setPop(int pop) {
        this.pop = pop;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public void setCoverIcon(String coverIcon) {
        this.coverIcon = coverIcon;
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. A mismatch would shift
     * every later value.
     */
    protected LoginRewardBean(Parcel in) {
        pop = in.readInt();
        activityTime = in.readString();
        coverIcon = in.readString();
    }


    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pop);
        dest.writeString(activityTime);
        dest.writeString(coverIcon);
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<LoginRewardBean> CREATOR = new Creator<LoginRewardBean>() {
        @Override
        public LoginRewardBean createFromParcel(Parcel in) {
            return new LoginRewardBean(in);
        }

        @Override
        public LoginRewardBean[] newArray(int size) {
            return new LoginRewardBean[size];
        }
    };

    /**
     * One reward entry with plain getters and setters. It is not Parcelable, which is why the list
     * is left out of the parcel.
     */
    public static class NoviceRewardListBean {

        private int noviceRwardId;
        private String outsideIcon;
        private String outsideName;
        private String outsideDesc;
        private int staus;

        public int getNoviceRwardId() {
            return noviceRwardId;
        }

        public void setNoviceRwardId(int noviceRwardId) {
            this.noviceRwardId = noviceRwardId;
        }

        public String getOutsideIcon() {
            return outsideIcon;
        }

        public void setOutsideIcon(String outsideIcon) {
            this.outsideIcon = outsideIcon;
        }

        public String getOutsideName() {
            return outsideName;
        }

        public void setOutsideName(String outsideName) {
            this.outsideName = outsideName;
        }

        public String getOutsideDesc() {
            return outsideDesc;
        }

        public void setOutsideDesc(String outsideDesc) {
            this.outsideDesc = outsideDesc;
        }

        public int getStaus() {
            return staus;
        }

        public void setStaus(int staus) {
            this.staus = staus;
        }
    }
}

package com.zalvotec.who.voiceroom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 房间逗趣表情配置
 */
public class AudioRoomExpression implements Serializable {
    //是否可以使用逗趣表情 0=否 1=是
    private int canUseTease;
    private List<TeaseBean> tease;
    private ArrayList<ExpressionBean> expressList;

    public int getCanUseTease() {
        return canUseTease;
    }

    public void setCanUseTease(int canUseTease) {
        this.canUseTease = canUseTease;
    }

    public List<TeaseBean> getTease() {
        return tease;
    }

    public void setTease(List<TeaseBean> tease) {
        this.tease = tease;
    }

    public ArrayList<ExpressionBean> getExpressList() {
        return expressList;
    }

    public void setExpressList(ArrayList<ExpressionBean> expressList) {
        this.expressList = expressList;
    }

    /**
     * One tease expression. Parcelable because the pages receive their items through a Bundle.
     */
    public static class TeaseBean implements Serializable, Parcelable {
        private String id;
        private String image;
        private String voice;
        private int count;
        //价格
        private int price;
        //1=金币 2=钻石
        private int type;
        private String bizTypeIcon;
        private boolean locked;
        private String lockToast;

        public TeaseBean() {
        }

        /**
         * Built from an expression chosen in the user panel; the tease id is taken when present.
         */
        public TeaseBean(ExpressionBean bean) {
            this.id = bean.teaseId != null && bean.teaseId.length() > 0 ? bean.teaseId : bean.id;
            this.image = bean.image;
            this.voice = bean.voice;
            this.count = bean.count;
            this.price = bean.price;
        }

        protected TeaseBean(Parcel in) {
            id = in.readString();
            image = in.readString();
            voice = in.readString();
            count = in.readInt();
            price = in.readInt();
            type = in.readInt();
            bizTypeIcon = in.readString();
            locked = in.readByte() != 0;
            lockToast = in.readString();
        }

        public static final Creator<TeaseBean> CREATOR = new Creator<TeaseBean>() {
            @Override
            public TeaseBean createFromParcel(Parcel in) {
                return new TeaseBean(in);
            }

            @Override
            public TeaseBean[] newArray(int size) {
                return new TeaseBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(image);
            dest.writeString(voice);
            dest.writeInt(count);
            dest.writeInt(price);
            dest.writeInt(type);
            dest.writeString(bizTypeIcon);
            dest.writeByte((byte) (locked ? 1 : 0));
            dest.writeString(lockToast);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getVoice() {
            return voice;
        }

        public void setVoice(String voice) {
            this.voice = voice;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getBizTypeIcon() {
            return bizTypeIcon;
        }

        public void setBizTypeIcon(String bizTypeIcon) {
            this.bizTypeIcon = bizTypeIcon;
        }

        public boolean isLocked() {
            return locked;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public String getLockToast() {
            return lockToast;
        }

        public void setLockToast(String lockToast) {
            this.lockToast = lockToast;
        }
    }
}

/*
 * Carries the content of a level-upgrade popup: background, animation, level badge, description
 * and privilege lines, a privilege link, the level, a close label and a type. It can pass between
 * Android components because it and its three nested types implement Parcelable. Each type reads
 * its fields back in its constructor in exactly the order writeToParcel wrote them. Each also has
 * a CREATOR, which the platform uses to rebuild instances.
 */
package com.zalvotec.who.voiceroom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Only the protected Parcel constructor builds instances, so outside this package and its
 * subclasses instances come from CREATOR.
 */
public class UpgradePopupBean implements Parcelable {
    public String bgUrl;
    public String animation;
    public LevelMark levelMark;
    public ArrayList<UpgradeDesc> upgradeDesc;
    public ArrayList<UpgradeDesc> privilegeDesc;
    public ViewPrivilege viewPrivilege;

    public int level;
    public UpgradeDesc popupClose;
    public String type;

    /**
     * The reads must follow writeToParcel field by field. Here animation comes before bgUrl, which
     * is not the order the fields are declared in, so a reordered read would swap the two strings.
     */
    protected UpgradePopupBean(Parcel in) {
        animation = in.readString();
        bgUrl = in.readString();
        levelMark = in.readParcelable(LevelMark.class.getClassLoader());
        // createTypedArrayList pairs with writeTypedList and uses UpgradeDesc.CREATOR for each
        // element; a list written as null comes back as null, not as an empty list.
        upgradeDesc = in.createTypedArrayList(UpgradeDesc.CREATOR);
        privilegeDesc = in.createTypedArrayList(UpgradeDesc.CREATOR);
        viewPrivilege = in.readParcelable(ViewPrivilege.class.getClassLoader());
        level = in.readInt();
        // popupClose is an UpgradeDesc, so it needs UpgradeDesc's class loader to resolve the
        // class name that writeParcelable stored.
        popupClose = in.readParcelable(UpgradeDesc.class.getClassLoader());
        type = in.readString();
    }

    /**
     * The platform calls this to rebuild the popup from a Parcel and to allocate typed arrays of
     * it.
     */
    public static final Creator<UpgradePopupBean> CREATOR = new Creator<UpgradePopupBean>() {
        @Override
        public UpgradePopupBean createFromParcel(Parcel in) {
            return new UpgradePopupBean(in);
        }

        @Override
        public UpgradePopupBean[] newArray(int size) {
            return new UpgradePopupBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are carried in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be added to the Parcel constructor at the same position, or
        // every later read gets the wrong bytes.
        dest.writeString(animation);
        dest.writeString(bgUrl);
        // writeParcelable stores the class name before the body and writes a null marker for a
        // null field; readParcelable then returns null for it.
        dest.writeParcelable(levelMark, flags);
        dest.writeTypedList(upgradeDesc);
        dest.writeTypedList(privilegeDesc);
        dest.writeParcelable(viewPrivilege, flags);
        dest.writeInt(level);
        dest.writeParcelable(popupClose, flags);
        dest.writeString(type);
    }

    /**
     * Level badge text, colours and background images for the icon part and the description part;
     * all six strings are written and read in declaration order.
     */
    public static class LevelMark implements Parcelable {
        public String iconBackImg;
        public String iconFontColor;
        public String iconText;
        public String descBackImg;
        public String descFontColor;
        public String descText;

        protected LevelMark(Parcel in) {
            iconBackImg = in.readString();
            iconFontColor = in.readString();
            iconText = in.readString();
            descBackImg = in.readString();
            descFontColor = in.readString();
            descText = in.readString();
        }

        public static final Creator<LevelMark> CREATOR = new Creator<LevelMark>() {
            @Override
            public LevelMark createFromParcel(Parcel in) {
                return new LevelMark(in);
            }

            @Override
            public LevelMark[] newArray(int size) {
                return new LevelMark[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(iconBackImg);
            dest.writeString(iconFontColor);
            dest.writeString(iconText);
            dest.writeString(descBackImg);
            dest.writeString(descFontColor);
            dest.writeString(descText);
        }
    }

    /**
     * One styled line of text, used for the upgrade and privilege lists and for popupClose. The
     * int size sits between the two strings in the parcel, so its order must stay the same on both
     * sides.
     */
    public static class UpgradeDesc implements Parcelable {

        public String desc;
        public int size;
        public String color;

        protected UpgradeDesc(Parcel in) {
            desc = in.readString();
            size = in.readInt();
            color = in.readString();
        }

        public static final Creator<UpgradeDesc> CREATOR = new Creator<UpgradeDesc>() {
            @Override
            public UpgradeDesc createFromParcel(Parcel in) {
                return new UpgradeDesc(in);
            }

            @Override
            public UpgradeDesc[] newArray(int size) {
                return new UpgradeDesc[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(desc);
            dest.writeInt(size);
            dest.writeString(color);
        }
    }

    /**
     * A privilege description with its jump target; both strings are read in the order they were
     * written.
     */
    public static class ViewPrivilege implements Parcelable {

        public String desc;
        public String jumpUrl;

        protected ViewPrivilege(Parcel in) {
            desc = in.readString();
            jumpUrl = in.readString();
        }

        public static final Creator<ViewPrivilege> CREATOR = new Creator<ViewPrivilege>() {
            @Override
            public ViewPrivilege createFromParcel(Parcel in) {
                return new ViewPrivilege(in);
            }

            @Override
            public ViewPrivilege[] newArray(int size) {
                return new ViewPrivilege[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(desc);
            dest.writeString(jumpUrl);
        }
    }
}

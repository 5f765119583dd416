/*
 * Topic card data passed between Android components as Parcelable: a room id, a status and a
 * TopicInfo. TopicInfo nests a ContributorInfo and a list of PartyTopicInfo; Qa holds a question,
 * an answer and a report count. Each class declares only a protected Parcel constructor, and each
 * constructor reads fields in the same order as that class's writeToParcel writes them. Nested
 * objects are rebuilt through each class's own CREATOR or class loader.
 */
package com.zalvotec.who.voiceroom.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 话题卡片实体
 *
 */
public class TopicCardBean implements Parcelable {
    public static final int CAT_TYPE_QA = 2;

    /**
     * Reads roomId, status and info in the order used at the bottom of this class by
     * writeToParcel; the two must change together.
     */
    protected TopicCardBean(Parcel in) {
        roomId = in.readString();
        status = in.readInt();
        // A null info written by writeParcelable comes back as null, so readers of info must allow
        // for that.
        info = in.readParcelable(TopicInfo.class.getClassLoader());
    }

    /**
     * Android rebuilds cards from a Parcel through this; newArray supports typed arrays.
     */
    public static final Creator<TopicCardBean> CREATOR = new Creator<TopicCardBean>() {
        @Override
        public TopicCardBean createFromParcel(Parcel in) {
            return new TopicCardBean(in);
        }

        @Override
        public TopicCardBean[] newArray(int size) {
            return new TopicCardBean[size];
        }
    };


    public String roomId;
    public int status; //1-撤回 2-原始状态 3-当前派对卡片
    public TopicInfo info;
    /**
     * Its Parcel form is the sequence in writeToParcel below, which the constructor reads in the
     * same order.
     */
    public static class TopicInfo implements Parcelable {
        public int cardId;
        public String topicCardTitle;
        public String topicCardContent;
        public String topicCardIcon;
        public int cardType;
        public int nowPage;
        public int totalPage;
        public int canAdd;
        public String addButtonJumpUrl;
        public ContributorInfo contributorInfo;
        public int topicBookId;
        public String topicCardBubbleText;
        public int likeCount;
        public int isLiked;

        public Qa qa;
        public ArrayList<PartyTopicInfo> topicCardBookList;//卡片列表信息

        /**
         * Reads in the same order TopicInfo.writeToParcel writes, including the nested contributor
         * and the typed list at the end.
         */
        protected TopicInfo(Parcel in) {
            cardId = in.readInt();
            topicCardTitle = in.readString();
            topicCardContent = in.readString();
            topicCardIcon = in.readString();
            nowPage = in.readInt();
            totalPage = in.readInt();
            canAdd = in.readInt();
            addButtonJumpUrl = in.readString();
            contributorInfo = in.readParcelable(ContributorInfo.class.getClassLoader());
            topicBookId = in.readInt();
            topicCardBubbleText = in.readString();
            // Pairs with writeTypedList: each element is rebuilt through PartyTopicInfo.CREATOR,
            // and a null list written comes back as null instead of an empty list.
            topicCardBookList = in.createTypedArrayList(PartyTopicInfo.CREATOR);
        }

        public static final Creator<TopicInfo> CREATOR = new Creator<TopicInfo>() {
            @Override
            public TopicInfo createFromParcel(Parcel in) {
                return new TopicInfo(in);
            }

            @Override
            public TopicInfo[] newArray(int size) {
                return new TopicInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Any change to this order must be made in the TopicInfo constructor above as well.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(cardId);
            parcel.writeString(topicCardTitle);
            parcel.writeString(topicCardContent);
            parcel.writeString(topicCardIcon);
            parcel.writeInt(nowPage);
            parcel.writeInt(totalPage);
            parcel.writeInt(canAdd);
            parcel.writeString(addButtonJumpUrl);
            parcel.writeParcelable(contributorInfo, i);
            parcel.writeInt(topicBookId);
            parcel.writeString(topicCardBubbleText);
            parcel.writeTypedList(topicCardBookList);
        }
    }

    /**
     * Uid and name of a contributor, parcelled as two strings in that order.
     */
    public static class ContributorInfo implements Parcelable {
        public String uid;
        public String name;

        protected ContributorInfo(Parcel in) {
            uid = in.readString();
            name = in.readString();
        }

        public static final Creator<ContributorInfo> CREATOR = new Creator<ContributorInfo>() {
            @Override
            public ContributorInfo createFromParcel(Parcel in) {
                return new ContributorInfo(in);
            }

            @Override
            public ContributorInfo[] newArray(int size) {
                return new ContributorInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(uid);
            parcel.writeString(name);
        }
    }

    /**
     * 话题卡各个具体内容实体类
     */
    public static class Qa implements Parcelable {
        /**
         * The three fields go into the parcel in declaration order: question, answer,
         * answerReport.
         */
        public String question;
        public String answer;
        public int answerReport;

        protected Qa(Parcel in) {
            question = in.readString();
            answer = in.readString();
            answerReport = in.readInt();
        }

        public static final Creator<Qa> CREATOR = new Creator<Qa>() {
            @Override
            public Qa createFromParcel(Parcel in) {
                return new Qa(in);
            }

            @Override
            public Qa[] newArray(int size) {
                return new Qa[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(question);
            parcel.writeString(answer);
            parcel.writeInt(answerReport);
        }
    }

    /**
     * A card entry inside TopicInfo's topicCardBookList, parcelled through writeTypedList and
     * rebuilt through its CREATOR.
     */
    public static class PartyTopicInfo implements Parcelable {
        public int cardId;
        public String topicCardTitle;
        public String topicCardContent;
        public int cardType;
        public ContributorInfo contributorInfo;
        public int likeCount;
        public int isLiked;
        public Qa qa;

        /**
         * Reads cardId, the two strings and the contributor, matching
         * PartyTopicInfo.writeToParcel.
         */
        protected PartyTopicInfo(Parcel in) {
            cardId = in.readInt();
            topicCardTitle = in.readString();
            topicCardContent = in.readString();
            contributorInfo = in.readParcelable(ContributorInfo.class.getClassLoader());
        }

        public static final Creator<PartyTopicInfo> CREATOR = new Creator<PartyTopicInfo>() {
            @Override
            public PartyTopicInfo createFromParcel(Parcel in) {
                return new PartyTopicInfo(in);
            }

            @Override
            public PartyTopicInfo[] newArray(int size) {
                return new PartyTopicInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(cardId);
            parcel.writeString(topicCardTitle);
            parcel.writeString(topicCardContent);
            parcel.writeParcelable(contributorInfo, i);
        }
    }


    /**
     * Returns 0 because nothing written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The nested info is written with the same flags; the TopicCardBean constructor reads it back
     * with TopicInfo's class loader.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(roomId);
        parcel.writeInt(status);
        parcel.writeParcelable(info, i);
    }
}

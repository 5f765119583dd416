/*
 * Serializable holder for one page of received gifts: the list of records and an int wanTicket
 * total. Each GiftRecordListBean holds one gift's id, icon, name, count, sender name and uid, a
 * long time, and a list of RecvAwardBagBean rewards. Each reward is an image URL and a number. All
 * members are plain getters and setters, so null lists and unset numbers come through as null and
 * 0.
 */
package com.zalvotec.sdk.psm.gift.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The gifts a user received, with the tickets they are worth.
 */
public class GiftDetailRecords implements Serializable {
    /**
     * May be null or empty. Either way there is no last id to page from, so paging has no cursor
     * to continue with.
     */
    private List<GiftRecordListBean> giftRecordList;
    /**
     * An int, so an absent total reads as 0.
     */
    private int wanTicket;

    public List<GiftRecordListBean> getGiftRecordList() {
        return giftRecordList;
    }

    public void setGiftRecordList(List<GiftRecordListBean> giftRecordList) {
        this.giftRecordList = giftRecordList;
    }

    public int getWanTicket() {
        return wanTicket;
    }

    public void setWanTicket(int wanTicket) {
        this.wanTicket = wanTicket;
    }

    /** One received gift. */
    public static class GiftRecordListBean implements Serializable {
        /** Record id; the last one of a page is the lastId cursor of the next request. */
        private int id;
        private String icon;
        private String name;
        private int count;
        private String senderName;
        /**
         * The sender's uid as a String. It is kept alongside senderName, so the name can be shown
         * without a lookup.
         */
        private String sendUid;
        /**
         * A long, so large timestamp values fit. This class does not fix the unit.
         */
        private long time;
        /**
         * Rewards that came with this gift. This may be null or empty, and the setter keeps the
         * caller's list reference.
         */
        private List<RecvAwardBagBean> recvAwardBag;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public String getSendUid() {
            return sendUid;
        }

        public void setSendUid(String sendUid) {
            this.sendUid = sendUid;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public List<RecvAwardBagBean> getRecvAwardBag() {
            return recvAwardBag;
        }

        public void setRecvAwardBag(List<RecvAwardBagBean> recvAwardBag) {
            this.recvAwardBag = recvAwardBag;
        }

        /** A reward that came with a received gift. */
        public static class RecvAwardBagBean implements Serializable {
            private String url;
            /**
             * An int, so an absent count reads as 0.
             */
            private int num;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }
        }
    }
}

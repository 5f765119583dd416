/*
 * Wraps a list of contribution ranking rows, each row a plain GetContributesBean holding sender
 * and receiver ids, sender name and icon, a rank, a text and a ticket count. Nothing is computed
 * here; the list is stored and returned as given and stays null until setGetContributes is called.
 */
package com.zalvotec.sdk.psm.gift.bean;

import java.util.List;

public class MonthContributes {

    /**
     * The field name getContributes produces the doubled accessor names getGetContributes and
     * setGetContributes.
     */
    private List<GetContributesBean> getContributes;

    public List<GetContributesBean> getGetContributes() {
        return getContributes;
    }

    public void setGetContributes(List<GetContributesBean> getContributes) {
        this.getContributes = getContributes;
    }

    /**
     * Static nested class, so rows can be created without an outer MonthContributes instance.
     */
    public static class GetContributesBean {

        private String contributeText;
        private int rank;
        private String recvUid;
        private String sendUid;
        private String senderIcon;
        private String senderName;
        private int wanTicketCount;

        public String getContributeText() {
            return contributeText;
        }

        public int getRank() {
            return rank;
        }

        public String getRecvUid() {
            return recvUid;
        }

        public String getSendUid() {
            return sendUid;
        }

        public String getSenderIcon() {
            return senderIcon;
        }

        public String getSenderName() {
            return senderName;
        }

        public int getWanTicketCount() {
            return wanTicketCount;
        }

        public void setContributeText(String contributeText) {
            this.contributeText = contributeText;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setRecvUid(String recvUid) {
            this.recvUid = recvUid;
        }

        public void setSendUid(String sendUid) {
            this.sendUid = sendUid;
        }

        public void setSenderIcon(String senderIcon) {
            this.senderIcon = senderIcon;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public void setWanTicketCount(int wanTicketCount) {
            this.wanTicketCount = wanTicketCount;
        }
    }
}

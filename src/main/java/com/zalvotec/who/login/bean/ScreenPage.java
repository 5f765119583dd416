package com.zalvotec.who.login.bean;

import java.util.List;

/**
 * Splash-screen ad configuration from /v3/guide/screenPage. Each strategy is shown between its
 * online and offline time (epoch milliseconds, as text); show type 0 shows on every launch, any
 * other type once a day.
 */
public class ScreenPage {

    private List<Strategy> list;

    public List<Strategy> getList() {
        return list;
    }

    public void setList(List<Strategy> list) {
        this.list = list;
    }

    public static class Strategy {
        private String image;
        private String onlineTime;
        private String offlineTime;
        private String showType;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getOnlineTime() {
            return onlineTime;
        }

        public void setOnlineTime(String onlineTime) {
            this.onlineTime = onlineTime;
        }

        public String getOfflineTime() {
            return offlineTime;
        }

        public void setOfflineTime(String offlineTime) {
            this.offlineTime = offlineTime;
        }

        public String getShowType() {
            return showType;
        }

        public void setShowType(String showType) {
            this.showType = showType;
        }
    }
}

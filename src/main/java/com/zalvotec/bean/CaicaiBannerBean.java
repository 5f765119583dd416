package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class CaicaiBannerBean implements Serializable {
    private List<CaicaiBannerData> bannerList;
    private int duration;

    public List<CaicaiBannerData> getBannerList() {
        return bannerList;
    }

    public int getDuration() {
        return duration;
    }

    public static class CaicaiBannerData implements Serializable {
        private String bannerId;
        private String image;
        private String unityJump;

        public String getBannerId() {
            return bannerId;
        }

        public String getImage() {
            return image;
        }

        public String getUnityJump() {
            return unityJump;
        }
    }
}

/*
 * Banner entries, each with an image, option and id, plus an int isHide flag.
 */
package com.zalvotec.bean;

import java.util.List;

public class MiniGameBannerBean {


    public int isHide;
    public List<BannerBean> banner;

    public static class BannerBean {

        public String image;
        public String option;
        public String id;
    }
}

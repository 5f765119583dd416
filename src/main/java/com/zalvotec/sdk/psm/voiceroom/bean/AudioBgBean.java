/*
 * Holds a list of background entries, each with two image strings, a drawable id, a name and a
 * selected flag.
 */
package com.zalvotec.sdk.psm.voiceroom.bean;

import java.util.ArrayList;

public class AudioBgBean {

    public ArrayList<BgBean> list;

    public static class BgBean {
        public String imageLarge;
        public String imageSmall;
        public int drawableId;
        public String name;
        public boolean isSelected;
    }
}

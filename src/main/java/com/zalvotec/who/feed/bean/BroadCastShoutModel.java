package com.zalvotec.who.feed.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The combo ("shout") look of a broadcast, read from the app settings: a text colour for each
 * count band (up to 9, 29, 59, 99) and an svga for larger counts.
 */
public class BroadCastShoutModel {

    @SerializedName("9")
    private Band _$9;
    @SerializedName("29")
    private Band _$29;
    @SerializedName("59")
    private Band _$59;
    @SerializedName("99")
    private Band _$99;
    private Infinite infinite;

    public Band get_$9() {
        return _$9;
    }

    public Band get_$29() {
        return _$29;
    }

    public Band get_$59() {
        return _$59;
    }

    public Band get_$99() {
        return _$99;
    }

    public Infinite getInfinite() {
        return infinite;
    }

    public static class Band {
        private String color;

        public String getColor() {
            return color;
        }
    }

    public static class Infinite {
        private String show;

        public String getShow() {
            return show;
        }
    }
}

/*
 * Data for scrolling text: each Marquee has a speed and option and lists coloured text pieces.
 */
package com.zalvotec.bean;

import java.util.List;

public class MarqueeBean {


    public List<Marquee> marquee;

    public static class Marquee {


        public int speed;
        public String option;
        public List<Content> contents;
    }

    public static class Content {

        public String color;
        public String content;
    }
}

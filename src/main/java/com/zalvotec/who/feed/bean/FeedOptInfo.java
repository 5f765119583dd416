package com.zalvotec.who.feed.bean;

/**
 * Which option the more-menu of a feed offers: 0 as by ownership, 1 delete only, else report only.
 */
public class FeedOptInfo {

    private int enable_report;

    public int getEnable_report() {
        return enable_report;
    }
}

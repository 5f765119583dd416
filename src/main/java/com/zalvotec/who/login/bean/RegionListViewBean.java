/*
 * Describes one row of the region list: the title constructor makes a text row, the RegionBean
 * constructor makes a region row, and type records which one, driving RegionListAdapter's layout
 * choice; choosed starts false.
 */
package com.zalvotec.who.login.bean;

import com.zalvotec.sdk.core.protocol.http.bean.RegionBean;

public class RegionListViewBean {

    public static final int VIEW_TYPE_TEXT = 100;
    public static final int VIEW_TYPE_REGION = 101;

    public int type;
    public String title;
    public String des;
    public RegionBean data;
    public boolean choosed = false;

    public RegionListViewBean(String title, String des) {
        this.type = VIEW_TYPE_TEXT;
        this.title = title;
        this.des = des;
    }

    public RegionListViewBean(RegionBean regionBean) {
        this.type = VIEW_TYPE_REGION;
        this.data = regionBean;
    }
}

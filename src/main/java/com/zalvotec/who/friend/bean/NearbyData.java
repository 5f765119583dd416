package com.zalvotec.who.friend.bean;

import java.util.List;

/**
 * One page of nearby users, with the paging values the next request sends back: the server's
 * offset, the suggested location (used when {@link #suggest} is 1) and the search stage.
 */
public class NearbyData {

    public List<NearbyUser> lbs;
    public int newOffset;
    public int suggest;     // 1: lat/lon are a location suggested by the server
    public double lat;
    public double lon;
    public int stage;
    public String title;
    public String shadowTitle; // title shown while the nearby row is collapsed
    public boolean isClose;    // the nearby row in the message list is collapsed

    public boolean isSuggest() {
        return suggest == 1;
    }
}
